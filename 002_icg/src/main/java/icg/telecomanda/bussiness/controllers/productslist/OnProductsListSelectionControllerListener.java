/*
 * Callback reporting typed messages and the result string of a check on a given NIF.
 */
package icg.telecomanda.bussiness.controllers.productslist;

import icg.telecomanda.bussiness.types.TMessage;

public interface OnProductsListSelectionControllerListener {
	
	public abstract void onMessage(String sMessage, TMessage iType);
	
	public abstract void onVerificarNifFinish(String nif, String resultado);
	
}
