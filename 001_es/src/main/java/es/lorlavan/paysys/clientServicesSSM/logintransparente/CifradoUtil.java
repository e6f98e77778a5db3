package es.lorlavan.paysys.clientServicesSSM.logintransparente;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * Clase util con todos los metodos de cifrado temporal necesarios para la libreria.
 *
 */
public class CifradoUtil {


	/** El identificador de este tipo de log */
	public static final String LOG_ID="CIFRAUTIL: ";

	/**
	 * Crea un MD5 sobre un string
	 *
	 * @param cad cadena de entrada
	 * @return MD5 en hexadecimal
	 * @throws UnsupportedEncodingException
	 * @throws NoSuchAlgorithmException
	 */
	public static String MD5(final String cad) throws UnsupportedEncodingException,
	NoSuchAlgorithmException {
		return cifrando(cad, MessageDigest.getInstance("MD5"));
	}

	/**
	 * Crea un SHA sobre un string
	 *
	 * @param cad cadena de entrada
	 * @return cifrado SHA en hexadecimal
	 * @throws UnsupportedEncodingException
	 * @throws NoSuchAlgorithmException
	 */
	public static String SHA(final String cad) throws UnsupportedEncodingException,
	NoSuchAlgorithmException {
		return cifrando(cad, MessageDigest.getInstance("SHA"));
	}

	/**
	 * Convierte un byte en un hexadecimal
	 * @param bytes
	 * @return cadena hexadecimal
	 */
	public static String byteArray2Hex(final byte[] bytes){
		String result =null;

		if(bytes==null){
			result = null;
		}else{
			final StringBuilder sb = new StringBuilder(bytes.length * 2);
			final String HEX = "0123456789ABCDEF";
			for (final byte b : bytes) {
				sb.append(HEX.charAt((b & 0xF0) >> 4)).append(HEX.charAt((b & 0x0F)));
			}
			result= sb.toString();
		}

		return result;
	};


	/**
	 * Cifrado
	 *
	 * @param text texto a resumir (codificado en iso-8859-1)
	 * @param md algoritmo de resumen
	 * @return resumen en hexadecimal
	 * @throws UnsupportedEncodingException
	 */
	private static String cifrando(final String text, final MessageDigest md)
			throws UnsupportedEncodingException {

		int ind = 0;
		int cuenta = 0;
		md.update(text.getBytes("iso-8859-1"), 0, text.length());
		final byte[] digBytes = md.digest();
		final StringBuffer result = new StringBuffer();

		while (ind < digBytes.length) {
			cuenta = 0;
			for (int i = (digBytes[ind] >>> 4) & 0xf;;) {
				if (i >= 0 && i <= 9) {
					result.append((char) ('0' + i));
				} else {
					result.append((char) ('a' + (i - 10)));
				}

				i = digBytes[ind] & 0xf;

				if (cuenta < 1) {
					cuenta++;
				} else {
					break;
				}
			}
			ind++;
		}
		return result.toString();
	}

	/**
	 * Firma el mensaje con el algorimo HmacSHA256 usando la clave indicada.
	 *
	 * @param pMensaje  Mensaje a firmar.
	 * @param pClave    Clave de cifrado.
	 * @return firma.
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws UnsupportedEncodingException 
	 * @see #byteArray2Hex(byte[])
	 */
	public static String firmaDatosHMAC(final String pMensaje,
			final String pClave) throws UnsupportedEncodingException, InvalidKeyException,
	NoSuchAlgorithmException {

		String firma;
		final String algoritmo = "HmacSHA256";// se puede usar HmacMD5 y HmacSHA1

		// log con parametros de entrada (la clave no se muestra)
		Log.d("firmaDatosHMAC", new StringBuffer(LOG_ID).append("Parametros de entrada: ").append("[").
				append("mensaje: ").append(pMensaje != null ? pMensaje : "null").
				append("clave: ").append(pClave != null ? "****" : "null").append("]")
				.append(" - Algoritmo: ").
				append(algoritmo).toString());

		// generamos la clave en bytes en función del algoritmo seleccionado.
		final SecretKey key = new SecretKeySpec(pClave.getBytes("UTF-8"), algoritmo);// (byte[]) bytes, Nombre del algoritmo

		final Mac mac = Mac.getInstance(key.getAlgorithm());

		// inicializamos el objeto Mac con la clave
		mac.init(key);

		// obtenemos los datos en bytes
		final byte[] bytes = pMensaje.getBytes("UTF-8");

		final byte[] macBytes = mac.doFinal(bytes);
		// convertimos la salida a hexadecimal.
		firma = byteArray2Hex(macBytes).toUpperCase();

		// log con resultado
		Log.d("firmaDatosHMAC", new StringBuilder(LOG_ID).append("Resultado: ").
				append(firma != null ? firma : "null").toString());

		return firma;
	}


	/**
	 * Metodo para generar una clave simetrica de cifrado AES de 16 bytes. 
	 * @return la clave
	 * @throws NoSuchAlgorithmException
	 */
	public static String getAESKey16() throws NoSuchAlgorithmException{
		final SecretKey key;
		final KeyGenerator keyGen = KeyGenerator.getInstance("AES");
		keyGen.init(128); // 128 es de 16bytes, 192 es de 24bytes ,256 es de 32bytes
		key = keyGen.generateKey();
		return byteArray2Hex(key.getEncoded());
	}

