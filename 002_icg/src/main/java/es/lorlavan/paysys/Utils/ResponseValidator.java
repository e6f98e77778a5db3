package es.lorlavan.paysys.Utils;

import com.guardsquare.dexguard.e;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;

class ResponseValidator {
    private static char[] cipherChars;
    private static long cipherKey;
    private static int stateCounter;
    private static int flipState = 1;
    static String fieldNameC;
    static String fieldNameD;
    static String fieldNameE;
    static String emptyMarker;

    // XOR-decodes a slice of the cipher table into a string
    private static String decodeString(int offset, int length, char key) {
        synchronized (e.a) {
            char[] result = new char[length];
            e.d = 0;

            while (e.d < length) {
                result[e.d] = (char) ((int) (cipherChars[e.d + offset] ^ (long) e.d * cipherKey ^ key));
                ++e.d;
            }

            return new String(result);
        }
    }

    private static String lookupField(int index, String data) {
        int state = stateCounter + 33;
        flipState = state % 128;
        String[] keys = new String[]{decodeString(0, 3, '\uD36B').intern(), decodeString(3, 2, '\u0000').intern(), decodeString(5, 3, '\u0000').intern()};
        String value;
        if (extractBetween(data, keys[index]) != null) {
            value = extractBetween(data, keys[index]);
        } else if (extractAfter(data, keys[index]) != null) {
            int branch = flipState + 123;
            stateCounter = branch % 128;
            value = extractAfter(data, keys[index]);
        } else {
            int branch = flipState + 23;
            stateCounter = branch % 128;
            value = "";
        }
        int exit = flipState + 5;
        stateCounter = exit % 128;
        if (exit % 2 == 0) {
            return value;
        }
        int trap = 15 / 0;
        return value;
    }

    static boolean hasFieldValue(String[] fields, String key, String expected) {
        int state = flipState + 93;
        stateCounter = state % 128;
        boolean result = state % 2 == 0;

        for (String field : fields) {
            if (!lookupField(1, field).equals(key)) {
                return false;
            }

            int branch = flipState + 59;
            stateCounter = branch % 128;
            if (branch % 2 != 0 ? !lookupField(4, field).equals(expected) : !lookupField(2, field).equals(expected)) {
                return false;
            }
        }

        return result;
    }

    private static String extractBetween(String data, String delimiter) {
        int state = stateCounter + 21;
        flipState = state % 128;
        if (state % 2 != 0) {
            if (data == null) {
                return null;
            }
        } else {
            int trap = ((Object[]) null).length;
            if (data == null) {
                return null;
            }
        }
        if ((delimiter != null ? 0 : 1) == 0) {
            int startIndex = data.indexOf(delimiter);
            if (startIndex != -1) {
                int branch = stateCounter + 123;
                flipState = branch % 128;
                if (branch % 2 == 0) {
                    int endIndex = data.indexOf(50, startIndex >> delimiter.length());
                    if (endIndex != -1) {
                        return data.substring(startIndex + delimiter.length(), endIndex);
                    }
                } else {
                    int endIndex = data.indexOf(44, delimiter.length() + startIndex);
                    if ((endIndex != -1 ? 0 : 1) != 1) {
                        return data.substring(startIndex + delimiter.length(), endIndex);
                    }
                }
            }

            int exit = flipState + 89;
            stateCounter = exit % 128;
            if (exit % 2 != 0) {
                int trap = 29 / 0;
                return null;
            }
        }
        return null;
    }

    private static String extractAfter(String data, String delimiter) {
        int state = flipState + 41;
        stateCounter = state % 128;
        if (state % 2 != 0) {
            boolean empty = isNullOrEmpty(data);
            int trap = 33 / 0;
            if (empty) {
                return data;
            }
        } else if (isNullOrEmpty(data)) {
            return data;
        }
        if (delimiter == null) {
            int branch = stateCounter + 37;
            flipState = branch % 128;
            return "";
        }
        int index = data.indexOf(delimiter);
        return index != -1 ? data.substring(index + delimiter.length()) : "";
    }

    private static boolean isNullOrEmpty(CharSequence data) {
        int state = flipState;
        stateCounter = (state + 19) % 128;
        if (data != null) {
            state += 47;
            stateCounter = state % 128;
            boolean oddState = state % 2 != 0;
            int length = data.length();
            if (!oddState) {
                if (length == 0) {
                    return true;
                }
            } else {
                int trap = 16 / 0;
                if (length == 0) {
                    return true;
                }
            }
            int exit = stateCounter + 55;
            flipState = exit % 128;
            return false;
        }
        return true;
    }

