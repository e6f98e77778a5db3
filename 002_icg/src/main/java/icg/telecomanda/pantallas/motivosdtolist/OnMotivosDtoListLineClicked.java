package icg.telecomanda.pantallas.motivosdtolist;

import icg.telecomanda.bussiness.entities.MotivoDto;

/**
 * Callback for a tap on a discount reason row, giving both the line and its button.
 */
public interface OnMotivosDtoListLineClicked {

	/** Method called when a motivos dto line is clicked
	 * @param line the motivos dto line clicked 
	 * @param theLineButton The motivos dto button clicked 
	 */	
	public abstract void OnClicked(MotivoDto line, LineMotivosDtoListButton theLineButton);
}
