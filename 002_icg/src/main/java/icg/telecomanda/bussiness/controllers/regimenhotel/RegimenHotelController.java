/*
 * Holds the hotel meal-service state for one session: the chosen hotel, the room looked up in it,
 * the fixed meal service, and per-guest-type counts with their available maxima. Hotels and room
 * info load from the DAO on background threads, and results or errors go to one listener. Fixing a
 * service copies the room's available adult, child and baby counts for that service into both the
 * maxima and the current counts, and addPax then moves the counts within those bounds.
 * ExpendRoomPax sends the current counts to the hotel web service, so a hotel, a room and a
 * defined service must be set first.
 */
package icg.telecomanda.bussiness.controllers.regimenhotel;

import com.google.inject.Inject;

import icg.common.guice.events.IOnValueEventListener;
import icg.common.guice.events.ValueEvent;
import icg.telecomanda.bussiness.dao.interfaces.IHotelDao;
import icg.telecomanda.bussiness.entities.Hotel;
import icg.telecomanda.bussiness.entities.HotelRoom;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.bussiness.types.TPax;
import icg.telecomanda.bussiness.types.TServicioComida;
import icg.telecomanda.bussiness.webservice.interfaces.IHotelWebService;
import icg.telecomanda.messages.Messages;

import java.util.ArrayList;
import java.util.List;

public class RegimenHotelController implements IRegimenHotelController{

	@Inject
	private IHotelDao hotelDao;
	@Inject
	private IHotelWebService hotelws;
	@Inject
	private ValueEvent<Integer> onRoomChange;

	private OnRegimenHotelControllerListener listener;
	private Hotel ActualHotel = null;
	private HotelRoom ActualRoom = null;
	private HotelRoom RoomServicio = null;
	private TServicioComida ServicioActual = TServicioComida.tNodefinido; 
	private int PaxAdultDisp = 0;
	private int PaxChildDisp = 0;
	private int PaxBabyDisp = 0;
	private int PaxAdult = 0;
	private int PaxChild = 0;
	private int PaxBaby = 0;
	private List<Hotel> hoteles = new ArrayList<Hotel>();
	private int roomNumber;

