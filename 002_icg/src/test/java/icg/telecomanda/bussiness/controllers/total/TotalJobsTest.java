package icg.telecomanda.bussiness.controllers.total;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import icg.telecomanda.bussiness.controllers.ServerSessionBase;
import icg.telecomanda.bussiness.controllers.sell.declaration.ISellController;
import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.entities.ETipoConfigTef;
import icg.telecomanda.bussiness.entities.MotivoDto;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.Total;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.webservice.interfaces.ITotalWebService;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Subtotal, total and payment through the total controller, as the total screen drives it. */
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
        assertTrue(full.signum() > 0);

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

    /**
     * A card payment first takes a pre-bill (subtotal) of the ticket: its series and number, the
     * reference the total screen hands to the card-terminal screen, come back on the ticket.
     */
    @Test
    public void cardPaymentGetsThePreBillNumberForTheTerminal() throws Exception {
        Ticket ticket = sell(1, 6, 1).getTicket();
        ITotalController total = openTotal(ticket);
        total.changeFormaPago(1, total.getFormasPago().getPaymentMeanByCode(2), true, true);
        assertEquals(2, total.getPaymentsTicket().get(0).getIdPayment());

        total.doSubtotal(total.getPrintDesign(), false, true);
        await("onSubTotalFinished");
        assertEquals("S", ticket.getHeader().getSerieSubtotal());
        assertTrue(ticket.getHeader().getNumeroSubtotal() > 0);
    }

    /**
     * A reason discount given as an amount becomes its percentage of the opening total (0.24 of
     * 2.40 is 10 %); a cash mean that rounds to 0.10, midpoint up, then rounds 2.16 up to 2.20.
     */
    @Test
    public void amountDiscountAndCashRoundedToTenCents() throws Exception {
        Ticket ticket = sell(1, 3, 2).getTicket();
        ITotalController total = openTotal(ticket);
        assertEquals(0, new BigDecimal("2.40").compareTo(total.getImporteACobrar().toBigDecimal()));
        MotivoDto reason = new MotivoDto();
        reason.setIdMotivo(1);
        reason.setTipo(1);
        reason.setDescuento(0.24f);
        total.changeMotivoDto(reason, true);
        await("onChangeMotivoDtoFinished");
        assertEquals(10.0, ticket.getHeader().getDto(), 0.001);
        assertEquals(0, new BigDecimal("2.16").compareTo(total.getImporteACobrar().toBigDecimal()));

        total.changeFormaPago(1, total.getFormasPago().getPaymentMeanByCode(3), true, true);
        assertEquals(0.04, total.getRounding().doubleValue(), 0.00001);
        assertEquals(0, new BigDecimal("2.20").compareTo(total.getPaymentsTicket().get(0).getAmount().toBigDecimal()));
    }

    /**
     * Part payment: 1 typed and entered on 2.40 leaves a second line with the 1.40 still due;
     * deleting that line gives its share back to the first, which again holds the whole 2.40.
     */
    @Test
    public void partPaymentAddsALineForTheRestAndDeletingItGivesItBack() throws Exception {
        ITotalController total = openTotal(sell(1, 5, 2).getTicket());
        for (char key : "1\r".toCharArray())
            total.sendKey(key);
        assertEquals(2, total.getPaymentsTicket().size());
        assertEquals(0, BigDecimal.ONE.compareTo(total.getPaymentsTicket().get(0).getAmount().toBigDecimal()));
        assertEquals(0, new BigDecimal("1.40").compareTo(total.getPaymentsTicket().get(1).getAmount().toBigDecimal()));

        total.sendKey('\n');
        assertEquals(1, total.getPaymentsTicket().size());
        assertEquals(0, new BigDecimal("2.40").compareTo(total.getPaymentsTicket().get(0).getAmount().toBigDecimal()));
    }

    /** A customer chosen at checkout takes over the sent order, which is then closed under that customer. */
    @Test
    public void customerChosenAtCheckoutTakesTheOrder() throws Exception {
        Ticket ticket = sell(2, 1, 1).getTicket();
        ITotalController total = openTotal(ticket);
        Customer customer = new Customer();
        customer.setId(2);
        customer.setName("Restaurantes Sol SL");
        total.changeCustomer(customer, null);
        await("onCustomerChanged");
        assertEquals(2, ticket.getId().getClientId());

        total.totalize(0, 0, 0, false, 0, 0, false, "", false);
        await("onTotalizeFinished");
    }

    /** A pin-pad total sent with the send-always flag (forced reload) takes the ticket's unsent line along. */
    @Test
    public void pinPadTotalSentAlwaysTakesTheUnsentLine() throws Exception {
        ISellController sell = sell(2, 3, 1);
        Ticket ticket = sell.getTicket();
        sell.selectProductFromList(ticket.getLineas().get(0).getProduct().getProductId());
        injector.getInstance(ITotalWebService.class).totalizePinPad(new Total().withAmount(new Amount(1)), ticket.getId(), 0, 0, 0,
                false, false, ticket, "", "", new ArrayList<String>(), new ArrayList<String>(), false, "", true);
        assertTrue(server.getDocuments().toString().endsWith(" 2.40]"));
    }

    /** A tip stays in the amount to collect when the card it was sent with is refused (no card number). */
    @Test
    public void tipStaysInTheAmountWhenTheCardIsRefused() throws Exception {
        ITotalController total = openTotal(sell(2, 2, 1).getTicket());
        total.changeTip(new Amount(1));
        BigDecimal withTip = total.getImporteACobrar().toBigDecimal();
        total.setTipoConfigTefSeleccionado(ETipoConfigTef.TipoConfigTef.config1);
        total.doElectronicPay(total.getFormasPago().getPaymentMeanByCode(2), "", "", "", "", "", "", "");
        assertTrue(await("onMessage").contains("Tarjeta no valida"));
        assertEquals(0, withTip.compareTo(total.getImporteACobrar().toBigDecimal()));
    }
}
