/*
 * Round-trips PUP frames through RedCLSPupGenerationManager and RedCLSPupProcessingManager. Frames
 * are built for a given PUP version and checked for identifier, body, end-of-block position and
 * CRC. They are then fed back as replies whose fields must appear in the XML that responseProcess
 * returns. Further cases cover refusing a damaged CRC and version 13, accepting a reply closed by
 * end-of-block with no CRC, and extracting length-prefixed or @-marked trailing fields.
 */
package es.lorlavan.paysys.PUP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;

@RunWith(RobolectricTestRunner.class)
public class RedCLSPupFramingTest {

    // 2010 reply: indicadorproceso, numeroserie, fabricante, cajon, rn2, vcc, mac1 (40 chars)
    private static final String MSG_2010 = "20100040" + "001" + "SN000000042" + "07" + "03"
            + "12345678" + "ABCDEF" + "87654321";

    /**
     * Message and user timeouts are 30 and 60. MSG2000 writes them as 030 and 060, as the expected
     * body below shows.
     */
    private static RedCLSConfigurationPinPadData config(int pupVersion) {
        RedCLSConfigurationPinPadData config = new RedCLSConfigurationPinPadData();
        config.setPupVersion(pupVersion);
        config.setTimeOutMsg(30);
        config.setTimeOutUser(60);
        return config;
    }

    @Test
    public void generatedFramesCarryTheirCrcAndAReplyParsesBackByVersion() throws Exception {
        byte[] msg2000 = RedCLSPupGenerationManager.MSG2000(config(16), "ES");
        assertEquals("2000", RedCLSPupUtils.recuperaStringIdMsg(msg2000));
        // The body is the id, then a four-digit length 0008, then 030 + 060 + ES, which is 3 + 3 +
        // 2 = 8 characters.
        assertEquals("20000008030060ES", RedCLSPupUtils.recuperaMsgSinCabeceras(msg2000));
        int finBloque = RedCLSPupUtils.posicionCaracteresFinDeBloque(msg2000);
        // The end-of-block marker sits four bytes from the end, so the last two bytes are the CRC.
        // isCrcValid is given the position just past the marker.
        assertEquals(msg2000.length - 4, finBloque);
        assertTrue(RedCLSPupUtils.isCrcValid(msg2000, finBloque + 2));

        // MSG_2010 is wrapped as if it came from the pin pad. Its fields after the 0040 length add
        // up to 3 + 11 + 2 + 2 + 8 + 6 + 8 = 40 characters.
        byte[] reply = RedCLSPupGenerationManager.MSGSWithoutHeaders(config(16), MSG_2010);
        String xml = RedCLSPupProcessingManager.responseProcess(config(16), reply);
        assertTrue(xml, xml.contains("<id>2010</id>"));
        assertTrue(xml, xml.contains("<numeroserie>SN000000042</numeroserie>"));
        assertTrue(xml, xml.contains("<mac1>87654321</mac1>"));
    }

    @Test
    public void replyWithABadCrcOrAnUnknownPupVersionIsRefused() throws Exception {
        byte[] reply = RedCLSPupGenerationManager.MSGSWithoutHeaders(config(14), MSG_2010);
        // Flipping the lowest bit of the last byte damages the CRC while leaving the frame length
        // unchanged.
        reply[reply.length - 1] ^= 0x01;
        try {
            RedCLSPupProcessingManager.responseProcess(config(14), reply);
            fail("a frame with a wrong CRC was accepted");
        } catch (RedCLSProcesoErroneoException e) {
            assertEquals(1011, e.getErrorCode());
        }
        try {
            // Version 13 is refused while the message is built, with code 1020, whereas versions
            // 14 and 16 build in the other tests here.
            RedCLSPupGenerationManager.MSG2000(config(13), "ES");
            fail("an unknown PUP version built a message");
        } catch (RedCLSProcesoErroneoException e) {
            assertEquals(1020, e.getErrorCode());
        }
    }

    @Test
    public void replyEndingWithEndOfBlockIsProcessed() throws Exception {
        byte[] reply = RedCLSPupGenerationManager.MSGSWithoutHeaders(config(16), MSG_2010);
        // the same reply closed by DLE ETB, with no CRC after it
        byte[] block = java.util.Arrays.copyOf(reply, reply.length - 2);
        // The copy has already dropped the two CRC bytes; 23 then replaces the last remaining
        // byte, so the reply ends on the marker alone.
        block[block.length - 1] = 23;
        String xml = RedCLSPupProcessingManager.responseProcess(config(16), block);
        assertTrue(xml, xml.contains("<mac1>87654321</mac1>"));
    }

    @Test
    public void cardNumberReplyKeepsTheCardDataAfterTheProprietaryData() throws Exception {
        // Near the end come two length-prefixed fields: P, then 04 and PROP, and T, then 08 and
        // CARDDATA. Both must be extracted, with the card data read after the proprietary data.
        String msg1012 = "1012" + "0000" + "1" + "0" + "06" + "123456" + "1" + "2" + "0016" + "4000000000000002"
                + "2512" + "00000" + "ABCDEF" + "P" + "04" + "PROP" + "T" + "08" + "CARDDATA";
        byte[] reply = RedCLSPupGenerationManager.MSGSWithoutHeaders(config(16), msg1012);
        String xml = RedCLSPupProcessingManager.responseProcess(config(16), reply);
        assertTrue(xml, xml.contains("<datospropietarios>PROP</datospropietarios>"));
        assertTrue(xml, xml.contains("<datostarjetacifrados>CARDDATA</datostarjetacifrados>"));
    }

    @Test
    public void versionedReplyWithAnAtSignInTheCipheredAnswerKeepsItsSignature() throws Exception {
        // The ciphered answer A@BC contains an @ of its own, and the signature follows a separate
        // @0002 marker with length 0004. The signature must still come out whole despite the
        // earlier @.
        String msg100 = "0100" + "0000" + "06" + "123456" + "1" + "2" + "0004" + "A@BC" + "0000"
                + "000000000000000000000000000000" + "ABCDEF" + "@0002" + "0004" + "SIGN";
        byte[] reply = RedCLSPupGenerationManager.MSGSWithoutHeaders(config(14), msg100);
        String xml = RedCLSPupProcessingManager.responseProcess(config(14), reply);
        assertTrue(xml, xml.contains("<firma>SIGN</firma>"));
    }
}
