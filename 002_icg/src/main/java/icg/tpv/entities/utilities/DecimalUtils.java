/*
 * Formats and parses numbers for display: BigDecimal, long and double values are rendered through
 * DecimalFormat masks that getNumericMask builds from a decimal count, with optional symbols and
 * currency initials before or after. Lenient parsers turn strings into int, Double, BigDecimal or
 * double, falling back to defaults, null or zero. Static state is shared by all callers: a cached
 * format reused by getAmountAsStringWithOneMoreDecimal, and a split pattern plus a reused
 * StringBuilder that parseDouble depends on. Call setDecimalSeparator before parseDouble when the
 * input does not use a dot.
 */
package icg.tpv.entities.utilities;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.regex.Pattern;

public class DecimalUtils {

    /**
     * Cache for getAmountAsStringWithOneMoreDecimal, rebuilt whenever a call passes a different
     * decimal count.
     */
    private static DecimalFormat currentDecimalFormat;
    private static String currentMask = "";
    /**
     * Starts at -1 so that the first call always builds a format.
     */
    private static int currentDecimalCount = -1;

    /**
     * Returns true if the leftValue is greater than the rightValue, false if either is null
     */
    public static boolean isGreaterThan(BigDecimal leftValue, BigDecimal rightValue) {
        if (leftValue == null || rightValue == null) {
            return false;
        }
        BigDecimal val1 = leftValue;
        BigDecimal val2 = rightValue;

        // compareTo ignores scale, so 2.0 against 2.00 is not greater.
        if (val1.compareTo(val2) > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static int stringToInt(String value, int defaultValue) {
        if (value != null && value.length() != 0) {
            // A value that is not a whole number falls through to stringToDouble, so "12.7" gives
            // 12 and "-3.9" gives -3, because intValue truncates toward zero. Text that parses as
            // neither returns defaultValue.
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                Double dValue = stringToDouble(value);
                if (dValue != null) {
                    return dValue.intValue();
                }
            }
        }
        return defaultValue;
    }

    public static Double stringToDouble(String value) {
        if (value != null && value.length() != 0) {
            try {
                return Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public static String getAmountAsString(BigDecimal amount, int decimalCount, boolean showNeedlessZeros) {
        if (amount == null) {
            amount = BigDecimal.ZERO;
        }

        String mask = getNumericMask(decimalCount, showNeedlessZeros);

        DecimalFormat df = new DecimalFormat(mask);
        return (df.format(amount));
    }

    public static boolean isNumeric(String someString) {
        // An empty string passes the loop and yields true. A sign, a space or a separator yields
        // false.
        boolean isNumeric = false;
        int _length = someString.length();

        for (int i = 0; i < _length; i++) {
            int wkChar = (int) someString.charAt(i);
            boolean isDigit = (wkChar >= '0' && wkChar <= '9');
            if (!isDigit) {
                return isNumeric;
            }
        }
        isNumeric = true;
        return isNumeric;
    }

    /**
     * getAmountAsStringWithOneMoreDecimal.
     *
     *    Returns the amount as a string with one more decimal than assigned.
     *    The format is cached for the last decimal count used.
     */
    public static String getAmountAsStringWithOneMoreDecimal(BigDecimal amount, int decimalCount) {
        if (amount == null) {
            amount = BigDecimal.ZERO;
        }

        // The cache is keyed only on decimalCount, because the mask is always built with
        // showNeedlessZeros set to true.
        if (currentDecimalCount != decimalCount || currentMask.isEmpty() || currentDecimalFormat == null) {

            currentDecimalCount = decimalCount;

            currentMask = DecimalUtils.getNumericMask(decimalCount, true);
            // For 2 decimals the mask is "#,##0.00" plus "#", giving "#,##0.00#", so 1.5 prints as
            // "1.50" and 1.2345 as "1.234" or "1.235" under half-even rounding. For 0 decimals it
            // is "#,##0.#".
            currentMask += (decimalCount > 0 ? "#" : ".#");

            currentDecimalFormat = new DecimalFormat(currentMask);
        }

        return (currentDecimalFormat.format(amount));
    }

    public static String getAmountAsString(BigDecimal amount, DecimalFormatSymbols otherSymbols, int decimalCount, boolean showNeedlessZeros) {
        if (amount == null) {
            amount = BigDecimal.ZERO;
        }

        String mask = getNumericMask(decimalCount, showNeedlessZeros);

        DecimalFormat df = new DecimalFormat(mask, otherSymbols);
        return (df.format(amount));
    }

    public static String getAmountAsString(BigDecimal amount, int decimalCount) {
        // Unlike the three-argument overload, a null amount here gives an empty string instead of
        // a formatted zero.
        if (amount != null) {
            return getAmountAsString(amount, decimalCount, true);
        } else {
            return "";
        }
    }

    public static String getAmountAsString(BigDecimal amount, DecimalFormatSymbols otherSymbols, int decimalCount) {
        return getAmountAsString(amount, otherSymbols, decimalCount, true);
    }

    public static String getAmountAsString(BigDecimal amount, int decimalCount, String initials, boolean initialsBefore) {
        String result = getAmountAsString(amount, decimalCount);

        if (initialsBefore) {
            // A single space always separates the initials from the number, for example "EUR
            // 12.50" or "12.50 EUR".
            return initials + " " + result;
        } else {
            return result + " " + initials;
        }
    }

    public static String getAmountAsString(BigDecimal amount, DecimalFormatSymbols otherSymbols, int decimalCount, String initials, boolean initialsBefore) {
        String result = getAmountAsString(amount, otherSymbols, decimalCount);

        if (initialsBefore) {
            return initials + " " + result;
        } else {
            return result + " " + initials;
        }
    }

    public static String getAmountAsString(BigDecimal amount, String mask, String initials, boolean initialsBefore) {
        DecimalFormat df = new DecimalFormat(mask);
        String result = df.format(amount);

        if (initialsBefore) {
            return initials + " " + result;
        } else {
            return result + " " + initials;
        }
    }

    public static String getAmountAsString(BigDecimal amount, DecimalFormatSymbols otherSymbols, String mask, String initials, boolean initialsBefore) {
        DecimalFormat df = new DecimalFormat(mask, otherSymbols);
        String result = df.format(amount);

        if (initialsBefore) {
            return initials + " " + result;
        } else {
            return result + " " + initials;
        }
    }

    public static String getNumberAsString(long number) {
        // The count of 0 gives "#,##0", so 1234567 prints with grouping separators and no
        // fraction.
        DecimalFormat df = new DecimalFormat(getNumericMask(0, false));
        return (df.format(number));
    }

    public static String getNumberAsString(long number, DecimalFormatSymbols otherSymbols) {
        DecimalFormat df = new DecimalFormat(getNumericMask(0, false), otherSymbols);
        return (df.format(number));
    }

    public static String getDoubleAsString(double number, int decimalCount, boolean showNeedlessZeros) {
        String mask = getNumericMask(decimalCount, showNeedlessZeros);

        DecimalFormat df = new DecimalFormat(mask);
        return (df.format(number));
    }

    public static String getDoubleAsString(double number, DecimalFormatSymbols otherSymbols, int decimalCount, boolean showNeedlessZeros) {
        String mask = getNumericMask(decimalCount, showNeedlessZeros);

        DecimalFormat df = new DecimalFormat(mask, otherSymbols);
        return (df.format(number));
    }

    public static String getIntAsStringWithZeros(int number, int length) {
        // Pads on the left up to length, so 7 with length 3 gives "007". Numbers already that long
        // or longer are returned unchanged.
        String result = String.valueOf(number);

        while (result.length() < length) {
            result = "0" + result;
        }

        return result;
    }

    public static String getValueAsPercentage(double percentage){
        // The value is printed as given, without multiplying by 100. For example, 12.5 gives "12.5
        // %", with at most three fraction digits.
        DecimalFormat df = new DecimalFormat("0.###");
        return (df.format(percentage) + " %");
    }

    public final static String getNumericMask(int decimalCount, boolean showNeedlessZeros) {
        String mask;

        // Counts 0 to 6 are supported. With needless zeros, 2 gives "#,##0.00", so 1234.5 prints
        // as "1,234.50" where the locale groups with a comma. Without them it gives "#,##0.##",
        // which prints "1,234.5".
        if (showNeedlessZeros) {
            switch (decimalCount) {
                case 0:
                    mask = "#,##0";
                    break;
                case 1:
                    mask = "#,##0.0";
                    break;
                case 2:
                    mask = "#,##0.00";
                    break;
                case 3:
                    mask = "#,##0.000";
                    break;
                case 4:
                    mask = "#,##0.0000";
                    break;
                case 5:
                    mask = "#,##0.00000";
                    break;
                case 6:
                    mask = "#,##0.000000";
                    break;
                default:
                    // Any other count, negative included, falls back to "#", which has no grouping
                    // and no fraction digits.
                    mask = "#";
                    break;
            }
        } else {
            switch (decimalCount) {
                case 0:
                    mask = "#,##0";
                    break;
                case 1:
                    mask = "#,##0.#";
                    break;
                case 2:
                    mask = "#,##0.##";
                    break;
                case 3:
                    mask = "#,##0.###";
                    break;
                case 4:
                    mask = "#,##0.####";
                    break;
                case 5:
                    mask = "#,##0.#####";
                    break;
                case 6:
                    mask = "#,##0.######";
                    break;
                default:
                    mask = "#";
                    break;
            }
        }

        return mask;
    }

    public final static BigDecimal getBigDecimalFromString(String sValue) {
        BigDecimal decimal = null;

        // Null, empty and unparseable strings all give BigDecimal.ZERO, so a text such as "1,5"
        // also becomes zero.
        if (sValue == null || sValue.isEmpty()) {
            decimal = BigDecimal.ZERO;
        } else {
            try {
                decimal = new BigDecimal(sValue);
            } catch (Exception e) {
                decimal = BigDecimal.ZERO;

            }
        }

        return decimal;
    }

    /**
     * The value is stored here, but parseDouble splits with splitPattern, which is kept in step by
     * setDecimalSeparator.
     */
    private static String decimalSeparator = ".";
    private static Pattern splitPattern = Pattern.compile(decimalSeparator, Pattern.LITERAL);
    /**
     * Shared across all calls and cleared at the start of parseDouble.
     */
    private static StringBuilder numberBuilder = new StringBuilder();

    public static void setDecimalSeparator(String decimalSeparator) {
        DecimalUtils.decimalSeparator = decimalSeparator;
        splitPattern = Pattern.compile(decimalSeparator, Pattern.LITERAL);
    }

    public static double parseDouble(String value, String decimalSeparator) {
        numberBuilder.delete(0, numberBuilder.length());
        // Splitting uses the pattern configured by setDecimalSeparator. Trailing empty parts are
        // dropped, so "5," yields only "5".
        String[] numberParts = splitPattern.split(value);

        // With separator ",", the input "1.234,56" splits into "1.234" and "56". Only digits are
        // kept, giving "1234.56" and so 1234.56. A minus sign is dropped on this path.
        if (numberParts.length == 2) {
            //digits before the separator
            int length = numberParts[0].length();
            for (int i = 0; i < length; i++) {
                char c = numberParts[0].charAt(i);
                if (c >= '0' && c <= '9')
                    numberBuilder.append(c);
            }

            //decimal point
            numberBuilder.append('.');

            //digits after the separator
            length = numberParts[1].length();
            for (int i = 0; i < length; i++) {
                char c = numberParts[1].charAt(i);
                if (c >= '0' && c <= '9')
                    numberBuilder.append(c);
            }
        } else {
            // With no separator, or more than one, the first part is used raw. So "42" gives 42.0,
            // "1,2,3" gives 1.0, and non-numeric text makes Double.parseDouble throw.
            numberBuilder.append(numberParts[0]);
        }

        // An empty input leaves the builder empty and returns 0.0 instead of throwing.
        return numberBuilder.length() > 0 ? Double.parseDouble(numberBuilder.toString()) : 0.0;
    }
}
