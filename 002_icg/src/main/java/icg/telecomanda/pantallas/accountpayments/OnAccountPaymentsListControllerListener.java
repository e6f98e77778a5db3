/*
 * Callback for finished loading of account payment lists and for messages with their type.
 */
package icg.telecomanda.pantallas.accountpayments;

import icg.telecomanda.bussiness.types.TMessage;

import java.util.List;

public interface OnAccountPaymentsListControllerListener 
{
	public void onFinishInit(List<AccountPaymentsList> lineas);
	public void onMessage(String message, TMessage type);
}
