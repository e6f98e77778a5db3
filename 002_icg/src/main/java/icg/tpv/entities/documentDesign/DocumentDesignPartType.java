/*
 * Kinds of section a document design can hold, one per DocumentDesign part.
 */
package icg.tpv.entities.documentDesign;

public enum DocumentDesignPartType {
    SHOP_HEADER, DOCUMENT_HEADER, VOUCHER, DEPOSIT, LINES, SUBTOTAL, TAXES, TOTAL,
    PAYMENT_MEANS, GATEWAY_RECEIPT,
    FREE_TEXT, CUSTOMER, PROVIDER, FOOTER
}
