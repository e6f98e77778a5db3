/*
 * Integer codes for total rounding options; NONE is 0 and the others run from 1 to 6.
 */
package icg.tpv.entities.document;

public class RoundTotalOption {
	public static final int NONE = 0; 
	public static final int NEAR_ZERO_FIVE = 1;
	public static final int TOP_ZERO_FIVE = 2;
	public static final int BOTTOM_ZERO_FIVE = 3;
	public static final int NEAR_ZERO = 4;
	public static final int TOP_ZERO = 5;
	public static final int BOTTOM_ZERO = 6;
}
