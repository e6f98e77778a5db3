/*
 * Tolerance-based comparison of doubles: equals treats values closer than EPSILON as equal, and
 * isZero reuses it against 0.0.
 */
package icg.common.utilities;

public class DoubleUtils 
{
	public static final double EPSILON = 0.0001; 

	/**
	 * Compares two double values considering an epsilon.
	 * For example:
	 * 
	 *    double a = 0.10001;
	 *    double b = 0.10002;
	 *    
	 *    a == b (false) and DoubleUtils.equals(a,b) is true
	 * 
	 * @param a
	 * @param b
	 * @return true if a and b are equal considering the epsilon
	 */
	public static boolean equals(double a, double b) 
	{
	    // The test is strictly less-than, so a difference equal to EPSILON is not treated as
	    // equal.
	    return Math.abs(a - b) < EPSILON;
	}
	
	/**
	 * @param a
	 * @return true if a is zero (considering the epsilon)
	 */
	public static boolean isZero(double a) 
	{
	    return equals(a, 0.0);
	}
}
