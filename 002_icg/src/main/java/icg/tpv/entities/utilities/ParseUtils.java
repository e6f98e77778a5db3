/*
 * Converts strings to numbers and dates, returning the caller's default when the string is null or
 * fails to parse. The default parameter is overwritten only on success. Unlike
 * DecimalUtils.stringToInt, "12.7" here gives the default instead of 12.
 */
package icg.tpv.entities.utilities;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ParseUtils {

    public static int stringToInt(String string, int defaultValue){

        try {
            if (string != null) {
                // Surrounding spaces or a decimal point make parseInt throw, so the default is
                // kept.
                defaultValue = Integer.parseInt(string);
            }
        } catch (NumberFormatException e) {
        }

        return defaultValue;
    }

    public static long stringToLong(String string, long defaultValue){

        try {
            if (string != null)
                defaultValue = Long.parseLong(string);
        } catch (NumberFormatException e) {
        }

        return defaultValue;
    }

    public static double stringToDouble(String string, double defaultValue){

        try {
            if (string != null) {
                defaultValue = Double.parseDouble(string);
            }
        } catch (NumberFormatException e) {
        }

        return defaultValue;
    }

    public static BigDecimal stringToBigDecimal(String string, BigDecimal defaultValue){

        try {
            if (string != null) {
                // BigDecimal accepts forms such as "1.5e3" but rejects a comma, which keeps the
                // default.
                defaultValue = new BigDecimal(string);
            }
        } catch (NumberFormatException e) {
        }

        return defaultValue;
    }

    public static Date stringToDate(String string, String mask, Date defaultValue){
        try {
            // With no mask, dates are read as, for example, "05 Mar 2024", with month names in the
            // default locale.
            String s = "dd MMM yyyy";
            if (mask != null && mask.length() != 0) {
                s = mask;
            }
            SimpleDateFormat df = new SimpleDateFormat(s);
            if (string != null) {
                // SimpleDateFormat is lenient by default, so "32 Jan 2020" rolls over to 1
                // February. Any exception, including a bad mask, returns the default.
                defaultValue = df.parse(string);
            }
        } catch (Exception e) {
        }

        return defaultValue;
    }
}
