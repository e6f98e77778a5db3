package es.lorlavan.paysys.Operative.Managers;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedCLSQueryTicketCloudResponseTest {

    /**
     * A ticket reply whose result block comes first: its literal elements become the receipt
     * lines, without the PIN flag or the whitespace between them.
     */
    @Test
    public void ticketReplyKeepsItsReceiptLines() {
        String reply = "<Consultas><resultadoOperacion><Literales>\n"
                + "  <Linea>COMERCIO</Linea>\n"
                + "  <AutenticadoPorPin>S</AutenticadoPorPin>\n"
                + "  <Linea>TOTAL 10,00</Linea>\n"
                + "</Literales></resultadoOperacion></Consultas>";

        RedCLSQueryTicketCloudResponse response = new RedCLSQueryTicketCloudResponse(reply);

        assertEquals(Arrays.asList("COMERCIO", "TOTAL 10,00"), response.getTransactionData().getLiterals());
    }
}
