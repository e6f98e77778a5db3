/*
 * Single-method callback for reacting once a shown error is closed.
 */
package icg.telecomanda.pantallas.dialogError;

public interface OnShowErrorListener {
    void OnShowErrorClosed();
}
