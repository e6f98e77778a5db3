/*
 * Mutable holder for a TLD type and its data bytes, defaulting to empty values.
 */
package eu.quamera.baxi.client;

public class TLDReceivedArgs {
	
	public String TldType;
	public byte[] TldData;
	
	public TLDReceivedArgs() {
		this("", new byte[0]);
	}
	public TLDReceivedArgs(String TldType, byte[] TldData) {
		this.TldType = TldType;
		this.TldData = TldData;
	}

}
