/*
 * Carries the reason for a USB link failure inside a message of type LINK_LAYER_ERROR, which the
 * link layer can route like any other error.
 */
package eu.quamera.baxi.protocols.dfs13;

import eu.quamera.baxi.threadIO.message.Message;

public class DFS13LinkLayerUSBErrorMessage extends Message {
    public enum ErrorReason {

        GENERAL("GENERAL"),
        DEVICE_NOT_FOUND("DEVICE_NOT_FOUND"),
        SCAN("SCAN"),
        READ("READ"),
        WRITE("WRITE"),
        CONNECTION("CONNECTION"),
        CLOSE("CLOSE"),
        /**
         * The string form of INIT is "INITIATE", which differs from the constant's name.
         */
        INIT("INITIATE");



        private String value; //String version
        ErrorReason(String val) {     //constructor
            value = val;
        }
        @Override
        public String toString() { //overriding the toString()
            return value;
        }
    }

    public ErrorReason errorReason;

    public DFS13LinkLayerUSBErrorMessage(ErrorReason reason)
    {
        super(Message.Type.LINK_LAYER_ERROR);
        errorReason = reason;
    }
}
