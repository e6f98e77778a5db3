package es.lorlavan.paysys.iTPVPC;

import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import es.lorlavan.paysys.Operative.Managers.RedCLSOperativeWithCardData;
import es.lorlavan.paysys.Operative.Managers.RedCLSTaxfreeData;
import es.lorlavan.paysys.Utils.RedCLSTaxfreeProduct;

@RunWith(RobolectricTestRunner.class)
public class RedCLSiTPVPCGenerationTest {

    /**
     * A tax-free request as the Servired gateway builds it when the customer's prompt gets no
     * answer: the holder country is null, and the request is still built.
     */
    @Test
    public void taxFreeRequestWithoutHolderCountryIsBuilt() {
        RedCLSTaxfreeData data = new RedCLSTaxfreeData(
                Collections.singletonList(new RedCLSTaxfreeProduct("Bebidas", "2", "1", "12.10")),
                null, "RTS1", "999008881", "1", "12.10", "978");

        String document = RedCLSiTPVPCGeneration.MSG_TAXFREE(data);

        assertTrue(document, document.contains("<identificadorRTS>RTS1</identificadorRTS>"));
        assertTrue(document, document.contains("<firma>"));
    }

    /**
     * A card sale for a ticket of a series with an accented letter, as the payment screen hands
     * the ticket reference to the gateway: the sale request carries the reference unchanged.
     */
    @Test
    public void saleRequestCarriesAnAccentedTicketReference() throws Exception {
        RedCLSiTPVPCGeneration generation = new RedCLSiTPVPCGeneration("1.0", "999008881", "1", "1",
                "DatosPup", "0100", "clave", RuntimeEnvironment.getApplication(), "firma");
        generation.setIdSesion("S1");

        String document = generation.MSG_iTPVPC_0100_0200_0010_0102_0060(null, "0100",
                new RedCLSOperativeWithCardData(12.5, "CAÑ/17"), RedCLSiTPVPCGeneration.TIPO_OPERACION_PAGO, 978, null);

        // The serializer writes the letter as its character reference.
        assertTrue(document, document.contains("<Factura>CA&#209;/17</Factura>"));
    }
}
