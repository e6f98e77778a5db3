/*
 * Callback that receives the clicked RegimfactLine together with the row button that showed it.
 */
package icg.telecomanda.pantallas.regimfact;

import icg.telecomanda.bussiness.entities.RegimfactLine;

public interface OnRegimfactLineClicked {
	public abstract void OnClicked(RegimfactLine linea, LineRegimfactButton button);
}
