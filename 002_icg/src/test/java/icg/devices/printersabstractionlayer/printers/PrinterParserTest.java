/*
 * Feeds printer definition XML to PrinterParser and checks the maps it fills. The bundled
 * "ESC/POS" definition, read through ResourceGetter, must give specific byte arrays for an escape
 * code and a locale, and an Integer for an error code. Each of the malformed inputs must throw
 * ParsePrinterException.
 */
package icg.devices.printersabstractionlayer.printers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import icg.devices.utils.ResourceGetter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class PrinterParserTest {

    @Test
    public void shippedEscPosDefinitionGivesItsSequences() throws Exception {
        PrinterParser parser = new PrinterParser();
        try (InputStream definition = ResourceGetter.getPrinterDefinition("ESC/POS")) {
            parser.parseFile(definition);
        }
        assertArrayEquals(new byte[]{27, 69, 1}, parser.getEscapeCodes().get("BOLD_ON"));
        assertEquals(Integer.valueOf(96), parser.getErrorCodes().get("NO_PAPER_DETECTED"));
        assertArrayEquals(new byte[]{27, 116, 16}, parser.getLocales().get("es"));
    }

    @Test
    public void badDefinitionsAreRefused() {
        // Each string is wrong in one way: a byte token that is not a number, a value of 256 that
        // does not fit in a byte, a mask that is not a number, and an element left unclosed.
        String[] bad = {
                "<printer><escapeCode name=\"BOLD_ON\" value=\"27,E,1\"/></printer>",
                "<printer><escapeCode name=\"CUT\" value=\"29,256\"/></printer>",
                "<printer><errorCode name=\"COVER_OPEN\" mask=\"four\"/></printer>",
                "<printer><escapeCode name=\"INIT\" value=\"27,64\"></printer>"};
        for (String definition : bad) {
            try {
                // A new parser for each input means that nothing parsed from one definition can
                // affect the next.
                new PrinterParser().parseFile(new ByteArrayInputStream(definition.getBytes(StandardCharsets.UTF_8)));
                fail("accepted " + definition);
            } catch (ParsePrinterException expected) {
            }
        }
    }
}
