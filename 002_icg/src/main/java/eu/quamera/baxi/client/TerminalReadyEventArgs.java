package eu.quamera.baxi.client;

import java.util.EventObject;

/**
 * This object holds the content of an 'terminal ready information' message.
 * 
 */
public class TerminalReadyEventArgs extends EventObject {

	private static final long serialVersionUID = 3498939987118303940L;	
	
	/**
	 * Creates a new instance of 'TerminalReady' event content. 
	 * 
	 * @param source the source object
	 */
	public TerminalReadyEventArgs(Object source) {		
		// Carries no data beyond the source; the event itself is the signal that the terminal is
		// ready.
		super(source);
	}
	

}
