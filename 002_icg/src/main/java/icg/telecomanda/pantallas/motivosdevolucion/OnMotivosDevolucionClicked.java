/*
 * Called by the return-reason adapter with the tapped row's item.
 */
package icg.telecomanda.pantallas.motivosdevolucion;

import icg.telecomanda.bussiness.entities.MotivoDevolucion;

public interface OnMotivosDevolucionClicked {
	void OnMotivoDevolucionClicked(MotivoDevolucion motivoDevolucion);
}
