/*
 * Sends kitchen messages, inserts or deletes stored message texts and fetches
 * ParamsMensajesCocina, all through the injected IImpresionCocinaDao, and reports outcomes through
 * ValueEvent channels rather than a single listener. sendMessage and insertDeleteMessageCocina run
 * on the calling thread, while getImpresorasMensajesCocina starts its own thread. Every failure
 * goes to the one shared error event, so an error listener cannot tell which operation failed.
 */
package icg.telecomanda.bussiness.controllers.mensajescocina;

import com.google.inject.Inject;

import icg.common.guice.events.IOnValueEventListener;
import icg.common.guice.events.ValueEvent;
import icg.telecomanda.bussiness.dao.interfaces.IImpresionCocinaDao;
import icg.telecomanda.bussiness.entities.ParamsMensajesCocina;

public class MensajesCocinaController implements IMensajesCocinaController {

	@Inject private IImpresionCocinaDao cocinaDao;
	@Inject private ValueEvent<Void> mensajeCocinaEvent;
	@Inject private ValueEvent<Boolean> insertDeleteMensajeEvent;
	@Inject private ValueEvent<String> errorEvent;
	@Inject private ValueEvent<ParamsMensajesCocina> mensajesCocinaEvent;
	
	@Override
	public void sendMessage(String mensaje, String titulo, int hotel, int divisionRef) {
		try{
			cocinaDao.sendMessageCocina(mensaje, titulo, hotel, divisionRef);
			// Fires with null only after the DAO call returns, so listeners are never told of a
			// send that threw.
			mensajeCocinaEvent.fireEvent(null);
		}
		catch(Exception e){
			errorEvent.fireEvent(e.getMessage());
		}
	}

	@Override
	public void insertDeleteMessageCocina(String mensaje, boolean insert) {
		try{
			cocinaDao.insertDeleteMensajeCocina(mensaje, insert);
			// Carries the insert flag so listeners can tell an insertion from a deletion.
			insertDeleteMensajeEvent.fireEvent(insert);			
		}
		catch(Exception e){
			errorEvent.fireEvent(e.getMessage());
		}
	}
	
	@Override
	public void addOnSendMessageListener(IOnValueEventListener<Void> listener) {
		mensajeCocinaEvent.addListener(listener);
	}

	@Override
	public void addOnError(IOnValueEventListener<String> listener) {
		errorEvent.addListener(listener);
	}

	@Override
	public void getImpresorasMensajesCocina() {
		new Thread(new Runnable() {			
			@Override
			public void run() {
				try {
					ParamsMensajesCocina params = cocinaDao.getImpresorasMensajesCocina();
					mensajesCocinaEvent.fireEvent(params);
				} catch (Exception e) {
					errorEvent.fireEvent(e.getMessage());
				}
			}
		}).start();;
	}

	@Override
	public void addOnGetImpresorasMensajesCocina(IOnValueEventListener<ParamsMensajesCocina> listener) {
		mensajesCocinaEvent.addListener(listener);
	}

	@Override
	public void addInsertDeleteMensaje(IOnValueEventListener<Boolean> listener) {
		insertDeleteMensajeEvent.addListener(listener);
	}
}
