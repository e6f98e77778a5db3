/*
 * Swaps the lowest and third bytes of a packed colour int, turning RGB into BGR and back; the top
 * byte comes out as zero.
 */
package icg.common.utilities;

public class ICGColorUtils 
{
	/**
	 * Reverse a RGB Color (swaps the first and third bytes)
	 * @param RGBColor
	 */
	public static int ReverseRGBColor(int RGBColor)
	{
		int R;
		int G;
		int B;
		int Rcl;
		
		Rcl = 0;
		B = (RGBColor >> 16) & 0x000000ff;
		G = (RGBColor >> 8) & 0x000000ff;
		R = RGBColor & 0x000000ff;
		
		Rcl = B | (G << 8);
		Rcl |= (R << 16);
		
		return Rcl;
	}
}
