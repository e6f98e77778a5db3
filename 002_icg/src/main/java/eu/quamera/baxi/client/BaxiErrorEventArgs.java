package eu.quamera.baxi.client;

import java.util.EventObject;

/**
 * Content of an error event: the BAXI error code and its text.
 */
public class BaxiErrorEventArgs extends EventObject {

    private static final long serialVersionUID = 1L;

    private int errorCode;
    private String errorString;

    public BaxiErrorEventArgs(Object source, int errorCode, String errorString) {
        super(source);
        this.errorCode = errorCode;
        this.errorString = errorString;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorString() {
        return errorString;
    }
}
