/*
 * Callback contract whose single method receives the MotivoDto that was clicked.
 */
package icg.telecomanda.pantallas.motivosdto;

import icg.telecomanda.bussiness.entities.MotivoDto;

public interface OnMotivoDtoClicked {
	
	void OnClicked(MotivoDto motivo);
	
}
