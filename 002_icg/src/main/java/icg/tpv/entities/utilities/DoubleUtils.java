/*
 * Compares doubles within an absolute tolerance of 0.0001, so 0.30001 equals 0.3.
 */
package icg.tpv.entities.utilities;

public class DoubleUtils {

    public static final double EPSILON = 0.0001;

    public static boolean equals(double a, double b) {
        return Math.abs(a - b) < EPSILON;
    }

    public static boolean isZero(double a){
        return equals(a, 0);
    }
}
