/*
 * Holds the reply to a payment or refund request: the result code and message kept by the parent
 * class, an order id, and a nested card ticket filled from the same JSON string.
 */
package icg.telecomanda.tefs.comercia;

import org.json.JSONException;
import org.json.JSONObject;

public class ComerciaResponseTransaction extends ComerciaResponse {
	private String orderID;
	private ComerciaTicket ticket;
	
	private static final long serialVersionUID = 1925079148406961445L;
	
	public ComerciaResponseTransaction() {
		orderID = "";
		ticket = new ComerciaTicket();
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public ComerciaTicket getTicket() {
		return ticket;
	}

	public void setTicket(ComerciaTicket ticket) {
		this.ticket = ticket;
	}
	
	/**
	 * Only keys present in the JSON overwrite values, and a ticket key is parsed into the existing
	 * ticket object, which therefore must not be null.
	 */
	public void setJSONResponse(String jsonResponse) throws JSONException {
		JSONObject object = new JSONObject(jsonResponse);

        if (object.has("resultCode"))
        	setResultCode(object.getInt("resultCode"));
        
        if (object.has("resultMessage"))
        	setResultMessage(object.getString("resultMessage"));
        
        if (object.has("orderId"))
        	setOrderID(object.getString("orderId"));
        
        if (object.has("ticket"))
        	getTicket().setJSONResponse(object.getJSONObject("ticket"));
	}	
}
