package icg.android.device.cardreader.audioutils;

/**
 * Result of decoding a card swipe: 0 or an error code, and the characters read.
 */
public class ParseResult {

	public int errorCode;
	public String data;

	public ParseResult(int errorCode, String data) {
		this.errorCode = errorCode;
		this.data = data;
	}
}
