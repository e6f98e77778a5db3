/*
 * Gson model of one payment method of a terminal in the merchant-detail reply (paymethods array).
 */
package es.lorlavan.paysys.Operative.DTO;

public class VirtualPaymentMethod {
    private int idPaymentMethod;

    public int getIdPaymentMethod() {
        return idPaymentMethod;
    }
}
