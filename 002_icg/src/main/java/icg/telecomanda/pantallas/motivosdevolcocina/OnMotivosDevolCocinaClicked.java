/*
 * Callback the reasons adapter fires with the reason of a tapped row.
 */
package icg.telecomanda.pantallas.motivosdevolcocina;

import icg.telecomanda.bussiness.entities.MotivoDevolCocina;

public interface OnMotivosDevolCocinaClicked 
{
	void OnClicked(MotivoDevolCocina motivo);
}
