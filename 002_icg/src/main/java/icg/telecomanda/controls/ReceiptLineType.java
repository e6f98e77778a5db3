/*
 * Enumerates receipt line kinds; newLine is currently the only constant.
 */
package icg.telecomanda.controls;

public enum ReceiptLineType {
    newLine
}
