/*
 * Declares seventeen transaction kinds, from Sale to SCAN_QR_CODE, as plain constants without
 * fields or methods.
 */
package icg.gateway.entities;

public enum TransactionType {
    Sale,
    NegativeSale,
    Credit,
    Search,
    Cancellation,
    Return,
    PreAuthorization,
    PostAuthorization,
    AdjustTips,
    BatchClose,
    Void,
    Reverse,
    CashTaxFree,
    DCC,
    TAX_FREE,
    DEFER_PAYMENT,
    SCAN_QR_CODE
}
