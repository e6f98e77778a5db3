/*
 * Callback fired with the print design the user has selected.
 */
package icg.telecomanda.controls.dissenys;

import icg.telecomanda.bussiness.entities.PrintDesign;

public interface OnDissenysListener {
	
	void OnDissenySelected(PrintDesign design);	
	
}
