/*
 * Parses a JSON payment reply into ComerciaResponseTransaction and builds sale vouchers from it
 * with TefComercia. The test first checks the parsed result code, order id and masked card number.
 * It then renders the voucher twice, once with the last argument false and once with it true. Both
 * copies must show the amount and the reformatted date and time, but only the first one carries
 * the dotted line.
 */
package icg.telecomanda.tefs.comercia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import icg.telecomanda.tef.OperationType;

@RunWith(RobolectricTestRunner.class)
public class TefComerciaVoucherTest {

    /**
     * Amount is in cents, so 1250 appears as 12.50 next to the Currency. The Date and Time digits
     * are reformatted as day/month/year and hours:minutes, as the asserts below check.
     */
    private static final String PAYMENT_REPLY = "{\"resultCode\":1000,\"resultMessage\":\"OK\",\"orderId\":\"A17\","
            + "\"ticket\":{\"Amount\":1250,\"Currency\":\"EUR\",\"CardNumber\":\"************4242\","
            + "\"SignatureIndicator\":\"1\",\"Date\":\"20261218\",\"Time\":\"1430\",\"MerchantId\":\"123\","
            + "\"MerchantName\":\"Bar Centro\",\"Location\":\"Valencia\",\"CardIssuer\":\"VISA\",\"TerminalId\":\"T1\"}}";

    @Test
    public void paymentReplyBecomesTheVoucherWithSignatureOnlyOnTheMerchantCopy() throws Exception {
        ComerciaResponseTransaction response = new ComerciaResponseTransaction();
        response.setJSONResponse(PAYMENT_REPLY);

        assertEquals(1000, response.getResultCode());
        assertEquals("A17", response.getOrderID());
        assertEquals("************4242", response.getTicket().getCardNumber());

        TefComercia tef = new TefComercia(2011);
        String merchantCopy = tef.generateVoucher(response, OperationType.VENTA, false);
        String customerCopy = tef.generateVoucher(response, OperationType.VENTA, true);

        assertTrue(merchantCopy.contains("12.50 EUR"));
        assertTrue(merchantCopy.contains("18/12/2026 14:30"));
        // The dotted line is the signature space: the merchant copy (false) has it and the
        // customer copy (true) does not.
        assertTrue(merchantCopy.contains(".........................................."));
        assertFalse(customerCopy.contains(".........................................."));
    }
}
