package eu.quamera.baxi.client;

import java.util.EventObject;

/**
 * This object holds the contents of a message received after request of
 * configuration information.
 * 
 */
public class StdRspReceivedEventArgs extends EventObject {

	private static final long serialVersionUID = -7906024300015370719L;
	
	private String _response;
	
	
	/**
	 * Creates a new instance of the holder for the content received in the message received after request of
	 * configuration information.
	 * 	
	 * @param source the object source 
	 */
	public StdRspReceivedEventArgs(Object source) {		
		// The response stays null when this constructor is used, so getResponse returns null
		// rather than an empty string.
		super(source);
	}
	
	/**
	 * Creates a new instance of the holder for the content received in the message received after request of
	 * configuration information.
	 * 	
	 * @param source the object source 
	 * @param response the response data
	 */
	public StdRspReceivedEventArgs(Object source, String response) {		
		super(source);
		// The string is stored as given; null is accepted and passed on unchanged to the getter.
		_response = response;
	}
	
	
	/**
	 * Gets the standard response.
	 * 
	 * @return the response
	 */
	public String getResponse() {
		return _response;
	}

}