	public void LoadHotelsAsync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<Hotel> localHoteles;
					// The DAO is queried only while the cached list is null or empty; later calls
					// reuse the cache and still notify the listener.
					if (hoteles == null || hoteles.size() == 0){
						localHoteles  = hotelDao.getHotels();
						hoteles = localHoteles;
					}
					if (listener != null)
						listener.OnHotelsLoaded(hoteles);
				} catch (Exception e) {
					if (listener != null)
						listener.onMessage(e.getMessage(), TMessage.TERROR);
				}
			}
		}).start();
	}
	
	public void LoadRoomInfoAsync(final String cCode, final int nNumber, final boolean bToResult, final int nState, final boolean bOnlyVisible) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Without a selected hotel no lookup is made, the room is cleared and the
					// listener is told the room number is invalid.
					if (ActualHotel != null) {
						// The result replaces the current room, and bToResult is passed unchanged
						// to the listener.
						HotelRoom infoRoom = hotelDao.getInfoRoom(ActualHotel.getId(), cCode, nNumber, nState, bOnlyVisible);
						ActualRoom = infoRoom;
						if (listener != null)
							listener.OnRoomInfoLoaded(infoRoom, bToResult);
					}
					else{
						listener.onMessage(Messages.messages.getString("SinHotel"), TMessage.TERROR);
						listener.OnInvalidRoomNumber();
						ActualRoom = null;
					}
				} catch (Exception e) {
					if (listener != null){
						listener.onMessage(e.getMessage(), TMessage.TERROR);
						listener.OnInvalidRoomNumber();
						ActualRoom = null;
					}
				}
			}
		}).start();
	}
	
	public void setHotel(Hotel oHotel) {
		ActualHotel = oHotel;
		if (listener!= null)
			listener.OnHotelChanged(oHotel);
	}
	
	public List<Hotel> getListHotels() {
		return hoteles;
	}

	public List<HotelRoom> getListRooms(String cCode, boolean bOnlyVisible) {

		// Returns an empty list when no hotel is selected, and null when the DAO lookup throws,
		// after reporting the error.
		List<HotelRoom> listRooms = new ArrayList<HotelRoom> ();

		try {
			if (ActualHotel != null)
				listRooms = hotelDao.getRooms(ActualHotel.getId(), cCode, bOnlyVisible);
		} catch (Exception e) {
			if (listener != null){
				listener.onMessage(e.getMessage(), TMessage.TERROR);
				listener.OnInvalidRoomNumber();
			}
			return null;
		}

		return listRooms;
	}

	public Hotel getActualHotel() {
		return ActualHotel;
	}

	public HotelRoom getActualRoom() {
		return ActualRoom;
	}

	public void FijarServicio(TServicioComida oServicio, boolean bShowMessage) {

		try{
			//Si ya esta fijado
			if (ServicioActual == oServicio && (ActualRoom == null || ActualRoom == RoomServicio || oServicio == TServicioComida.tNodefinido)){
				listener.OnServicioFijado(oServicio, true, "");
			}
			//Si definido el número de habitacion fijamos el servicio				
			else if (ActualRoom != null){
				//Si incluye el servicio
				if (ActualRoom.getServicioIncluido(oServicio)){
					//Si hay servicio disponible
					if (ActualRoom.getServicioDisponible(oServicio)){
						//Segun el servicio elegido obtenemos los pax disponibles
						RoomServicio = ActualRoom;
						switch (oServicio){
						// Each case sets both the maxima and the current counts to the room's
						// availability, so changing service discards any addPax adjustments. For
						// example, a breakfast with 2 adults available gives PaxAdultDisp 2 and
						// PaxAdult 2.
						case tDesayuno:
							//Obtenemos los pax disp
							PaxAdultDisp = ActualRoom.getPaxDesayunoDisp();
							PaxChildDisp = ActualRoom.getPaxDesayunoNenDisp();
							PaxBabyDisp = ActualRoom.getPaxDesayunoBebeDisp();
							
							//pongo los pax a mostrar a disponible cambio servicio
							PaxAdult = ActualRoom.getPaxDesayunoDisp();
							PaxChild = ActualRoom.getPaxDesayunoNenDisp();
							PaxBaby = ActualRoom.getPaxDesayunoBebeDisp();
							ServicioActual = oServicio;
							listener.OnServicioFijado(oServicio, true, "");
							break;
						case tAlmuerzo:
							//Obtenemos los pax disp
							PaxAdultDisp = ActualRoom.getPaxAlmuerzoDisp();
							PaxChildDisp = ActualRoom.getPaxAlmuerzoNenDisp();
							PaxBabyDisp = ActualRoom.getPaxAlmuerzoBebeDisp();
							
							//pongo los pax a mostrar a disponible cambio servicio
							PaxAdult = ActualRoom.getPaxAlmuerzoDisp();
							PaxChild = ActualRoom.getPaxAlmuerzoNenDisp();
							PaxBaby = ActualRoom.getPaxAlmuerzoBebeDisp();
							ServicioActual = oServicio;
							listener.OnServicioFijado(oServicio, true, "");
							break;
						case tCena:
							//Obtenemos los pax disp
							PaxAdultDisp = ActualRoom.getPaxCenaDisp();
							PaxChildDisp = ActualRoom.getPaxCenaNenDisp();
							PaxBabyDisp = ActualRoom.getPaxCenaBebeDisp();
							
							//pongo los pax a mostrar a disponible cambio servicio
							PaxAdult = ActualRoom.getPaxCenaDisp();
							PaxChild = ActualRoom.getPaxCenaNenDisp();
							PaxBaby = ActualRoom.getPaxCenaBebeDisp();
							ServicioActual = oServicio;
							listener.OnServicioFijado(oServicio, true, "");
							break;
						// This case zeroes every count, and since the service becomes tNodefinido
						// a later ExpendRoomPax refuses with the undefined-service message.
						case tNodefinido:
							//Obtenemos los pax disp
							PaxAdultDisp = 0;
				    	    PaxChildDisp = 0;
							PaxBabyDisp = 0;
							
							//pongo los pax a mostrar a disponible cambio servicio
							PaxAdult = 0;
				    	    PaxChild = 0;
							PaxBaby = 0;
							ServicioActual = oServicio;
							listener.OnServicioFijado(oServicio, true, "");
							break;
						}
					}
					else{
						// The messages for an included but used-up service and for a service not
						// included are shown only when bShowMessage is true; the missing-room
						// error is always shown.
						if (listener != null && bShowMessage)
							listener.onMessage(Messages.messages.getString("ServicioConsumido"), TMessage.TINFORMATION);
					}
				}
				else{
					if (listener != null && bShowMessage)
						listener.onMessage(Messages.messages.getString("ServicioNoIncluido"), TMessage.TINFORMATION);
				}
			}
			else{
				if (listener != null)
					listener.onMessage(Messages.messages.getString("SinHabitacion"), TMessage.TERROR);
			}
		}
		catch (Exception e){
			// Any exception is reported as a failed fixing that carries the exception message, not
			// through onMessage.
			if (listener != null)
				listener.OnServicioFijado(oServicio, false, e.getMessage());
		}
	}
	
	public TServicioComida getServicioActual() {
		return ServicioActual;
	}
	
	@Override
	public void setServicioActual(TServicioComida servicioComida) {
		ServicioActual = servicioComida;
	}
	
	public int getPaxAdult() {
		return PaxAdult;
	}
	
	public int getPaxNen() {
		return PaxChild;
	}
	
	public int getPaxBebe() {
		return PaxBaby;
	}

	/**
	 * After this, FijarServicio for a new service reports the missing-room error and addPax and
	 * ExpendRoomPax refuse until room info is loaded again.
	 */
	public void clearHabitacion() {
		ActualRoom = null;
	}

	public void setOnRegimenHotelControllerListener(OnRegimenHotelControllerListener listener) {
		this.listener = listener;
	}
	
	public void ExpendRoomPax(){

		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					boolean Charged = false;
					//Si todo OK
					if (ActualHotel == null)										
						throw (new Exception(Messages.messages.getString("SinHotel")));

					if (ActualRoom == null)												
						throw (new Exception(Messages.messages.getString("SinHabitacion")));
					
					if (ServicioActual == TServicioComida.tNodefinido)		
						throw (new Exception(Messages.messages.getString("ServicioNoDefinido")));
					
					// A charge is sent only if at least one count is positive; with all counts at
					// zero the listener still gets onPaxCharged(false).
					if (PaxAdult > 0 || PaxChild > 0 || PaxBaby > 0)
						Charged = true;
					
					if (Charged){
						// The service goes out as its integer code, together with the room's hotel
						// id, room id and state.
						hotelws.expendRoomPax(
								ActualRoom.getIdHotel(),
								ActualRoom.getIdHabitacion(),
								ServicioActual.getServiceAsInt(),
								PaxAdult,
								PaxChild,
								PaxBaby,
								ActualRoom.getEstado());
						
					}
					
					listener.onPaxCharged(Charged);
				}
				catch (Exception e) {
					listener.onMessage(e.getMessage(), TMessage.TERROR);
				}					
			}
		}).start();
	}



	public int getRoomNumber() {
		return roomNumber;
	}


	/**
	 * Storing the number fires the room-change event to every listener added through
	 * addOnRoomNumberChanged; the number is kept apart from ActualRoom.
	 */
	public void setRoomNumber(int roomNumber) {
		this.roomNumber = roomNumber;
		onRoomChange.fireEvent(roomNumber);
	}

	public void addOnRoomNumberChanged(IOnValueEventListener<Integer> listener) {
		onRoomChange.addListener(listener);
	}

	
	public void addPax(TPax pax, int delta){
		if (ActualHotel == null)
			listener.onMessage(Messages.messages.getString("SinHotel"), TMessage.TERROR);
		else if (ActualRoom == null)
			listener.onMessage(Messages.messages.getString("SinHabitacion"), TMessage.TERROR);
		
		else{	
			switch(pax){
				case tAdulto:
					// The delta is applied only if the result stays between zero and the available
					// maximum; otherwise the count is unchanged and no event is sent. For example,
					// with PaxAdult 2 and PaxAdultDisp 2, a delta of +1 is ignored and a delta of
					// -1 gives 1.
					if (PaxAdult + delta >= 0 && PaxAdult + delta <= PaxAdultDisp) {
						PaxAdult += delta;	
						listener.onPaxChanged();
					}
						
					break;
				case tNen:
					if (PaxChild + delta >= 0 && PaxChild + delta <= PaxChildDisp) {
						PaxChild += delta;
						listener.onPaxChanged();
					}
						
					break;
				case tBebe:
					if (PaxBaby + delta >= 0 && PaxBaby + delta <= PaxBabyDisp) {
						PaxBaby += delta;	
						listener.onPaxChanged();
					}

					break;
			}
		}
	}
	
}
