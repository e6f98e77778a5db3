/*
 * Looks up an external hotel room on a background thread and keeps the room the caller accepts.
 * askRoom hands the DAO result to the listener. On failure it logs the error, then sends an error
 * message and an invalid-room notice. setRoom stores a room only if it passes its checks, and
 * getRoom returns what is held. The listener must be set before askRoom, because callbacks run on
 * the worker thread and nothing is kept for a later listener.
 */
package icg.telecomanda.bussiness.controllers.chargeroom;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.dao.interfaces.IHotelDao;
import icg.telecomanda.bussiness.entities.HotelExternRoom;
import icg.telecomanda.bussiness.entities.LogRegister;
import icg.telecomanda.bussiness.types.TMessage;

public class ChargeRoomController2 implements IChargeRoomController2 {

	private OnChargeRoomControllerListener2 listener;
	@Inject private IHotelDao hotelDao;
	@Inject private LogRegister log;
	/**
	 * Starts as a fresh instance, so getRoom never returns null, even before setRoom.
	 */
	private HotelExternRoom room=new HotelExternRoom();
	
	//------------------------------------------------------------------------------
	@Override
	public void askRoom(final int roomNumber) {
		// Carga la informació d'aquesta habitació
		
		new Thread(new Runnable() {			
			@Override public void run() {
				try {
					HotelExternRoom hr=hotelDao.getRoomInfoExternHotel(roomNumber);
					if (listener!=null)
						listener.OnRoomInfoLoaded(hr);
					
				} catch (Exception e) {
					// The failure is logged before the listener check, so it is recorded even when
					// no listener is set.
					log.writeLog("(ChargeRoomController2) -> askRoom("+String.valueOf(roomNumber)+") - EXCEPTION... "+e.getMessage());					
					if (listener!=null)
					{
						listener.onMessage(e.getMessage(),  TMessage.TERROR);
						listener.OnInvalidRoomNumber();
					}
				}				
			}
		}).start();			
		
	}
	
	//------------------------------------------------------------------------------
	@Override public void setOnChargeRoomControllerListener(OnChargeRoomControllerListener2 listener) {
		this.listener = listener;		
	}

	//------------------------------------------------------------------------------
	@Override
	public void setRoom(HotelExternRoom hr) {
		// Comprobaciones
		if ((hr.getIdHabitacion()<=0) || (hr.getEstado()!=0))				
		{
			this.room=new HotelExternRoom();
			this.room.setIdHabitacion(-1);
		}
		else
			this.room=hr;
		
		
	}

	//------------------------------------------------------------------------------
	@Override public HotelExternRoom getRoom() {		
		return this.room;
	}

	
}
