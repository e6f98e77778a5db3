/*
 * Enumerates three receipt event kinds: opening options, closing options, and entering a
 * reference.
 */
package icg.telecomanda.controls;

public enum ReceiptEventType {
    openOptions,
    closeOptions,
    enterReference
}
