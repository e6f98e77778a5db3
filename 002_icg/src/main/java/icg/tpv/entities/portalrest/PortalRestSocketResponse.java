/*
 * Carries one socket reply: message and shop ids, status, error code and message, plus an order
 * and a billing notification, each kept as a parsed object in a public field and as raw JSON text
 * in a private one. The getters for the error message and both JSON strings return an empty string
 * in place of null.
 */
package icg.tpv.entities.portalrest;

public class PortalRestSocketResponse {
	public int errorCode;
	public int idMessage = -1;
	public int idShop = -1;
	public int status = 0;
	private String errorMessage = null;
	private String orderJSON = null;
	public PortalRestOrder order = null;
	public PortalRestBillingNotification billingNotification = null;
	private String billingNotificationJSON = null;


	public String getErrorMessage() {
		return errorMessage == null? "": errorMessage;
	}


	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}


	public String getOrderJSON() {
		return orderJSON == null? "": orderJSON;
	}


	/**
	 * @param orderInJson
	 *            the orderJSON to set
	 */
	public void setOrderJSON(String orderInJson) {
		this.orderJSON = orderInJson;
	}


	/**
	 * @return the billingNotificationJSON
	 */
	public String getBillingNotificationJSON() {
		return billingNotificationJSON == null? "": billingNotificationJSON;
	}


	/**
	 * @param billingNotificationJSON
	 *            the billingNotificationJSON to set
	 */
	public void setBillingNotificationJSON(String billingNotificationJSON) {
		this.billingNotificationJSON = billingNotificationJSON;
	}	


	@Override
	public String toString() {
		String log = "";
		log += " idMessage: " + idMessage + "\n"
		 + " idShop: " + idShop + " status: " + status + " errorCode: " + errorCode
		 + " errorMessage: " + errorMessage;
		// Each part is appended only when present. Note that errorMessage above is read from the
		// field directly, so a null prints as "null" here, unlike getErrorMessage.
		log += order != null? order.toString(): "";
		log += billingNotification != null? billingNotification.toString(): "";
		return log;
	}
}
