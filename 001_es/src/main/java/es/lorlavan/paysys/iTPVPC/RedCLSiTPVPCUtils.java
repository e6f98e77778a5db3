/*
 * Static helpers for the iTPVPC flow: inserting an element into an XML response, reading EMV tags
 * 8A and 9F27 from hex text, converting between hex and characters, doubling DLE pairs, formatting
 * dates, hashing concatenated fields, checking connectivity and validating numbers. The two tag
 * readers depend on hexToString and indexOfChars. The only shared state is the single instance
 * that getInstance creates on its first call.
 */
package es.lorlavan.paysys.iTPVPC;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Clase de utilidades de iTPVPC
 *
 */
@SuppressLint("SimpleDateFormat")
public class RedCLSiTPVPCUtils {
	
	/**
	 * Set on the first getInstance call and reused afterwards.
	 */
	private static RedCLSiTPVPCUtils instance = null;
	/**
	 * Operation type codes. They are not contiguous: 10 is absent, and the pago aplazado codes
	 * take 20 to 22.
	 */
	public static final int INICIALIZACION_CORRECTA = 1;
	public static final int ACTUALIZACION_PARAMETROS = 2;
	public static final int ACTUALIZACION_CLAVES_SIMETRICAS = 3;
	public static final int ACTUALIZACION_SOFTWARE = 4;
	public static final int OPERACION_EMV = 5;
	public static final int OPERACION_EMV_DCC_PINPAD = 6;
	public static final int OPERACION_EMV_DCC_APLICACION = 7;
	public static final int OPERACION_BANDA = 8;
	public static final int OPERACION_BANDA_DCC_PINPAD = 9;
	public static final int OPERACION_BANDA_DCC_APLICACION = 11;
	public static final int OPERACION_BANDA_PIN_ONLINE = 12;
	/**
	 * The local/foreign currency flag is carried as the text "false" or "true", not as a boolean.
	 */
	public static final String MONEDA_LOCAL = "false";
	public static final String MONEDA_EXTRAJERA = "true";
	public final static int OPERACION_MANUAL = 13;
	public final static int OPERACION_MANUAL_DCC_PINPAD = 14;
	public final static int OPERACION_MANUAL_DCC_APLICACION = 15;
	public static final int OPERACION_EMV_CONTACTLESS = 16;

	public static final int OPERACION_BANDA_PAGO_APLAZADO = 21;

	public static final int OPERACION_EMV_PAGO_APLAZADO = 20;

	public static final int OPERACION_MANUAL_PAGO_APLAZADO = 22;

	/**
	 * Inserts <name>value</name> just before the first </ResultadoOperacion>. For example,
	 * "<ResultadoOperacion><a>1</a></ResultadoOperacion>" with name "b" and value "2" becomes
	 * "<ResultadoOperacion><a>1</a><b>2</b></ResultadoOperacion>".
	 */
	public static String addValueToXMLiTPVPCResponse(String xml, String name, String value) throws RedCLSProcesoErroneoException {
		final String tag = "</ResultadoOperacion>";
		final StringBuilder builder = new StringBuilder();

		if(xml.contains(tag)) {
			builder.append(xml.substring(0, xml.indexOf(tag)))
					.append("<")
					.append(name)
					.append(">")
					.append(value)
					.append("</")
					.append(name)
					.append(">")
					.append(xml.substring(xml.indexOf(tag)))
			;
		} else {
			// Without the closing tag there is nowhere to insert, so the call fails with code
			// 1005.
			throw new RedCLSProcesoErroneoException("Error parsing itpvpc response, cannot add operation result", 1005);
		}

		return builder.toString();
	}

	/**
	 * The input is decoded once into text holding hex digits, and "8A" is searched in that text.
	 * Example: the decoded text "8A023030" puts the length "02" after the tag, which means 4 hex
	 * characters, so the value "3030" decodes to "00". Returns null if the tag is missing,
	 * truncated or has a bad length.
	 */
	public static String analizarTagEmv8AARC(String respuesta){
		
		//Obtenemos la respuesta con el formato de texto
		String resultado = hexToString(respuesta);
		
		//Se busca la posicion del campo 8A
		int iPosicion = indexOfChars(resultado.toCharArray(), "8A".toCharArray());
		
		// Obtenemos los valores de la respuesta del tag ARC
		String sAuthRespCode = null;
		if (iPosicion != -1){
			//Nos situamos en la siguiente posicion de donde acaba el campo 8A
			iPosicion += "8A".length();
			// Makes sure both length characters exist before they are read.
			if(resultado.length() >= (iPosicion + 2)) {

				//Se lee la longitud del campo
				String sTamCampo = resultado.substring(iPosicion, iPosicion + 2);
				iPosicion += 2;
				try {

					//Se recupera el valor del campo
					int iTamCampo = Integer.parseInt(sTamCampo, 16 ) * 2;
					// The value is taken only when all of it is present; otherwise the result
					// stays null.
					if(resultado.length() >= (iPosicion + iTamCampo)) {
						sAuthRespCode = hexToString(resultado.substring(iPosicion,iPosicion + iTamCampo));
					}
				} catch( NumberFormatException e ) {
				}
			}
		}
		return sAuthRespCode;
	}

