package icg.telecomanda.bussiness.controllers.motivosdtolist;

import icg.telecomanda.bussiness.controllers.IBaseController;
import icg.telecomanda.bussiness.entities.MotivoDto;

import java.util.List;

/**
 * Controller for discount reasons, either per line or for the whole ticket depending on
 * setDtoTotal.
 */
public interface IMotivosDtoListController extends IBaseController{
	void getMotivoDtos(); //llama al model y trae los motivos de dto disponibles (por linea o total)
	
	void setMotivosDtoListAndAdapter(List<MotivoDto> motivosDtoList);
	List<MotivoDto> getLines();
	
	void setOnMotivosDtoListControllerListener(OnMotivosDtoListControllerListener listener);
	/**
	 * Must be set before getMotivoDtos, since the flag is read when the thread runs.
	 */
	void setDtoTotal(boolean value);
}
