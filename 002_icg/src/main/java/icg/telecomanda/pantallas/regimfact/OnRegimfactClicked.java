/*
 * Callback interface that receives the clicked Regimfact entity.
 */
package icg.telecomanda.pantallas.regimfact;

import icg.telecomanda.bussiness.entities.Regimfact;

public interface OnRegimfactClicked 
{
	void OnClicked(Regimfact l);
	
}
