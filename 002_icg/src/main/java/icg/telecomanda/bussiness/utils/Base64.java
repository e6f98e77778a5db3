package icg.telecomanda.bussiness.utils;

/**
 * Base64 coding of the files exchanged with the server (log uploads, downloaded versions).
 */
public class Base64
{
	/**
	 * @param lineSep true to break the text into lines of 76 characters
	 */
	public static String encodeToString(byte[] data, boolean lineSep)
	{
		return lineSep ? java.util.Base64.getMimeEncoder().encodeToString(data) : java.util.Base64.getEncoder().encodeToString(data);
	}

	/**
	 * Decodes Base64 text; line breaks in it are skipped.
	 */
	public static byte[] decode(String text)
	{
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
