/*
 * Sends sale validation and refund requests to the injected web service, each on its own new
 * thread, and delivers the outcome to listeners through injected ValueEvent fields. Success and
 * failure both end in exactly one fired result per call. On an exception the message is logged and
 * a result built from false plus that message is fired, so listeners never have to tell a thrown
 * error apart from a rejected request. A refund adds the code of the seller selected at the moment
 * its thread runs.
 */
package icg.telecomanda.bussiness.controllers.sales.implementation;

import com.google.inject.Inject;

import icg.common.guice.events.IOnValueEventListener;
import icg.common.guice.events.ValueEvent;
import icg.telecomanda.bussiness.controllers.sales.declaration.ISalesController;
import icg.telecomanda.bussiness.entities.LogRegister;
import icg.telecomanda.bussiness.entities.ResultIsValidSale;
import icg.telecomanda.bussiness.entities.ResultSendRefundSale;
import icg.telecomanda.bussiness.entities.SendRefundSale;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.bussiness.webservice.interfaces.ISalesWebService;

import java.util.ArrayList;
import java.util.List;

public class SalesController implements ISalesController {
    @Inject private ISelectedSellerModel selectedSeller;
    @Inject protected ISalesWebService sendSales;
    @Inject private LogRegister log;

    public SalesController() {
    }

    // ENVÍO DE VENTAS
    // Métodos
    public void IsValidSale(final String seriePedido, final int numPedido){

        // A new thread is started for each call, so two calls made close together may fire their
        // results in either order, and listeners run on these worker threads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Llamada al WebService
                    List<ResultIsValidSale> resultIsValidSale = sendSales.isValidSale(seriePedido, numPedido);

                    // Evento respuesta
                    resultIsValidSaleEvent.fireEvent(resultIsValidSale);
                } catch (Exception e) {
                    // LogRegister
                    log.writeLog("(SalesController) -> isValidSale() - EXCEPTION... " + e.getMessage());

                    // On failure the listener still gets a list, of exactly one entry built from
                    // false and the exception message, so the success path and the failure path
                    // give the same payload type.
                    List<ResultIsValidSale> resultIsValidSale = new ArrayList<ResultIsValidSale>();
                    resultIsValidSale.add(new ResultIsValidSale(false, e.getMessage()));

                    // Evento respuesta
                    resultIsValidSaleEvent.fireEvent(resultIsValidSale);
                }

            }
        }).start();
    }
    /**
     * Every argument is final because the anonymous Runnable captures it.
     */
    public void SendRefund(final String seriePedido, final int numPedido, final int formaPago, final List<SendRefundSale> products){

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The seller is read inside the thread, not when SendRefund is called. If
                // getSelectedSeller() returns null, the resulting NullPointerException lands in
                // the catch and is reported as a failed refund.
                try {
                    // ID Vendedor
                    int idSeller = selectedSeller.getSelectedSeller().getCodVendedor();

                    // Llamada al WebService
                    ResultSendRefundSale resultSendRefundSale = sendSales.sendRefund(seriePedido, numPedido, idSeller, formaPago, products);

                    // Evento respuesta
                    resultSendRefundEvent.fireEvent(resultSendRefundSale);
                } catch (Exception e) {
                    // LogRegister
                    log.writeLog("(SalesController) -> SendRefund(" + seriePedido + "," + String.valueOf(numPedido) + "," + String.valueOf(formaPago) + ") - EXCEPTION... " + e.getMessage());

                    // Evento respuesta
                    resultSendRefundEvent.fireEvent(new ResultSendRefundSale(false, e.getMessage()));
                }
            }
        }).start();
    }

    // Eventos
    @Inject private ValueEvent<List<ResultIsValidSale>> resultIsValidSaleEvent;
    /**
     * Listeners added here receive the result of every later IsValidSale call on this instance,
     * not only the next one.
     */
    public void addOnResultIsValidSaleEvent(IOnValueEventListener<List<ResultIsValidSale>> eventListener) {
        resultIsValidSaleEvent.addListener(eventListener);
    }
    public void removeOnResultIsValidSaleEvent(IOnValueEventListener<List<ResultIsValidSale>> eventListener) {
        resultIsValidSaleEvent.removeListener(eventListener);
    }
    /**
     * Fires the same event that the worker threads fire, so listeners can't tell a result pushed
     * from here from one that came back from the web service.
     */
    public void fireResultIsValidSaleEvent(List<ResultIsValidSale> response) {
        resultIsValidSaleEvent.fireEvent(response);
    }

    /**
     * Although these event fields are declared after the methods, field injection fills them when
     * the object is built, before any request thread can fire them.
     */
    @Inject private ValueEvent<ResultSendRefundSale> resultSendRefundEvent;
    public void addOnResultSendRefundEvent(IOnValueEventListener<ResultSendRefundSale> eventListener) {
        resultSendRefundEvent.addListener(eventListener);
    }
    public void removeOnResultSendRefundEvent(IOnValueEventListener<ResultSendRefundSale> eventListener) {
        resultSendRefundEvent.removeListener(eventListener);
    }
    /**
     * Like fireResultIsValidSaleEvent, this delivers a refund result to listeners without calling
     * the web service.
     */
    public void fireResultSendRefundEvent(ResultSendRefundSale response) {
        resultSendRefundEvent.fireEvent(response);
    }

}
