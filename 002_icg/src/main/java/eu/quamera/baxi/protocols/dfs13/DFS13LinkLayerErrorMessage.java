/*
 * Reports a link-layer failure to the message layer as a LINK_LAYER_ERROR message tagged with one
 * of four reasons. The enum's toString returns text equal to the constant name.
 */
package eu.quamera.baxi.protocols.dfs13;

import eu.quamera.baxi.threadIO.message.Message;

public class DFS13LinkLayerErrorMessage extends DFS13Message {
    public enum ErrorReason {
        INIT("INIT"),
        TIMEOUT("TIMEOUT"),
        SOCKET("SOCKET"),
        MESSAGE_LENGTH("MESSAGE_LENGTH");

        private String value;

        private ErrorReason(String val) {
            this.value = val;
        }

        @Override
        public String toString() { return this.value; }
    }

    public ErrorReason errorReason;

	public DFS13LinkLayerErrorMessage(ErrorReason reason) {
		super(Message.Type.LINK_LAYER_ERROR);
		this.errorReason = reason;
	}
}
