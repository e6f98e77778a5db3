package es.lorlavan.paysys.iTPVPC;

import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
