package icg.telecomanda.bussiness.controllers.total;

import static org.junit.Assert.assertEquals;

import icg.telecomanda.bussiness.controllers.ServerSessionBase;
import icg.telecomanda.bussiness.entities.Ticket;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Subtotal, total and payment (jobs 73-82) through the total controller, as the total screen drives it. */
@RunWith(RobolectricTestRunner.class)
public class TotalJobsTest extends ServerSessionBase {

    private ITotalController openTotal(Ticket ticket) throws Exception {
        ITotalController total = injector.getInstance(ITotalController.class);
        total.setOnControllerTotalListener(listener(ITotalControllerListener.class));
        total.initController(ticket, false, false);
        await("onControllerInizialized");
        total.loadFormasPago(false);
        await("onFormasPagoLoaded");
        total.addFormaPago(total.getDefaultPaymentMean(true).getId(), true);
        return total;
    }

    /** A checkout discount lowers the amount to collect; cash typed above it gives change; the sale closes. */
    @Test
    public void discountedTicketPaidInCashGivesChange() throws Exception {
        Ticket ticket = sell(1, 4, 2).getTicket();
        ITotalController total = openTotal(ticket);
        BigDecimal full = total.getImporteACobrar().toBigDecimal();

        total.changeDto(10.0);
        await("onCambiarImporteFinished");
        BigDecimal discounted = total.getImporteACobrar().toBigDecimal();
        assertEquals(0, full.multiply(new BigDecimal("0.9")).compareTo(discounted));

        for (char key : "10\r".toCharArray())
            total.sendKey(key);
        await("onCambioChanged");
        // the excess over the amount (change) comes back negative
        assertEquals(0, discounted.subtract(new BigDecimal(10)).compareTo(total.getImporteSobrante()));

        total.totalize(0, 0, 0, false, 0, 0, false, "", false);
        await("onTotalizeFinished");
    }
}
