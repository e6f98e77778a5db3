/*
 * Declares a callback that reports which OperationTypeWS finished, either getSellers or getRooms.
 */
package icg.telecomanda.bussiness.webservice.interfaces;

public interface OnWebserviceOperationFinishedListener {

    enum OperationTypeWS{
        getSellers(),
        getRooms();
    }

    void OnOperationWebServiceFinished(OperationTypeWS operation);
}
