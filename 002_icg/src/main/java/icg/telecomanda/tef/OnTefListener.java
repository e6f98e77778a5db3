/*
 * Callbacks that report TEF initialization completion, progress messages and error messages to a
 * listener.
 */
package icg.telecomanda.tef;

public interface OnTefListener {
    void onTefInitialized();
    void onProgress(String message);
    void onError(String message);
}