	/**
	 * Returns null when "9F27" is absent or its length is cut off. Returns false when the length
	 * won't parse or the value runs past the end. Returns true when the value starts with "4". For
	 * example, "9F270140" gives length 1, so the value is "40" and the result is true.
	 */
	public static Boolean analizarTagEmv9F27(byte[] respuesta){
		Boolean toret = null;
		// Builds the text from the bytes with the platform default charset.
		String resultado = new String(respuesta);
		int posicion = indexOfChars(resultado.toCharArray(), "9F27".toCharArray());

		if (posicion != -1 && resultado.length() >= posicion + "9F27".length() + 2){
			posicion += "9F27".length();

			//Se lee la longitud del campo
			String tamanoCampo = resultado.substring(posicion, posicion + 2);
			posicion += 2;

			toret = false;
			try {

				//Se recupera el valor del campo
				int longitud = Integer.parseInt(tamanoCampo, 16 ) * 2;
				String valor = resultado.substring(posicion, posicion + longitud);

				if(valor.startsWith("4")){
					toret = true;
				}
			} catch( NumberFormatException | StringIndexOutOfBoundsException e ) {
			}

		}
		return toret;
	}

	/**
	 * Writes two uppercase hex digits per byte. %X formats a negative byte as its unsigned value,
	 * so -1 becomes "FF".
	 */
	public static String bytetoHex(final byte[] bytes) {
		final StringBuilder result = new StringBuilder();

		for (int j = 0; j < bytes.length; j++) {
			result.append(String.format("%02X", bytes[j]));
		}

		return result.toString();
	}

	/**
	 * Pasa un dato en formato ASCII a formato hexadecimal.
	 *
	 * @param ascii String con el dato a transformar.
	 * @return el dato en formato Hexadecimal.
	 */
	public static String asciiToHex(final String ascii){
		final char[] asciiCharArray = ascii.toCharArray();
		final StringBuffer hex = new StringBuffer();

		for(int i = 0; i < asciiCharArray.length; i++){
			// Lowercase output. A char above 0xFF produces more than two digits.
			hex.append(String.format("%02x", (int) asciiCharArray[i]));
		}
		return hex.toString();
	}

	/**
	 * Naive search that returns the first index where target starts, or -1. An empty target also
	 * gives -1, because the inner loop never reaches its return.
	 */
	private static int indexOfChars(final char[] source, final char[] target) {
		int i, p, q;
		for(i=0; i<=source.length-target.length; i++)
			for(p=i, q=0; q<target.length; p++, q++)
				if(source[p]!=target[q])
					break;
				else
					if(q==target.length-1)
						return i;
		return -1;
	}

	/**
	 * Writes lowercase hex. The do-while runs exactly twice, first for the high nibble and then
	 * for the low one, so 0xA5 becomes "a5".
	 */
	public static String convertToHex(final byte[] data) {
		final StringBuilder buf = new StringBuilder();
		for (final byte b : data) {
			int halfbyte = (b >>> 4) & 0x0F;
			int two_halfs = 0;
			do {
				buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
				halfbyte = b & 0x0F;
			} while (two_halfs++ < 1);
		}
		return buf.toString();
	}

	/**
	 * Funcion que duplica los caracteres DLE (10) en una cadena HEX.
	 * @param trama un String con el DLE a duplicar.
	 * @return Devuelve el String con los DLE dublicados.
	 */
	public static String duplicateDLEChar(String trama){
		// Walks the original chars in pairs. Each "10" pair gets a second "10" inserted after its
		// offset is shifted by 2 for every earlier insertion (multSuma). For example, "0110"
		// becomes "011010". An odd trailing char ends the loop.
		final char[] cadena = trama.toCharArray();
		int multSuma = 0;
		for(int i = 0; i < cadena.length; i+=2){
			char caracter1, caracter2;
			caracter1 = cadena[i];
			if(i < cadena.length-1) {
				caracter2 = cadena[i + 1];
			}
			else break;
			if(caracter1 == '1' && caracter2 == '0' && (((i)%2)) == 0){
				// Duplicamos DLE
				trama = trama.substring(0, i + multSuma*2).concat("10").concat(trama.substring(i+multSuma*2, trama.length()));
				multSuma++;
			}
		}
		return trama;
	}

	/**
	 * Uses the current local time, in the same layout that generacionFecha(String) produces.
	 */
	public static String generacionFecha() {
		final SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyyMMddHHmmss");
		final Date now = new Date();

		return formatoFecha.format(now);
	}

	/**
	 * Función que genera la fecha de una transacción pasada por parámetros.
	 * @param fecha Fecha de la transacción.
	 * @return Devuelve la fecha formateada como yyyyMMddHHmmss.
	 */
	public static String generacionFecha(final String fecha){
		// Expects input such as "2024-01-31 09:05:00", which becomes "20240131090500".
		final SimpleDateFormat formatoInicial = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date fechaInicial = null;
		try {
			fechaInicial = formatoInicial.parse(fecha);
		} catch (final ParseException e1) {
			Log.e("RedCLSiTPVPCUtils", "ParseException in \"generacionFecha\"");
		}
		final SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyyMMddHHmmss");

		return formatoFecha.format(fechaInicial);
	}

