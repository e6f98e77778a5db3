/*
 * Carries a numeric error code and a message for failed SDK operations, and logs each instance as
 * it is built. The constructor that takes a cause delegates to the message-only constructor, then
 * takes over the cause's stack trace and prints it.
 */
package es.lorlavan.paysys.Exceptions;

import es.lorlavan.paysys.Utils.Log;

public class RedCLSProcesoErroneoException extends Exception {
    private final int errorCode;
    private final String msgReturn;


    /**
     * Constructor de la clase
     *
     * @param e         Excepción que lanza el error
     * @param msgReturn Mensaje del error
     * @param errorCode Código de error
     */
    public RedCLSProcesoErroneoException(Exception e, String msgReturn, int errorCode) {
        this(msgReturn, errorCode);
        // Replaces this exception's own stack trace with the one from e, so printed traces point
        // at the original failure; e itself is not set as the cause.
        this.setStackTrace(e.getStackTrace());
        printStackTrace();
    }

    /**
     * Constructor de la clase
     *
     * @param msgReturn Mensaje del error
     * @param errorCode Código de error
     */
    public RedCLSProcesoErroneoException(String msgReturn, int errorCode) {
        super(msgReturn);
        this.errorCode = errorCode;
        this.msgReturn = msgReturn;
        // The error code is always stored; logging is skipped only when the message is null.
        if (msgReturn != null) {
            Log.e("RedCLSProcesoErroneoException", "Message:" + msgReturn + " -- ErrorCode:" + errorCode);
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsgReturn() {
        return msgReturn;
    }
}
