/*
 * Declares the contract for a controller that loads MotivoDevolCocina entries and reports them to
 * one registered listener. It also holds a list that callers can set and then read back.
 */
package icg.telecomanda.bussiness.controllers.motivosdevolcocinalist;

import icg.telecomanda.bussiness.controllers.IBaseController;
import icg.telecomanda.bussiness.entities.MotivoDevolCocina;

import java.util.List;

public interface IMotivosDevolCocinaListController extends IBaseController{
	void getMotivosDevolCocinaListLines();
	
	void setMotivosDevolCocinaListAndAdapter(List<MotivoDevolCocina> motivosDevolCocinaList);
	List<MotivoDevolCocina> getLines();
	
	void setOnMotivosDevolCocinaListControllerListener(OnMotivosDevolCocinaListControllerListener listener);
}
