/*
 * Callback contract for a MotivoDto list controller. It delivers either the loaded MotivoDto
 * entries or a message with its TMessage type.
 */
package icg.telecomanda.bussiness.controllers.motivosdtolist;

import icg.telecomanda.bussiness.entities.MotivoDto;
import icg.telecomanda.bussiness.types.TMessage;

import java.util.List;

public interface OnMotivosDtoListControllerListener {
	void onFinishInit(List<MotivoDto> motivoDtos);
	void onMessage(String message, TMessage type);
}
