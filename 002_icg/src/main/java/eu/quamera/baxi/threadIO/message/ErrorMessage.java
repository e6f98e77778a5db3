/*
 * Message posted with Type.LINK_LAYER_ERROR that records an int reason, normally one of the
 * ErrorReason constants.
 */
package eu.quamera.baxi.threadIO.message;

public class ErrorMessage extends Message {

    int errorReason;

    public ErrorMessage(int reason) {
        super(Type.LINK_LAYER_ERROR);

        errorReason = reason;
    }

    public static final class ErrorReason {

        public static final int TIMEOUT = 0;
        public static final int SOCKET = 1;
        public static final int MESSAGE_LENGTH = 2;

        /**
         * The private constructor keeps ErrorReason a holder of constants only.
         */
        private ErrorReason() {
        }
    }
}
