/*
 * Event carrying a TLD type and raw bytes; the source-only constructor sets empty values, not
 * nulls.
 */
package eu.quamera.baxi.client;

import java.util.EventObject;

public class TLDReceivedEventArgs extends EventObject {

	private static final long serialVersionUID = -3727930588103698126L;
	
	public String TldType;
	public byte[] TldData;
	
	public TLDReceivedEventArgs(Object source) {		
		super(source);
		TldType = "";
		TldData = new byte[0];
	}
	
	public TLDReceivedEventArgs(Object source, String TldType, byte[] TldData) {
		super(source);
		this.TldType = TldType;
		// The array is kept as passed, so later changes by the caller show through.
		this.TldData = TldData;
	}

}
