package es.lorlavan.paysys.PUP;

import java.nio.charset.StandardCharsets;

/**
 * Utilidades de tramas del protocolo PUP con el PinPad.
 *
 * Una trama es DLE STX + mensaje + DLE ETX (DLE ETB si es un bloque intermedio) + CRC de dos
 * bytes (byte alto primero). El CRC se calcula sobre el mensaje junto con el fin de bloque,
 * sin la cabecera DLE STX. Los cuatro primeros caracteres del mensaje son su identificador.
 */
public class RedCLSPupUtils {

	private static final byte DLE = 0x10;
	private static final byte STX = 0x02;
	private static final byte ETX = 0x03;
	private static final byte ETB = 0x17;

	/** Longitud de la cabecera DLE STX */
	private static final int LONGITUD_CABECERA = 2;
	/** Longitud del fin de bloque DLE ETX / DLE ETB */
	private static final int LONGITUD_FIN_BLOQUE = 2;
	/** Longitud del CRC */
	private static final int LONGITUD_CRC = 2;

	/**
	 * Inicio de trama
	 * 
	 * @return DLE STX
	 */
	public static String DlSx() {
		return new String(new char[] { (char) DLE, (char) STX });
	}

	/**
	 * Fin de bloque intermedio de un mensaje dividido en trozos
	 * 
	 * @return DLE ETB
	 */
	public static String DlEb() {
		return new String(new char[] { (char) DLE, (char) ETB });
	}

	/**
	 * Fin de mensaje
	 * 
	 * @return DLE ETX
	 */
	public static String DlEx() {
		return new String(new char[] { (char) DLE, (char) ETX });
	}

	/**
	 * Numero de bytes que la trama añade al mensaje: cabecera, fin de bloque y CRC
	 * 
	 * @return longitud de cabeceras y CRC
	 */
	public static int longitudCabecerasYCrc() {
		return LONGITUD_CABECERA + LONGITUD_FIN_BLOQUE + LONGITUD_CRC;
	}

	/**
	 * Recupera el texto comprendido entre dos posiciones (ambas incluidas) de un mensaje
	 * 
	 * @param mensaje
	 *            Array de bytes del mensaje
	 * @param primera
	 *            primera posicion
	 * @param ultima
	 *            ultima posicion
	 * @return texto de las posiciones pedidas
	 */
	public static String recuperaStringPosiciones(byte[] mensaje, int primera, int ultima) {
		return new String(mensaje, primera, ultima - primera + 1, StandardCharsets.ISO_8859_1);
	}

	/**
	 * Recupera el identificador (cuatro caracteres tras DLE STX) de una trama
	 * 
	 * @param trama
	 *            trama completa
	 * @return identificador del mensaje
	 */
	public static String recuperaStringIdMsg(byte[] trama) {
		return recuperaStringPosiciones(trama, LONGITUD_CABECERA, LONGITUD_CABECERA + 3);
	}

	/**
	 * Posicion del DLE del primer fin de bloque (DLE ETX o DLE ETB) tras la cabecera
	 * 
	 * @param trama
	 *            trama completa
	 * @return posicion del fin de bloque, -1 si la trama no lo tiene
	 */
	public static int posicionCaracteresFinDeBloque(byte[] trama) {
		for (int i = LONGITUD_CABECERA; i < trama.length - 1; i++) {
			if (trama[i] == DLE && (trama[i + 1] == ETX || trama[i + 1] == ETB)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Recupera el mensaje de una trama sin la cabecera, el fin de bloque ni el CRC
	 * 
	 * @param trama
	 *            trama completa
	 * @return mensaje sin cabeceras
	 */
	public static String recuperaMsgSinCabeceras(byte[] trama) {
		int fin = posicionCaracteresFinDeBloque(trama);
		if (fin < 0) {
			fin = trama.length;
		}
		return new String(trama, LONGITUD_CABECERA, fin - LONGITUD_CABECERA, StandardCharsets.ISO_8859_1);
	}

	/**
	 * Completa con ceros a la izquierda hasta la longitud indicada
	 * 
	 * @param cadena
	 *            texto a completar
	 * @param longitud
	 *            longitud final
	 * @return texto completado
	 */
	public static String completarCerosIzquierda(String cadena, int longitud) {
		StringBuilder sb = new StringBuilder();
		for (int i = cadena.length(); i < longitud; i++) {
			sb.append('0');
		}
		return sb.append(cadena).toString();
	}

	/**
	 * CRC-16 (polinomio 0x8005 reflejado, valor inicial 0) de un bloque
	 * 
	 * @param bloque
	 *            caracteres del bloque, uno por byte
	 * @return CRC de 16 bits
	 */
	public static int CRC16Telecarga(char[] bloque) {
		int crc = 0;
		for (char c : bloque) {
			crc = actualizarCRC(crc, c & 0xFF);
		}
		return crc;
	}

	private static int actualizarCRC(int crc, int b) {
		crc ^= b;
		for (int i = 0; i < 8; i++) {
			if ((crc & 1) != 0) {
				crc = (crc >>> 1) ^ 0xA001;
			} else {
				crc >>>= 1;
			}
		}
		return crc & 0xFFFF;
	}

	/**
	 * Comprueba el CRC de una trama
	 * 
	 * @param trama
	 *            trama completa
	 * @param inicioCRC
	 *            posicion del CRC, justo tras el fin de bloque
	 * @param longitudCabecera
	 *            bytes de cabecera que no entran en el CRC
	 * @param longitudCRC
	 *            bytes del CRC
	 * @return true si el CRC recibido coincide con el calculado
	 */
	public static boolean comprobarCRC(byte[] trama, int inicioCRC, int longitudCabecera, int longitudCRC) {
		if (inicioCRC < longitudCabecera || inicioCRC + longitudCRC > trama.length) {
			return false;
		}
		int crc = 0;
		for (int i = longitudCabecera; i < inicioCRC; i++) {
			crc = actualizarCRC(crc, trama[i] & 0xFF);
		}
		int recibido = 0;
		for (int i = 0; i < longitudCRC; i++) {
			recibido = (recibido << 8) | (trama[inicioCRC + i] & 0xFF);
		}
		return crc == recibido;
	}

	/**
	 * Comprueba el CRC de una trama con cabecera DLE STX
	 * 
	 * @param trama
	 *            trama completa
	 * @param inicioCRC
	 *            posicion del CRC, justo tras el fin de bloque
	 * @return true si el CRC es correcto
	 */
	public static boolean isCrcValid(byte[] trama, int inicioCRC) {
		return comprobarCRC(trama, inicioCRC, LONGITUD_CABECERA, LONGITUD_CRC);
	}
}
