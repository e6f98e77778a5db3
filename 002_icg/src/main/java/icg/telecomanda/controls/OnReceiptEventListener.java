/*
 * Callback reporting a receipt event as a single ReceiptEventType value.
 */
package icg.telecomanda.controls;

public interface OnReceiptEventListener {
	
	void onReceiptEvent(ReceiptEventType operationType);
}
