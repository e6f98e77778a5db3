/*
 * Converts between non-negative ints and strings in a base-35 notation whose digits are 0-9 then
 * A-Z without U, most significant digit first. parseBase35Number sums each digit's alphabet index
 * times a power of 35, and serializeBase35Number peels off the leading digit again and again,
 * padding skipped positions with '0'. main prints a ZZZ/42874 round trip and single-digit checks.
 */
package icg.tpv.entities.utilities;

public class Base35Utils {

    private static final int BASE_NUMBER = 35;
    /**
     * A digit's value is its index here, so 'V' is 30 and 'Z' is 34; both methods depend on this
     * order.
     */
    private static final char[] base35Alphabet = { '0','1','2','3','4','5','6','7','8','9',
                                                  'A','B','C','D','E','F','G','H','I','J',
                                                  'K','L','M','N','O','P','Q','R','S','T',
                                                      'V','W','X','Y','Z' };

    public static int parseBase35Number (String base35Number) {

        int parsedResult = 0;

        // Walks from the rightmost digit, whose weight is 35^0; an empty string returns 0.
        for (int i=(base35Number.length() - 1) ; i>=0 ; i--) {
            char currentDigit = base35Number.charAt(i);
            int currentDigitValue = 0;

            for (char base35Char : base35Alphabet) {
                if (base35Char == currentDigit) {
                    //The leftmost digit is the most significant one
                    //e.g.: ZZ = 34*35 + 34
                    currentDigitValue = (int) (currentDigitValue * Math.pow(BASE_NUMBER, base35Number.length() - 1 - i));
                    break;
                }
                // Counts the positions scanned so far, which yields the digit's index once the
                // match breaks out of the loop.
                currentDigitValue = currentDigitValue + 1;
            }
            parsedResult = parsedResult + currentDigitValue;
        }

        return parsedResult;
    }

    public static String serializeBase35Number (int numberToSerialize) {

        StringBuilder serializedNumber = new StringBuilder();

        int currentValue = numberToSerialize;
        int previousPower = -1;
        // Each pass emits the current leading digit and subtracts its weight, until the remainder
        // fits in one digit.
        while ((currentValue / BASE_NUMBER) != 0) {
            int power = 1;
            int currentDigitIndex = currentValue;

            // Divides by 35 until the quotient is below 35, so power ends as the leading digit's
            // exponent and currentDigitIndex as that digit; e.g. 42874 gives 1224, then 34, so
            // power 2 and digit Z.
            while ((currentDigitIndex = currentDigitIndex / BASE_NUMBER) >= BASE_NUMBER) {
                power ++;
            }

            //Positions skipped since the previous digit hold zeros
            for (int p = previousPower - 1; p > power; p--) {
                serializedNumber.append(base35Alphabet[0]);
            }
            previousPower = power;

            serializedNumber.append(base35Alphabet[currentDigitIndex]);
            // For 42874, 42874 - 1225*34 leaves 1224, which the next pass turns into another Z.
            currentValue = (int) (currentValue - (Math.pow(BASE_NUMBER, power) * currentDigitIndex));
        }
        // Adds zeros for positions between the last emitted digit and the units; e.g. 1225 emits 1
        // at power 2, then this adds one 0 and the final append another, giving 100.
        for (int p = previousPower - 1; p > 0; p--) {
            serializedNumber.append(base35Alphabet[0]);
        }
        serializedNumber.append(base35Alphabet[currentValue]);

        return serializedNumber.toString();
    }

    public static void main (String[] args) {

        System.out.println("PARSE 35 base number ZZZ " + parseBase35Number("ZZZ"));
        System.out.println("REVERSED 35 base number 42874 " + serializeBase35Number(42874));
        System.out.println();
        //Unit tests
        System.out.println("0: " + (serializeBase35Number(parseBase35Number("0")).equals("0")));
        System.out.println("1: " + (serializeBase35Number(parseBase35Number("1")).equals("1")));
        System.out.println("2: " + (serializeBase35Number(parseBase35Number("2")).equals("2")));
        System.out.println("3: " + (serializeBase35Number(parseBase35Number("3")).equals("3")));
        System.out.println("4: " + (serializeBase35Number(parseBase35Number("4")).equals("4")));
        System.out.println("5: " + (serializeBase35Number(parseBase35Number("5")).equals("5")));
        System.out.println("6: " + (serializeBase35Number(parseBase35Number("6")).equals("6")));
        System.out.println("7: " + (serializeBase35Number(parseBase35Number("7")).equals("7")));
        System.out.println("8: " + (serializeBase35Number(parseBase35Number("8")).equals("8")));
        System.out.println("9: " + (serializeBase35Number(parseBase35Number("9")).equals("9")));

        System.out.println("A: " + (serializeBase35Number(parseBase35Number("A")).equals("A")));
        System.out.println("B: " + (serializeBase35Number(parseBase35Number("B")).equals("B")));
        System.out.println("C: " + (serializeBase35Number(parseBase35Number("C")).equals("C")));
        System.out.println("D: " + (serializeBase35Number(parseBase35Number("D")).equals("D")));
        System.out.println("E: " + (serializeBase35Number(parseBase35Number("E")).equals("E")));
        System.out.println("F: " + (serializeBase35Number(parseBase35Number("F")).equals("F")));

        System.out.println();

        for (int i=0;i<BASE_NUMBER;i++) {
            System.out.println("NUMBER: " + i + ", serialized to base 35 = " + serializeBase35Number(i));
        }

        System.out.println();

        for (char c : base35Alphabet) {
            System.out.println("BASE 35 number: " + c + ", as decimal value = " + parseBase35Number(String.valueOf(c)));
        }
    }
}
