package es.lorlavan.paysys.PUP;

import java.nio.charset.StandardCharsets;

/**
 * Generacion de los mensajes del PUP nivel 14 hacia el PinPad.
 *
 * Cada mensaje es su identificador (4 digitos), la longitud de los datos que le siguen
 * (4 digitos) y los datos. La trama lo rodea con DLE STX y DLE ETX y le añade el CRC.
 */
class RedCLSPupV14Generator {

	/**
	 * Compone un mensaje con identificador y longitud y lo finaliza como trama
	 * 
	 * @param idMensaje
	 *            identificador del mensaje
	 * @param datos
	 *            datos del mensaje
	 * @return trama a enviar
	 */
	protected static byte[] buildMsg(String idMensaje, String datos) {
		return buildMsgWithoutHeaders(idMensaje
				+ RedCLSPupUtils.completarCerosIzquierda(String.valueOf(datos.length()), 4) + datos);
	}

	/**
	 * Finaliza un mensaje completo (con identificador y longitud) como trama de un solo bloque
	 * 
	 * @param mensaje
	 *            mensaje completo
	 * @return trama a enviar
	 */
	public static byte[] buildMsgWithoutHeaders(String mensaje) {
		return finalizeWithoutHeader(mensaje, false);
	}

	/**
	 * Añade la cabecera, el fin de bloque y el CRC a un mensaje o a un trozo de mensaje
	 * 
	 * @param cadenaEnviar
	 *            mensaje o trozo de mensaje
	 * @param quedanBloques
	 *            true si le siguen mas trozos (fin DLE ETB), false si es el ultimo (DLE ETX)
	 * @return trama a enviar
	 */
	public static byte[] finalizeWithoutHeader(String cadenaEnviar, boolean quedanBloques) {
		String bloque = cadenaEnviar + (quedanBloques ? RedCLSPupUtils.DlEb() : RedCLSPupUtils.DlEx());
		int crc = RedCLSPupUtils.CRC16Telecarga(bloque.toCharArray());
		byte[] trama = (RedCLSPupUtils.DlSx() + bloque).getBytes(StandardCharsets.ISO_8859_1);
		byte[] tramaConCrc = new byte[trama.length + 2];
		System.arraycopy(trama, 0, tramaConCrc, 0, trama.length);
		// El CRC va con el byte alto primero
		tramaConCrc[trama.length] = (byte) ((crc >> 8) & 0xFF);
		tramaConCrc[trama.length + 1] = (byte) (crc & 0xFF);
		return tramaConCrc;
	}

	/**
	 * Finaliza un mensaje formado por TLVs concatenados
	 * 
	 * @param tlvConcatenado
	 *            mensaje
	 * @param quedanBloques
	 *            true si le siguen mas trozos
	 * @return trama a enviar
	 */
	public static byte[] finalizeWithoutHeader2(String tlvConcatenado, boolean quedanBloques) {
		return finalizeWithoutHeader(tlvConcatenado, quedanBloques);
	}

	public static byte[] buildMsg0020(int sesionTrx, String editableSesionLog) {
		return buildMsg("0020", sesionTrx + editableSesionLog);
	}

	public static byte[] buildMsg0030() {
		return buildMsg("0030", "");
	}

	public static byte[] buildMsg0050(String nomRes) {
		return buildMsg("0050", nomRes);
	}

	public static byte[] buildMsg0101(String cadena) {
		return buildMsg("0101", cadena);
	}

	public static byte[] buildMsg0110(String cadena) {
		return buildMsg("0110", cadena);
	}

	public static byte[] buildMsg0111(int index, String cadena) {
		return buildMsg("0111", index + cadena);
	}

	public static byte[] buildMsg0112(int index, String cadena) {
		return buildMsg("0112", index + cadena);
	}

	public static byte[] buildMsg0210(int index, String cadena) {
		return buildMsg("0210", index + cadena);
	}

	public static byte[] buildMsg0310(int index, String cadena) {
		return buildMsg("0310", index + cadena);
	}

	/**
	 * Mensaje de inicio de lectura de tarjeta
	 * 
	 * @param importe
	 *            importe de la operacion, que va en centimos con 12 digitos
	 * @param nomRes
	 *            datos propietarios
	 * @return trama a enviar
	 */
	public static byte[] buildMsg1000(double importe, String nomRes) {
		String centimos = String.valueOf(Math.round(importe * 100));
		return buildMsg("1000", RedCLSPupUtils.completarCerosIzquierda(centimos, 12) + nomRes);
	}

	public static byte[] buildMsg1001(int sesion, String nomRes) {
		return buildMsg("1001", sesion + nomRes);
	}

	public static byte[] buildMsg1002(String reseteo) {
		return buildMsg("1002", reseteo);
	}

	/**
	 * Mensaje de inicializacion del PinPad
	 * 
	 * @param timeOutMsg
	 *            tiempo de espera de los mensajes (3 digitos)
	 * @param timeOutUser
	 *            tiempo de espera del usuario (3 digitos)
	 * @param mensaje
	 *            datos del mensaje
	 * @return trama a enviar
	 */
	public static byte[] buildMsg2000(int timeOutMsg, int timeOutUser, String mensaje) {
		return buildMsg("2000", RedCLSPupUtils.completarCerosIzquierda(String.valueOf(timeOutMsg), 3)
				+ RedCLSPupUtils.completarCerosIzquierda(String.valueOf(timeOutUser), 3) + mensaje);
	}

	public static byte[] buildMsg2001(String reseteo) {
		return buildMsg("2001", reseteo);
	}

	public static byte[] buildMsg2002(String reseteo) {
		return buildMsg("2002", reseteo);
	}

	public static byte[] buildMsg2003(String reseteo) {
		return buildMsg("2003", reseteo);
	}

	public static byte[] buildMsg3000(String segundoMensaje) {
		return buildMsg("3000", segundoMensaje);
	}

	public static byte[] buildMsg4002(String valorEntrada, boolean align) {
		return buildMsg("4002", (align ? "1" : "0") + valorEntrada);
	}
}
