/*
 * Holds two lists of return reasons, general and kitchen, loaded by getListaMotivosDevolucion, and
 * one selected reason per list that the seleccionar methods toggle. Completion and errors go to
 * the registered listener.
 */
package icg.telecomanda.bussiness.controllers.motivosdevolcocinalist;

import icg.telecomanda.bussiness.controllers.IBaseController;
import icg.telecomanda.bussiness.entities.MotivoDevolucion;
import icg.telecomanda.bussiness.entities.MotivoDevolucionCocina;

import java.util.List;

public interface IMotivosDevolucionListController extends IBaseController {
	
	void setOnMotivosDevolucionListControllerListener(OnMotivosDevolucionListControllerListener listener);
	
	List<MotivoDevolucionCocina> getLineasCocina();
	
	List<MotivoDevolucion> getLineas();
	
	void setListaMotivosDevolucionCocina(List<MotivoDevolucionCocina> tablets);
	
	void setListaMotivosDevolucion(List<MotivoDevolucion> tempTablets);
	
	/**
	 * Each flag chooses whether that list is reloaded; a false flag leaves the current list as it
	 * is.
	 */
	void getListaMotivosDevolucion(boolean getMotivos, boolean getMotivosCocina);
	
	void seleccionarMotivoDevolucion(MotivoDevolucion motivo);
	
	void selecionarMotivoDevolucionCocina(MotivoDevolucionCocina motivoCocina);
	
	MotivoDevolucion getMotivoDevolucionSeleccionado();
	
	MotivoDevolucionCocina getMotivoDevolucionCocinaSeleccionado();
	
}
