package eu.quamera.baxi.protocols.dfs13;

import eu.quamera.baxi.threadIO.message.Message;

public class DFS13LinkLayerControlMessage extends DFS13Message {
    /**
     * toString returns the same text as the constant name.
     */
    public enum LinkControl {
        CONNECT("CONNECT"),
        DISCONNECT("DISCONNECT");

        private String value;

        private LinkControl(String val) {
            this.value = val;
        }

        @Override
        public String toString() { return this.value; }
    }

    /**
     * Tells the link layer whether to connect or disconnect.
     */
    public LinkControl linkControl;

    /**
     * This class represents a Link Layer Control event.
     * The control parameter is used to identify if the Link Layer should
     * Connect or Disconnect.
     * @param ctrl
     */
	public DFS13LinkLayerControlMessage(LinkControl ctrl) {
		super(Message.Type.LINK_LAYER_CONTROL);
        this.linkControl = ctrl;
        // Command byte 0x01 marks a link-control event rather than a protocol frame.
        _cmd = (byte) 0x01;
    }
}
