/*
 * Keeps the general and kitchen return-reason lists and tracks one selected reason per list.
 * Callers can replace the lists directly or reload them from the injected model on a worker
 * thread. Selection toggles: picking the selected reason again clears it, and picking another
 * moves the mark. Both lists start as empty ArrayLists, so getters return an empty list rather
 * than null until a load or set replaces them.
 */
package icg.telecomanda.bussiness.controllers.motivosdevolcocinalist;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.entities.MotivoDevolucion;
import icg.telecomanda.bussiness.entities.MotivoDevolucionCocina;
import icg.telecomanda.bussiness.model.interfaces.IMotivosDevolucionModel;
import icg.telecomanda.bussiness.types.TMessage;

import java.util.ArrayList;
import java.util.List;

public class MotivosDevolucionListController implements IMotivosDevolucionListController {
	
	@Inject private IMotivosDevolucionModel motivosDevolucionModel;

	private MotivoDevolucionCocina motivoCocinaSelected = null;
	private MotivoDevolucion motivoSelected = null;
	
	private OnMotivosDevolucionListControllerListener listener = null;
	private List<MotivoDevolucionCocina> lineasCocina = new ArrayList<MotivoDevolucionCocina>();
	private List<MotivoDevolucion> lineas = new ArrayList<MotivoDevolucion>();
	
	@Override
	public void setListaMotivosDevolucionCocina(List<MotivoDevolucionCocina> lineasCocina) {
		this.lineasCocina =lineasCocina;
	}	
	
	@Override
	public List<MotivoDevolucionCocina> getLineasCocina() {
		return  lineasCocina;
	}

	@Override
	public void setListaMotivosDevolucion(List<MotivoDevolucion> tempLineas) {
		this.lineas =tempLineas;		
	}

	@Override
	public List<MotivoDevolucion> getLineas() {
		return this.lineas;
	}
	
	@Override
	public void getListaMotivosDevolucion(final boolean getMotivos, final boolean getMotivosCocina) {
		new Thread(new Runnable() {
			@Override
			public void run() {		
				try {
					
					// Fields are replaced one by one from the worker thread. If the kitchen load
					// succeeds and the general one throws, the kitchen list stays updated while
					// the listener gets only the error.
					if (getMotivosCocina)
						lineasCocina = motivosDevolucionModel.getListaMotivosDevolucionCocina(); 
					
					if (getMotivos)
						lineas = motivosDevolucionModel.getListaMotivosDevolucion();

					if (listener != null)
						listener.onFinishInit();
				} 
				catch (Exception e) {					
					if (listener != null)
						listener.onMessage(e.getMessage(), TMessage.TERROR);
				}
			}
		}).start();					
	}

	@Override
	public void setOnMotivosDevolucionListControllerListener(OnMotivosDevolucionListControllerListener listener) {
		this.listener = listener;		
	}

	@Override
	public void seleccionarMotivoDevolucion(MotivoDevolucion motivo) {
		
		// The previous choice is always unmarked first, then matched by getCodigo using ==, so
		// selecting code 5 twice leaves nothing selected. motivo must never be null, because it is
		// dereferenced on both paths.
		if (motivoSelected != null) {
			
			motivoSelected.setSelected(false);
			
			if (motivoSelected.getCodigo() == motivo.getCodigo()) {
				motivoSelected = null;
				return;
			}
		}
		
		motivo.setSelected(true);
		motivoSelected = motivo;
	}

	@Override
	public void selecionarMotivoDevolucionCocina(MotivoDevolucionCocina motivoCocina) {
		
		// Same toggle as seleccionarMotivoDevolucion, applied to the kitchen selection, which is
		// tracked independently.
		if (motivoCocinaSelected != null) {
			
			motivoCocinaSelected.setSelected(false);
			
			if (motivoCocinaSelected.getCodigo() == motivoCocina.getCodigo()) {
				motivoCocinaSelected = null;
				return;
			}
		}
		
		motivoCocina.setSelected(true);
		motivoCocinaSelected = motivoCocina;
		
	}

	@Override
	public MotivoDevolucion getMotivoDevolucionSeleccionado() {
		return motivoSelected;
	}

	@Override
	public MotivoDevolucionCocina getMotivoDevolucionCocinaSeleccionado() {
		return motivoCocinaSelected;
	}	
}
