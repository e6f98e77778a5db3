package es.lorlavan.paysys.PUP;

/**
 * Generacion de los mensajes del PUP nivel 16: el mensaje 1001 lleva ademas un texto para el
 * titular, precedido de su longitud (3 digitos).
 */
class RedCLSPupV16Generator extends RedCLSPupV15Generator {

	public static byte[] buildMsg1001(int sesion, String mensaje, String nomRes) {
		return buildMsg("1001", sesion + RedCLSPupUtils.completarCerosIzquierda(String.valueOf(mensaje.length()), 3)
				+ mensaje + nomRes);
	}
}