	/**
	 * Defaults to SHA-256 and hashes the same concatenation as the two-argument form.
	 */
	public static String generacionFirmaHexSHA(String[] datoSHA) {
		String alg = "SHA-256";
		return generacionFirmaHexSHA(datoSHA, alg);
	}

	public static String generacionFirmaHexSHA(String[] datoSHA, String alg) {
		String  cadenaHashear = "";
		// Fields are joined in array order with no separator, and null entries are skipped.
		for (String aDatoSHA : datoSHA) {
            if (aDatoSHA != null) {
                cadenaHashear = cadenaHashear.concat("" + aDatoSHA);
            }
        }
		byte[] firma = null;
		try {
			MessageDigest digest = MessageDigest.getInstance(alg);
			// The string is turned into bytes with the platform default charset before hashing.
			digest.update(cadenaHashear.getBytes());
			firma = digest.digest();
		} catch (NoSuchAlgorithmException e) {
			Log.e("redCLSiTPVPCGeneration", "Error: (NoSuchAlgorithmException) No se a completado la generacion de la firma.");
		}

        // The hex form is uppercase, as bytetoHex writes it.
        return bytetoHex(firma);
	}

	public static RedCLSiTPVPCUtils getInstance() {
		if (instance == null)
			instance = new RedCLSiTPVPCUtils();

		return instance;
	}

	/**
	 * Each pair of hex digits becomes one char. Any pair that isn't hex makes the whole result "".
	 */
	public static String hexToASCII(final String hex){
		final StringBuilder ascii = new StringBuilder("");

		// Convertir trama HEX a ASCII
		for(int i = 0; i < hex.length(); i += 2){

			// Extraer parte de la trama
			final String parteTrama = hex.substring(i, i + 2);

			// Decodificar valor hexadecimal
			final int decode;
			try {
				decode = Integer.parseInt(parteTrama, 16);
				final char letra = (char) decode;

				// Añadir valor en ASCII
				ascii.append(letra);
			} catch(final NumberFormatException e) {
				return "";
			}
		}
		return ascii.toString();
	}

	/**
	 * Same decoding as hexToASCII, but the loop stops at length-1, so a trailing odd digit is
	 * ignored. A pair that isn't hex still returns "".
	 */
	public static String hexToString(final String hex) {
		final StringBuilder sb = new StringBuilder();
		final StringBuilder temp = new StringBuilder();

		// Convertir trama HEX a ASCII
		for(int i = 0; i < hex.length() - 1; i += 2){

			// Extraer parte de la trama
			final String part = hex.substring(i, i + 2);

			// Decodificar valor hexadecimal
			final int decimal;
			try {
				decimal = Integer.parseInt(part, 16);
				final char character = (char) decimal;

				// Añadir valor en ASCII
				sb.append(character);
				temp.append(decimal);
			} catch(final NumberFormatException e) {
				return "";
			}
		}
		return sb.toString();
	}

	/**
	 * Returns true if the active network reports connected or available. Otherwise it falls back
	 * to an HTTP request that counts as connected only on a 200 response.
	 */
	public static boolean isConnected(final Context ctx) {
		final ConnectivityManager connMgr =
				(ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);


		boolean conectada = false;
		if (connMgr != null) {
			final NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null)
				conectada = networkInfo.isConnected() || networkInfo.isAvailable();
		}

		// Si el ConnectivityManager no indica conexión, se comprueba con una petición HTTP
		if(!conectada){
			try {
				final URL url = new URL("http://www.google.com");
				final HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
				if (urlc == null) return false;

				try {
					urlc.setRequestProperty("User-Agent", "test");
					urlc.setRequestProperty("Connection", "close");
					// Only the connect phase is bounded, to one second.
					urlc.setConnectTimeout(1000);
					urlc.connect();
					return urlc.getResponseCode() == HttpURLConnection.HTTP_OK;
				} finally {
					// Runs before the response-code result is returned, so the connection is
					// always released.
					urlc.disconnect();
				}
			} catch (final IOException | NullPointerException e) {
			}
		}
		return conectada;
	}

	/**
	 * Accepts anything Double.valueOf parses, including "1e3" and "NaN".
	 */
	public static boolean isDouble(final String s) {
		boolean numeric = true;

		try {
			Double num = Double.valueOf(s);
		} catch (final NumberFormatException e) {
			numeric = false;
		}

		return numeric;
	}

	/**
	 * Accepts only values that fit in an int, so "2147483647" gives true but "2147483648" gives
	 * false. A sign such as "+5" is allowed.
	 */
	public static boolean isNumeric(final String s) {
		boolean numeric = true;

		try {
			Integer num = Integer.valueOf(s);
		} catch (final NumberFormatException e) {
			numeric = false;
		}

		return numeric;
	}
}
