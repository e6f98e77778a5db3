package es.lorlavan.paysys.iTPVPC;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RedCLSiTPVPCUtilsTest {

    /** An approved reply whose last EMV tag is the authorisation response code 8A "00". */
    @Test
    public void arcThatEndsTheReplyIsRead() {
        String msgPinPad = "39353035303030303030383030303841303233303330";

        assertEquals("00", RedCLSiTPVPCUtils.analizarTagEmv8AARC(msgPinPad));
    }

    /** The captured signature sent to the server: every character takes two hex digits. */
    @Test
    public void signatureBytesBelowSixteenKeepTwoHexDigits() {
        assertEquals("410142", RedCLSiTPVPCUtils.asciiToHex("A\u0001B"));
    }
}
