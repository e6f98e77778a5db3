/*
 * Callback pair for a web service test, one taking no arguments and one taking a message string.
 */
package icg.telecomanda.bussiness.model.interfaces;

public interface OnTestWebServiceListener{
    void OnConnectionWSOK();
    void OnConnectionWSKO(String message);
}