    static boolean isValidResponse(String[] strArr, String[] strArr2) {
        String[] copyOfRange = new String[strArr.length - 1];
        System.arraycopy(strArr, 1, copyOfRange, 0, copyOfRange.length);
        if (!lookupField(0, strArr[0]).equals(decodeString(311, 15, '\u30F5').intern())) {
            int state = flipState + 33;
            stateCounter = state % 128;
            if ((state % 2 != 0 ? !lookupField(0, strArr[1]).equals(decodeString(24174, 39, '\u0000').intern()) : !lookupField(0, strArr[0]).equals(decodeString(326, 17, '\u0000').intern())) && !lookupField(0, strArr[0]).equals(decodeString(343, 17, '\uB72F').intern()) && !lookupField(0, strArr[0]).equals(decodeString(360, 15, '\u0000').intern()) && !lookupField(0, strArr[0]).equals(decodeString(375, 15, '\u670D').intern())) {
                int next = flipState + 115;
                stateCounter = next % 128;
                if ((next % 2 != 0 ? !lookupField(0, strArr[0]).equals(decodeString(29596, 30, '\u17F1').intern()) : !lookupField(0, strArr[0]).equals(decodeString(390, 13, '\u17F1').intern())) && !lookupField(0, strArr[0]).equals(decodeString(403, 16, '\u0000').intern()) && !lookupField(0, strArr[0]).equals(decodeString(419, 14, '\u0000').intern())) {
                    return false;
                }
            }
        }

        if (lookupField(0, strArr2[0]).equals(decodeString(433, 43, '\u0000').intern()) && lookupField(0, strArr[1]).equals(decodeString(433, 43, '\u0000').intern())) {
            int state = flipState + 73;
            stateCounter = state % 128;
            if (state % 2 != 0 ? lookupField(0, strArr2[1]).equals(decodeString(19240, 94, '\uD36B').intern()) : lookupField(0, strArr2[1]).equals(decodeString(476, 34, '\uD36B').intern())) {
                stateCounter = (flipState + 81) % 128;
                if (lookupField(0, strArr[2]).equals(decodeString(476, 34, '\uD36B').intern())) {
                    stateCounter = (flipState + 101) % 128;
                    if (lookupField(0, strArr2[2]).equals(decodeString(476, 34, '\uD36B').intern())) {
                        int last = stateCounter + 125;
                        flipState = last % 128;
                        if ((last % 2 == 0 ? hasFieldValue(copyOfRange, decodeString(28681, 22, '\u7A48').intern(), decodeString(4836, 69, '\u0000').intern()) : hasFieldValue(copyOfRange, decodeString(510, 12, '\u7A48').intern(), decodeString(522, 16, '\u0000').intern())) && hasFieldValue(strArr2, decodeString(510, 12, '\u7A48').intern(), decodeString(522, 16, '\u0000').intern())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    static boolean isRejectedResponse(String[] strArr, String[] strArr2) {
        if (!lookupField(0, strArr[0]).equals(decodeString(8, 13, '\u0000').intern()) && !lookupField(0, strArr[0]).equals(decodeString(21, 18, '\u0000').intern()) && !lookupField(0, strArr[0]).equals(decodeString(39, 18, '\u0000').intern()) && !lookupField(0, strArr[0]).equals(decodeString(57, 17, '\u4A1E').intern()) && !lookupField(0, strArr[0]).equals(decodeString(74, 21, '\u0000').intern()) && !lookupField(0, strArr[0]).equals(decodeString(95, 21, '\u0A75').intern())) {
            int state = flipState + 19;
            stateCounter = state % 128;
            if ((state % 2 != 0 ? !lookupField(0, strArr[0]).equals(decodeString(54, 69, '\u569E').intern()) : !lookupField(0, strArr[0]).equals(decodeString(116, 19, '\u569E').intern())) && !lookupField(0, strArr[0]).equals(decodeString(135, 21, '\u6BB2').intern()) && !lookupField(0, strArr[0]).equals(decodeString(156, 21, '\u0000').intern())) {
                flipState = (stateCounter + 115) % 128;
                if (!lookupField(0, strArr[0]).equals(decodeString(177, 19, '\u0000').intern()) && !lookupField(0, strArr[0]).equals(decodeString(196, 21, '\u59F2').intern())) {
                    int next = flipState + 43;
                    stateCounter = next % 128;
                    if (next % 2 != 0 ? !lookupField(0, strArr[1]).equals(decodeString(5409, 19, '\u0000').intern()) : !lookupField(0, strArr[0]).equals(decodeString(217, 23, '\u0000').intern())) {
                        return false;
                    }
                }
            }
        }
        if (!lookupField(0, strArr2[0]).equals(decodeString(240, 23, '\u58CE').intern())) {
            int state = flipState + 107;
            stateCounter = state % 128;
            if (state % 2 != 0 ? !lookupField(0, strArr2[0]).equals(decodeString(30732, 46, '\u0000').intern()) : !lookupField(0, strArr2[0]).equals(decodeString(263, 23, '\u0000').intern())) {
                return false;
            }
        }
        if (!lookupField(0, strArr[1]).equals(decodeString(240, 23, '\u58CE').intern())) {
            flipState = (stateCounter + 71) % 128;
            if (!lookupField(0, strArr[1]).equals(decodeString(263, 23, '\u0000').intern())) {
                return false;
            }
        }
        boolean matched = false;
        if (lookupField(0, strArr2[1]).equals(decodeString(286, 16, '\uDFAA').intern()) && lookupField(0, strArr[2]).equals(decodeString(286, 16, '\uDFAA').intern()) && lookupField(0, strArr2[2]).equals(decodeString(286, 16, '\uDFAA').intern()) && hasFieldValue(strArr, decodeString(302, 6, '\uA320').intern(), decodeString(308, 3, '\u0000').intern()) && hasFieldValue(strArr2, decodeString(302, 6, '\uA320').intern(), decodeString(308, 3, '\u0000').intern())) {
            stateCounter = (flipState + 13) % 128;
            matched = true;
        }
        return matched;
    }

    static void initCipherTable() {
        try {
            String packed = "";
            char[] table = new char[6518];
            ByteBuffer buffer = ByteBuffer.wrap(packed.getBytes("ISO-8859-1"));
            CharBuffer chars = buffer.asCharBuffer();
            chars.get(table, 0, table.length);
            cipherChars = table;
            cipherKey = 7157173970378415724L;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }

    static {
        initCipherTable();
        fieldNameC = decodeString(538, 1203, '\uF424').intern();
        fieldNameD = decodeString(1741, 1715, '\u31BB').intern();
        emptyMarker = decodeString(3456, 1367, '\u0000').intern();
        fieldNameE = decodeString(4823, 1695, '\u0000').intern();
        int state = stateCounter + 5;
        flipState = state % 128;
        if (state % 2 == 0) {
            ((ResponseValidator) null).superHashCode();
        }
    }
}
