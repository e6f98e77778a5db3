package icg.devices.printersabstractionlayer;

/**
 * Text formats a receipt line can carry.
 */
public class Format {

	public enum FormatCodes {
		NORMAL,
		BOLD,
		UNDERLINE,
		BIG_SIZE
	}
}
