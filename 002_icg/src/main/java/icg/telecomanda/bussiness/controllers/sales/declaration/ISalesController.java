/*
 * Declares sale validation and refund requests that return nothing. Their results reach callers
 * only through the listeners registered with the two add methods, so a listener must be added
 * before its request is made.
 */
package icg.telecomanda.bussiness.controllers.sales.declaration;

import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.entities.ResultIsValidSale;
import icg.telecomanda.bussiness.entities.ResultSendRefundSale;
import icg.telecomanda.bussiness.entities.SendRefundSale;

import java.util.List;

public interface ISalesController {

    // ENVÍO DE VENTAS
    // Métodos
    public void IsValidSale(String seriePedido, int numPedido);
    /**
     * products holds the refund lines; the seller is not a parameter and the implementation
     * supplies it.
     */
    public void SendRefund(String seriePedido, int numPedido, int formaPago, List<SendRefundSale> products);
    // Eventos
    public void addOnResultIsValidSaleEvent(IOnValueEventListener<List<ResultIsValidSale>> eventListener);
    public void addOnResultSendRefundEvent(IOnValueEventListener<ResultSendRefundSale> eventListener);
}
