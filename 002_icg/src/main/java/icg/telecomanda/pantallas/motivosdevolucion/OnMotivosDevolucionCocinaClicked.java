/*
 * Called by the kitchen return-reason adapter with the tapped row's item.
 */
package icg.telecomanda.pantallas.motivosdevolucion;

import icg.telecomanda.bussiness.entities.MotivoDevolucionCocina;

public interface OnMotivosDevolucionCocinaClicked {
	void OnMotivoDevolucionCocinaClicked(MotivoDevolucionCocina motivoDevolucionCocina);
}
