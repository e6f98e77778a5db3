package eu.quamera.baxi.util;

/**
 * Byte, character and hex conversions used when DFS-13 frames are built and read. Each frame byte
 * stands for one 8-bit character.
 */
public class Conversions {

    /**
     * Returns the first length characters as bytes, one byte per character.
     */
    public static byte[] charArr2ByteArr(char[] charArr, int length) {
        byte[] byteArr = new byte[length];
        for (int i = 0; i < length; i++) {
            byteArr[i] = (byte) charArr[i];
        }
        return byteArr;
    }

    /**
     * Returns the first length bytes as characters, each byte read as unsigned (0..255).
     */
    public static char[] byteArr2CharArr(byte[] byteArr, int length) {
        char[] charArr = new char[length];
        for (int i = 0; i < length; i++) {
            charArr[i] = (char) (byteArr[i] & 0xFF);
        }
        return charArr;
    }

    /**
     * Replaces, in place and within the first length bytes, every byte equal to from by to.
     */
    public static void replaceCharInByteArr(char from, char to, byte[] byteArr, int length) {
        for (int i = 0; i < length && i < byteArr.length; i++) {
            if (byteArr[i] == (byte) from) {
                byteArr[i] = (byte) to;
            }
        }
    }

    /**
     * Upper-case hexadecimal form of the value, e.g. 12592 gives "3130".
     */
    public static String toHex(int value) {
        return Integer.toHexString(value).toUpperCase();
    }
}
