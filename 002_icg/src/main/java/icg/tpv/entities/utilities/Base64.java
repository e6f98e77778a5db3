package icg.tpv.entities.utilities;

/**
 * Base64 coding of the binary fields (images) that travel in XML: the app's Base64
 * (icg.telecomanda.bussiness.utils.Base64) under the names the entity library uses.
 */
public class Base64 extends icg.telecomanda.bussiness.utils.Base64 {

	/**
	 * Decodes text written by encodeToString, with or without line breaks.
	 */
	public static byte[] decodeFast(String text) {
		return decode(text);
	}
}
