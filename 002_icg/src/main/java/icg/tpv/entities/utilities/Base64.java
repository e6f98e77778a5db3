package icg.tpv.entities.utilities;

/**
 * Base64 coding of the binary fields (images) that travel in XML.
 */
public class Base64 {

	/**
	 * @param lineSep true to break the text into lines of 76 characters
	 */
	public static String encodeToString(byte[] data, boolean lineSep) {
		return lineSep ? java.util.Base64.getMimeEncoder().encodeToString(data) : java.util.Base64.getEncoder().encodeToString(data);
	}

	/**
	 * Decodes text written by encodeToString, with or without line breaks.
	 */
	public static byte[] decodeFast(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
