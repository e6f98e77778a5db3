/*
 * Callback contract for the MotivoDevolCocina list controller. onFinishInit receives the loaded
 * entries, and onMessage receives a text with its TMessage type.
 */
package icg.telecomanda.bussiness.controllers.motivosdevolcocinalist;

import icg.telecomanda.bussiness.entities.MotivoDevolCocina;
import icg.telecomanda.bussiness.types.TMessage;

import java.util.List;

public interface OnMotivosDevolCocinaListControllerListener {
	void onFinishInit(List<MotivoDevolCocina> motivosDevolCocinaList);
	void onMessage(String message, TMessage type);
}
