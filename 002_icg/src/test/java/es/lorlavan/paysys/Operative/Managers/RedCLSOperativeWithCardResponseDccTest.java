/*
 * Builds a card operation response from a gateway XML reply for a sale paid in the card's
 * currency. It checks where each conversion field lands in the DCC selection data, and that both
 * the transaction and its DCC data are flagged as DCC.
 */
package es.lorlavan.paysys.Operative.Managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedCLSOperativeWithCardResponseDccTest {

    /**
     * A card sale paid in the card's currency, as the pinpad manager builds its response: the
     * conversion fields land on the DCC data the gateway reads, the first ImporteDivisa being the
     * amount charged.
     */
    @Test
    public void dccSaleReplyFillsTheConversionAndMarksTheSaleAsDcc() {
        String reply = "<Operaciones><ResultadoOperacion>"
                + "<Importe>10.00</Importe><Moneda>978</Moneda>"
                + "<ImporteDivisa>11.50</ImporteDivisa><ImporteDivisa>99.00</ImporteDivisa>"
                + "<CodigoDivisa>840</CodigoDivisa><NombreDivisa>USD</NombreDivisa>"
                + "<TasaDivisaSinComision>1.15</TasaDivisaSinComision><TasaDivisaConComision>1.18</TasaDivisaConComision>"
                + "<NombreEntTermAct>BANCO</NombreEntTermAct>"
                + "</ResultadoOperacion></Operaciones>";

        RedCLSOperativeWithCardResponse response = new RedCLSOperativeWithCardResponse(reply, true);

        RedCLSDccSelectionData dcc = response.getTransactionData().getDccSelectionData();
        assertTrue(response.getTransactionData().isDCC());
        assertTrue(dcc.getIsDCCOperation());
        // The reply holds two ImporteDivisa elements, and 11.5 is the first of them; it equals
        // 10.00 × 1.15 at the rate without commission. The 0.001 delta absorbs floating-point
        // error in the parsed double.
        assertEquals(11.5, dcc.getCurrencyChangeAmount(), 0.001);
        assertEquals("840", dcc.getCurrencyChangeCode());
        assertEquals("USD", dcc.getCurrencyChangeName());
        assertEquals("1.15", dcc.getCurrencyRateWithOutCommission());
        assertEquals("1.18", dcc.getCurrencyRateWithCommission());
        assertEquals("BANCO", dcc.getNameEntTermAct());
    }
}
