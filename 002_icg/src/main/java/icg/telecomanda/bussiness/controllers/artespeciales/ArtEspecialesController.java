/*
 * Loads the special articles from ControlUnidadesModel on a new thread and reports the outcome
 * through one of three events: the list when it has items, a null-valued event when it is empty,
 * or the exception message on failure. Listeners are registered with the add methods and are
 * called on that background thread.
 */
package icg.telecomanda.bussiness.controllers.artespeciales;

import com.google.inject.Inject;

import icg.common.guice.events.IOnValueEventListener;
import icg.common.guice.events.ValueEvent;
import icg.telecomanda.bussiness.entities.ArtEspecial;
import icg.telecomanda.bussiness.model.implementations.ControlUnidadesModel;

import java.util.List;

public class ArtEspecialesController implements IArtEspecialesController {

	@Inject private ControlUnidadesModel controlUnidadesModel;
	@Inject private ValueEvent<List<ArtEspecial>> onArtEspecialesObtenidos;
	@Inject private ValueEvent<String> onError;
	@Inject private ValueEvent<Void> onNoArtEspeciales;
	
	@Override
	public void loadArticulosEspeciales() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					List<ArtEspecial> artEspeciales = controlUnidadesModel.loadArticulosEspeciales();
					// A null list would throw here and be reported through onError.
					if (artEspeciales.isEmpty())
						onNoArtEspeciales.fireEvent(null);
					else
						onArtEspecialesObtenidos.fireEvent(artEspeciales);
				}
				catch(Exception e){
					onError.fireEvent(e.getMessage());
				}
			}
		}).start();
	}

	@Override
	public void addOnArticulosEspecialesObtenidos(IOnValueEventListener<List<ArtEspecial>> listener) {
		onArtEspecialesObtenidos.addListener(listener);
	}

	@Override
	public void addOnError(IOnValueEventListener<String> listener) {
		onError.addListener(listener);		
	}

	@Override
	public void addOnNoArticulosEspeciales(IOnValueEventListener<Void> listener) {
		onNoArtEspeciales.addListener(listener);
	}

}
