/*
 * Loads the guest lines of a hotel room on a worker thread, flags them as belonging to an
 * associated unit when one is given, and delivers them through onFinishInit, while failures are
 * logged and reported as errors. setGuestAndAdapter and getLines only hold a list the caller
 * supplies; the loaded lines are passed to the listener and never stored here.
 */
package icg.telecomanda.bussiness.controllers.guest;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.entities.GuestLine;
import icg.telecomanda.bussiness.entities.LogRegister;
import icg.telecomanda.bussiness.model.interfaces.IGuestModel;
import icg.telecomanda.bussiness.types.TMessage;

import java.util.ArrayList;
import java.util.List;

public class GuestController implements IGuestController {
	
	@Inject private IGuestModel guestmodel;
	@Inject private LogRegister log;
	
	private OnGuestControllerListener listener=null;
	private List<GuestLine> lineas = null;
	
	@Override
	public void setGuestAndAdapter(List<GuestLine> lineas) {
		this.lineas =lineas;
	}	
	
	@Override
	public List<GuestLine> getLines() {
		return  lineas;
	}
	
	@Override
	public void getGuestLines(final int hotelId, final int roomId, final String associatedUnit) {
		new Thread(new Runnable() {
			@Override
			public void run() {		
				List<GuestLine> guest = new ArrayList<GuestLine>();
				
				try {
					// associatedUnit must be non-null, since the check below calls a method on it;
					// a null ends in the catch block instead of reaching onFinishInit.
					guest = guestmodel.getGuest(hotelId, roomId, associatedUnit);
					
					// Marcamos las líneas como asociadas cuando se indica una unidad asociada.
					if (!associatedUnit.equalsIgnoreCase("")){
						for(GuestLine lineaGuest : guest){
							lineaGuest.setUnidadAsociada(true);
						}
					}
					
					if (listener != null)
						listener.onFinishInit(guest);
						
				} 
				catch (Exception e) {					
					log.writeLog("(GuestController) -> getGuestLines(" + String.valueOf(hotelId) + "," + String.valueOf(roomId) + ") " + "- EXCEPTION... " + e.getMessage());
					
					if (listener != null)
						listener.onMessage(e.getMessage(), TMessage.TERROR);
				}
			}
		}).start();					
	}

	@Override
	public void setOnGuestControllerListener(OnGuestControllerListener listener) {
		this.listener=listener;		
	}	
}
