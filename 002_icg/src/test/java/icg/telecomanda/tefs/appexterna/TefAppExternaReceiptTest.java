/*
 * Checks that generarComprobante turns the external app's receipt XML into printable text: each
 * ReceiptLine becomes one newline-ended line, and format ranges and paper cuts become inline
 * markers.
 */
package icg.telecomanda.tefs.appexterna;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TefAppExternaReceiptTest {

    @Test
    public void receiptXmlOfTheExternalAppBecomesPrintableTextWithMarkers() {
        String xml = "<Receipt>"
                + "<ReceiptLine type=\"TEXT\"><Formats><Format from=\"1\" to=\"3\">BOLD</Format></Formats><Text>abcd</Text></ReceiptLine>"
                + "<ReceiptLine type=\"TEXT\"><Text>TOTAL 12.50</Text></ReceiptLine>"
                + "<ReceiptLine type=\"CUT_PAPER\"/>"
                + "</Receipt>";

        String receipt = new TefAppExterna("com.example.pay").generarComprobante(xml, false);

        // The format range from 1 to 3 over "abcd" wraps "bc", which are zero-based characters 1
        // and 2.
        assertEquals("a##ININEGRITA##bc##FINNEGRITA##d\nTOTAL 12.50\n##CUTPAPER##\n", receipt);
    }
}
