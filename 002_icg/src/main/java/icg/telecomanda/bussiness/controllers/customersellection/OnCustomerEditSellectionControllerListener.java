/*
 * Callbacks for customer edits: the NIF check result along with the checked NIF, completion of a
 * deletion, and typed messages.
 */
package icg.telecomanda.bussiness.controllers.customersellection;

import icg.telecomanda.bussiness.types.TMessage;

public interface OnCustomerEditSellectionControllerListener 
{ 
	void onVerificarNifFinish(String resultado, String nif);
	void onDeleteCustomerFinish();
	void onMessage(String message, TMessage type);

}