	/**
	 * Metodo para generar una clave simetrica de cifrado AES de 32 bytes. 
	 * @return la clave
	 * @throws NoSuchAlgorithmException
	 */
	public static String getAESKey32() throws NoSuchAlgorithmException{
		final SecretKey key;
		final KeyGenerator keyGen = KeyGenerator.getInstance("AES");
		keyGen.init(256); // 128 es de 16bytes, 192 es de 24bytes ,256 es de 32bytes
		key = keyGen.generateKey();
		return byteArray2Hex(key.getEncoded());
	}

	/**
	 * Metodo para generar una clave simetrica de cifrado AES de 16bytes. y componible con UTF-8 
	 * @return la clave
	 * @throws NoSuchAlgorithmException
	 */
	public static byte[] getAESKeyUTF8() throws NoSuchAlgorithmException{
		String sReturn="";
		final SecretKey key;
		final KeyGenerator keyGen = KeyGenerator.getInstance("AES");
		keyGen.init(128); // 128 es de 16bytes, 192 es de 24bytes ,256 es de 32bytes
		key = keyGen.generateKey();

		try {
			sReturn = new String(key.getEncoded(), "ISO-8859-1"); //un caracter por byte
			char[] array = sReturn.toCharArray();
			final SecureRandom secureRandom = new SecureRandom();

			// los caracteres nulos se sustituyen por un valor aleatorio entre 1 y 127
			for(int i = 0; i< sReturn.toCharArray().length; i++){
				array[i] = (char) (array[i] & 0x7F);
				if(array[i] == '\0'){
					float random = (float)((secureRandom.nextDouble()*126)+1);
					int nRandom = Math.round(random);
					array[i] = (char) nRandom;
				}
			}
			sReturn = new String(array);
		} catch (final UnsupportedEncodingException e) {}

		return sReturn.getBytes();
	}

	/**
	 * Metodo para generar una clave simetrica de cifrado 3Des de 24bytes. 
	 * @return la clave
	 * @throws NoSuchAlgorithmException
	 */
	public static String getDESKey() throws NoSuchAlgorithmException{
		final SecretKey key;
		final KeyGenerator keyGen = KeyGenerator.getInstance("DESede");
		keyGen.init(168); // 64 es de 8bytes, 112 es de 14bytes , 168 es de 24bytes
		key = keyGen.generateKey();
		return new String(key.getEncoded(), Charset.forName("ISO-8859-1"));
	}

	/**
	 * Convertidor de hexadecimal a bytes.
	 * @param s cadena hexadecimal.
	 * @return representacion en byte[].
	 */
	public static byte[] hexToByteArray(final String s) {
		final int len = s.length();
		final byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s
					.charAt(i + 1), 16));
		}
		return data;
	}

	/**
	 * Devuelve un SHA 256 en formato hexadecimal
	 * @param content a cifrar
	 * @return sha256
	 * @throws UnsupportedEncodingException
	 * @throws NoSuchAlgorithmException
	 */
	public static String sha256(final String content) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		final MessageDigest md = MessageDigest.getInstance("SHA-256");
		final byte[] digest = md.digest(content.getBytes("UTF-8"));
		return convertToHex(digest);
	}

	/**
	 * Descifra un mensaje del login transparente: AES/CBC/PKCS5Padding sobre el mensaje en
	 * hexadecimal, con clave el SHA-256 de la firma y vector los 16 primeros bytes del hash de sesion.
	 * @param message mensaje cifrado en hexadecimal
	 * @param sign firma guardada en las preferencias
	 * @param sessionHash SHA-256 en hexadecimal de la sesion
	 * @return el mensaje descifrado, o null si no se puede descifrar
	 */
	public static String decryptMobileMessage(final String message, final String sign, final String sessionHash) {
		try {
			final byte[] key = MessageDigest.getInstance("SHA-256").digest(sign.getBytes("UTF-8"));
			final byte[] iv = new byte[16];
			System.arraycopy(hexToByteArray(sessionHash), 0, iv, 0, iv.length);
			final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			return new String(cipher.doFinal(hexToByteArray(message)), "UTF-8");
		} catch (final Exception e) {
			Log.e("decryptMobileMessage", LOG_ID + e.getMessage());
			return null;
		}
	}

	/**
	 * Pasa un array de bits a hexadecimal
	 * @param data bits
	 * @return hexadecimal
	 */
	private static String convertToHex(final byte[] data) {
		final StringBuffer buf = new StringBuffer();
		for(int i = 0; i < data.length; i++) {
			int halfbyte = (data[i] >>> 4) & 0x0F;
			int two_halfs = 0;
			do {
				if((0 <= halfbyte) && (halfbyte <= 9)) {
					buf.append((char) ('0' + halfbyte));
				} else {
					buf.append((char) ('a' + (halfbyte - 10)));
				}
				halfbyte = data[i] & 0x0F;
			} while(two_halfs++ < 1);
		}
		return buf.toString();
	}

}
