/*
 * Relays version-check and download events from the injected version validator model to one
 * optional listener. Each request registers this controller as the model's listener and then
 * starts the model operation, and the model's later callbacks are passed on unchanged.
 */
package icg.telecomanda.bussiness.controllers.versionvalidator;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.model.events.OnVersionValidatorModelListener;
import icg.telecomanda.bussiness.model.interfaces.IVersionValidatorModel;
import icg.telecomanda.bussiness.types.TMessage;

public class ControllerVersionValidator implements OnVersionValidatorModelListener {
	
	@Inject
	IVersionValidatorModel versionValidatorModel;
		
	public void setOnControllerVersionValidatorListener(OnControllerVersionValidatorListener onControllerVersionValidatorListener){
		this.eventListerner = onControllerVersionValidatorListener;
	}
	
	private OnControllerVersionValidatorListener eventListerner = null;
	
	/**
	 * Registering before each call routes the callbacks here even if another listener was set on
	 * the model since the last request.
	 */
	public void checkForNewVersion(String url){
		versionValidatorModel.setOnVersionValidatorModelListener(this);	
		versionValidatorModel.checkForNewVersion(url);
	}
	
	public void downloadNewVersion(){
		versionValidatorModel.setOnVersionValidatorModelListener(this);	
		versionValidatorModel.downloadNewVersion();
	}
	
	@Override
	public void onMessageValidator(String messageStr, TMessage messageType) {
		// With no listener set, events are silently dropped.
		if (eventListerner != null){
			eventListerner.onMessageValidator(messageStr, messageType);
		}
	}

	@Override
	public void onVersionChecked(boolean hasNewVersion) {
		if (eventListerner != null){
			eventListerner.onVersionChecked(hasNewVersion);
		}
	}

	@Override
	public void onNewVersionDownloaded(String url) {
		if (eventListerner != null){
			eventListerner.onNewVersionDownloaded(url);
		}
	}

}
