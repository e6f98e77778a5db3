/*
 * Loads MotivoDevolCocina entries from the injected model on a background thread and hands either
 * the list or the error text to the listener. setMotivosDevolCocinaListAndAdapter stores the given
 * list as is, and getLines returns it; the loaded results never fill that list.
 */
package icg.telecomanda.bussiness.controllers.motivosdevolcocinalist;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.entities.MotivoDevolCocina;
import icg.telecomanda.bussiness.model.interfaces.IMotivosDevolCocinaModel;
import icg.telecomanda.bussiness.types.TMessage;

import java.util.ArrayList;
import java.util.List;

public class MotivosDevolCocinaListController implements
		IMotivosDevolCocinaListController {
	
	@Inject
	private IMotivosDevolCocinaModel motivosDevolCocinaModel;
	
	private OnMotivosDevolCocinaListControllerListener listener = null;
	private List<MotivoDevolCocina> lineas = null;    

	@Override
	public void setMotivosDevolCocinaListAndAdapter(List<MotivoDevolCocina> motivosDevolCocinaList) {
		lineas = motivosDevolCocinaList;
		
	}

	@Override
	public List<MotivoDevolCocina> getLines() {
		return lineas;
	}

	@Override
	public void getMotivosDevolCocinaListLines() {
		// Each call starts a new thread, so the listener callbacks run on that thread rather than
		// on the caller's thread.
		Thread t = new Thread(new Runnable(){
			public void run(){
				List<MotivoDevolCocina> resultado = new ArrayList<MotivoDevolCocina>();
				try{
					resultado = motivosDevolCocinaModel.getMotivosDevolCocinaList();
					
					// If no listener is registered when loading finishes, the loaded list is
					// dropped.
					if (listener != null)
						listener.onFinishInit(resultado);
				}
				catch(Exception ex)
				{
					// An exception from the model reaches the listener as a TERROR message with
					// the exception's text, which may be null.
					if (listener != null)
						listener.onMessage(ex.getMessage(), TMessage.TERROR);
				}
			}
		});
		t.start();
		
	}

	@Override
	public void setOnMotivosDevolCocinaListControllerListener(
			OnMotivosDevolCocinaListControllerListener listener) {
		this.listener = listener;
	}

}
