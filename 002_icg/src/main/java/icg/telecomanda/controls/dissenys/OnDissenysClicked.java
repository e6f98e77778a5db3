/*
 * Callback interface that passes a single PrintDesign to its listener.
 */
package icg.telecomanda.controls.dissenys;

import icg.telecomanda.bussiness.entities.PrintDesign;

public interface OnDissenysClicked {
	
	public void onDissenysClicked(PrintDesign print);

}
