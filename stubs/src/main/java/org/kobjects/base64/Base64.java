/*
 * Stand-in for the kobjects Base64 coder that ships with ksoap2 (not served by any registry).
 */
package org.kobjects.base64;

public class Base64 {
    /** Decodes Base64 text; line breaks and other white space in it are skipped. */
    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
