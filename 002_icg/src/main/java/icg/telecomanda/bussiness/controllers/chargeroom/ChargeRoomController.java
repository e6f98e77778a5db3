/*
 * Charges a restaurant ticket to a hotel room. Hotels and room details load on worker threads, and
 * a meal service is then chosen for the room. The ticket total is recalculated under that
 * service's sale rate, and adult, child and baby diner counts are kept within what the room still
 * has available. Finally the charge is posted and the diners are spent. Results and errors reach
 * the caller only through OnChargeRoomControllerListener callbacks, some of them from worker
 * threads. The expected order is listener, setTicket, LoadHotelsAsync, setHotel,
 * LoadRoomInfoAsync, FijarServicio, addPax and doCargoHabitacion, all sharing the mutable fields
 * below.
 */
package icg.telecomanda.bussiness.controllers.chargeroom;

import android.graphics.Bitmap;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.dao.interfaces.IHotelDao;
import icg.telecomanda.bussiness.dao.interfaces.ISaleRateDao;
import icg.telecomanda.bussiness.entities.Hotel;
import icg.telecomanda.bussiness.entities.HotelRoom;
import icg.telecomanda.bussiness.entities.LogRegister;
import icg.telecomanda.bussiness.entities.SaleRate;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.bussiness.types.TPax;
import icg.telecomanda.bussiness.types.TServicioComida;
import icg.telecomanda.bussiness.utils.Importes;
import icg.telecomanda.bussiness.webservice.interfaces.ITicketWebService;
import icg.telecomanda.bussiness.webservice.interfaces.ITotalWebService;
import icg.telecomanda.messages.Messages;

import java.util.ArrayList;
import java.util.List;

public class ChargeRoomController implements IChargeRoomController{
	
	//region privates
	private Hotel ActualHotel=null;
	/**
	 * Set by LoadRoomInfoAsync and cleared by clearHabitacion. getSaleRateIdByService,
	 * setSaleRateIdByService, serviceNotAvailable and getNumHabitacion dereference it without a
	 * null check, so a room must already be loaded before they are called.
	 */
	private HotelRoom ActualRoom= null;
	private OnChargeRoomControllerListener listener;
	private Ticket ticket= null;
	/**
	 * Amount to charge. setTicket fills it from the ticket's metadata, and
	 * CalcularTotalTiquetSegunTarifa replaces it when a service uses a different rate.
	 * getTotalACobrar needs it non-null.
	 */
	private Amount totalACobrar=null;
	/**
	 * Rate that totalACobrar was computed with. It serves as the cache key in
	 * CalcularTotalTiquetSegunTarifa and is the source of getActualRateTaxIncluded.
	 */
	private SaleRate salerate=null;
	/**
	 * Upper bounds for the counters below, copied from the room's available diners for the chosen
	 * service. They are zero for extras.
	 */
	private int PaxAdultDisp=0, PaxChildDisp=0, PaxBabyDisp=0;
	/**
	 * Diners to charge. They start equal to the bounds above, and addPax moves them within 0 to
	 * the bound.
	 */
	private int PaxAdult=0, PaxChild=0, PaxBaby=0;
	/**
	 * FijarServicio sets it only when the service can be charged, and loading a room or a ticket
	 * resets it. The charge and updateRoomPax both read it.
	 */
	private TServicioComida ServicioActual=TServicioComida.tNodefinido;
	/**
	 * Occupant code and name passed to every charge. They are set by setNewOcupante and are never
	 * reset after a charge.
	 */
	private int codCliente=0;
	private String ocupante = "";
	/**
	 * Cache for LoadHotelsAsync. It is refilled only while null or empty.
	 */
	private List<Hotel> hoteles = new ArrayList<Hotel>();
	/**
	 * Only stored and returned here. The charge uses ActualRoom.getIdHabitacion() instead.
	 */
	private int roomNumber;
	//endregion
	
	//region Daos
	@Inject
	private ISaleRateDao saleRatedao;
	@Inject
	private ITotalWebService totalws;
	@Inject
	ITicketWebService ticketws;
	// endregion

	@Inject
	private IHotelDao hotelDao;

	@Inject
	private LogRegister log;

	@Inject
	private TelecomandaConfig config;
	
	public ChargeRoomController (){
		
	}

	@Override
	public void LoadHotelsAsync(){
		// The DAO call runs off the caller's thread, so OnHotelsLoaded and error callbacks arrive
		// on this worker thread.
		Thread t = new Thread(new Runnable()
		{
			public void run() {     
				try 
				{
					// Hotels are fetched once, and later calls return the cached list. If the DAO
					// returns null or an empty list, the next call fetches again.
					if (hoteles==null || hoteles.size()==0) {					
						List<Hotel> hts=hotelDao.getHotels();
						hoteles=hts;
					}
					if (listener !=null){
						listener.OnHotelsLoaded(hoteles);
					}
				} catch (final Exception ex) {
					log.writeLog("(ChargeRoomController) -> loadHotelsAsync() - EXCEPTION... " + ex.getMessage());	
					if (listener != null){
						listener.onSendMessage(ex.getMessage(),TMessage.TERROR);		
					}
				}
			}
		});
		t.start();    
	}

	@Override
	public void LoadRoomInfoAsync(final String unidadAsociada, final int idHabitacion){
		Thread t = new Thread(new Runnable()
		{
			public void run() {
				try 
				{
					// setHotel must come first. The room is looked up by the selected hotel's id.
					if (ActualHotel!=null) {					
						HotelRoom ht=hotelDao.getInfoRoom(ActualHotel.getId(), unidadAsociada, idHabitacion,3,false);
						// The room is stored before the listener is told, so getActualRoom already
						// returns it inside OnRoomInfoLoaded.
						ActualRoom = ht;
						ServicioActual=TServicioComida.tNodefinido;
						if (listener !=null){
							listener.OnRoomInfoLoaded(ht);
						}
					}
					else{
						listener.onSendMessage(Messages.messages.getString("SinHotel"), TMessage.TERROR);	
						listener.OnInvalidRoomNumber();
						ActualRoom=null;
					}
				} catch (final Exception ex) {
					log.writeLog("(ChargeRoomController) -> LoadRoomInfoAsync() - EXCEPTION... " + ex.getMessage());	
					if (listener != null){
						listener.onSendMessage(ex.getMessage(),TMessage.TERROR);	
						listener.OnInvalidRoomNumber();
						ActualRoom=null;
					}
				}
			}
		});
		t.start();       
	}

	@Override
	public void setOnCharRoomControlerListener(OnChargeRoomControllerListener pListener){
		this.listener=pListener;
	}
	
	@Override
	public void setHotel(Hotel actualHotel) {
		// The previously loaded room stays in ActualRoom until a new room is loaded or
		// clearHabitacion runs.
		ActualHotel = actualHotel;
		if (listener!=null){
			listener.OnHotelChanged(actualHotel);
		}
	}
	
	@Override
	public List<Hotel> getListHotels() {
		return hoteles;
	}

	@Override
	public HotelRoom getActualRoom() {
		return ActualRoom;
	}
	
	@Override
	public void FijarServicio(TServicioComida servicio) {		
		try{
			// The remove button is shown only when a room is loaded, allows extras and has estado
			// 3. Otherwise it is false.
			boolean removeButtonVisible=(ActualRoom!=null && ActualRoom.isPermiteExtras() && ActualRoom.getEstado()==3)?true:false;

				// Reselecting the current service reports success without recalculating. Pax
				// counts already adjusted through addPax are kept.
				if (ServicioActual==servicio){
					listener.OnServicioFijado(servicio,true,removeButtonVisible,"");
				}
				else{
					if (ActualRoom!=null){
						switch (servicio) {
						case tDesayuno:
							// Any available category enables the service. Example: 2 adults, 0
							// children and 1 baby available recalculates the total with the
							// breakfast rate and sets both bounds and counts to 2/0/1.
							if (ActualRoom.getPaxDesayunoDisp()>0 || ActualRoom.getPaxDesayunoNenDisp()>0 || ActualRoom.getPaxDesayunoBebeDisp()>0){
								// The total is computed before counters and ServicioActual change.
								// If the web service throws, the catch reports failure and the
								// previous service's state stays intact.
								CalcularTotalTiquetSegunTarifa(ActualRoom.getTarifaDesayuno());
								PaxAdultDisp = ActualRoom.getPaxDesayunoDisp();
								PaxChildDisp = ActualRoom.getPaxDesayunoNenDisp();
								PaxBabyDisp = ActualRoom.getPaxDesayunoBebeDisp();

								PaxAdult = ActualRoom.getPaxDesayunoDisp();
								PaxChild = ActualRoom.getPaxDesayunoNenDisp();
								PaxBaby = ActualRoom.getPaxDesayunoBebeDisp();

								ServicioActual=servicio;
								listener.OnServicioFijado(servicio,true,removeButtonVisible,"");								
							}
							else if (ActualRoom.getPaxDesayunoReservados()==0 && ActualRoom.getPaxDesayunoNenReservados()==0 && ActualRoom.getPaxDesayunoBebeReservados()==0)
							{
								// Nothing reserved in any category means the service is not part
								// of the stay.
								listener.OnServicioFijado(servicio,false,removeButtonVisible,Messages.messages.getString("ServicioNoIncluido"));
							}
							else if (ActualRoom.getPaxDesayunoDisp()==0 && ActualRoom.getPaxDesayunoNenDisp()==0 && ActualRoom.getPaxDesayunoBebeDisp()==0 &&
									(ActualRoom.getPaxDesayunoReservados()>0 || ActualRoom.getPaxDesayunoNenReservados()>0 || ActualRoom.getPaxDesayunoBebeReservados()>0)){
								// Something was reserved but every category is used up, so the
								// service counts as consumed.
								listener.OnServicioFijado(servicio,false,removeButtonVisible,Messages.messages.getString("ServicioConsumido"));
							}
							break;
						case tAlmuerzo:
							if (ActualRoom.getPaxAlmuerzoDisp()>0 || ActualRoom.getPaxAlmuerzoNenDisp()>0 || ActualRoom.getPaxAlmuerzoBebeDisp()>0){
								CalcularTotalTiquetSegunTarifa(ActualRoom.getTarifaAlmuerzo());	

								PaxAdultDisp = ActualRoom.getPaxAlmuerzoDisp();
								PaxChildDisp = ActualRoom.getPaxAlmuerzoNenDisp();
								PaxBabyDisp = ActualRoom.getPaxAlmuerzoBebeDisp();

								PaxAdult = ActualRoom.getPaxAlmuerzoDisp();
								PaxChild = ActualRoom.getPaxAlmuerzoNenDisp();
								PaxBaby = ActualRoom.getPaxAlmuerzoBebeDisp();

								ServicioActual=servicio;
								listener.OnServicioFijado(servicio,true,removeButtonVisible,"");									
							}
							else if (ActualRoom.getPaxAlmuerzoReservados()==0 && ActualRoom.getPaxAlmuerzoNenReservados()==0 && ActualRoom.getPaxAlmuerzoBebeReservados()==0){
								// Lunch and dinner report ServicioNoDisponible when nothing is
								// reserved, where breakfast reports ServicioNoIncluido.
								listener.OnServicioFijado(servicio,false,removeButtonVisible,Messages.messages.getString("ServicioNoDisponible"));
							}
							else if (ActualRoom.getPaxAlmuerzoDisp()==0 && ActualRoom.getPaxAlmuerzoNenDisp()==0 && ActualRoom.getPaxAlmuerzoBebeDisp()==0 &&
									(ActualRoom.getPaxAlmuerzoReservados()>0 || ActualRoom.getPaxAlmuerzoNenReservados()>0 || ActualRoom.getPaxAlmuerzoBebeReservados()>0)){
								listener.OnServicioFijado(servicio,false,removeButtonVisible,Messages.messages.getString("ServicioConsumido"));
							}
							break;
						case tCena:
							if (ActualRoom.getPaxCenaDisp()>0 || ActualRoom.getPaxCenaNenDisp()>0 || ActualRoom.getPaxCenaBebeDisp()>0){
								CalcularTotalTiquetSegunTarifa(ActualRoom.getTarifaCena());
								PaxAdultDisp = ActualRoom.getPaxCenaDisp();
								PaxChildDisp = ActualRoom.getPaxCenaNenDisp();
								PaxBabyDisp = ActualRoom.getPaxCenaBebeDisp();

								PaxAdult = ActualRoom.getPaxCenaDisp();
								PaxChild = ActualRoom.getPaxCenaNenDisp();
								PaxBaby = ActualRoom.getPaxCenaBebeDisp();

								ServicioActual=servicio;
								listener.OnServicioFijado(servicio,true,removeButtonVisible,"");									
							}
							else if (ActualRoom.getPaxCenaReservados()==0 && ActualRoom.getPaxCenaNenReservados()==0 && ActualRoom.getPaxCenaBebeReservados()==0){
								listener.OnServicioFijado(servicio,false,removeButtonVisible,Messages.messages.getString("ServicioNoDisponible"));
							}
							else if (ActualRoom.getPaxCenaDisp()==0 && ActualRoom.getPaxCenaNenDisp()==0 && ActualRoom.getPaxCenaBebeDisp()==0 &&
									(ActualRoom.getPaxCenaReservados()>0 || ActualRoom.getPaxCenaNenReservados()>0 || ActualRoom.getPaxCenaBebeReservados()>0)){
								listener.OnServicioFijado(servicio,false,removeButtonVisible,Messages.messages.getString("ServicioConsumido"));
							}
							break;
						case tExtra:
							// An extra without a rate of its own takes the ticket's rate. That
							// rate is written into the room, so getSaleRateIdByService and
							// getDescTarifa return it afterwards.
							if (ActualRoom.getTarifaExtra()<=0){
								ActualRoom.setTarifaExtra(ticket.getHeader().getSaleRate().getRateId());
							}
							CalcularTotalTiquetSegunTarifa(ActualRoom.getTarifaExtra());
							// Extras spend no diners. With bounds of 0, addPax cannot move the
							// counts off 0, and updateRoomPax skips tExtra.
							PaxAdultDisp = 0;
							PaxChildDisp = 0;
							PaxBabyDisp = 0;
							
							PaxAdult = 0;
							PaxChild = 0;
							PaxBaby = 0;
							
							ServicioActual=servicio;
							listener.OnServicioFijado(servicio,true,removeButtonVisible,"");	
							break;
						default:
							break;
						}
					}
					else
						if (listener !=null){
							// Without a room the service is left unchanged and only an error
							// message is sent.
							listener.onSendMessage(Messages.messages.getString("SinHabitacion"), TMessage.TERROR);				
						}
				}
		}catch (final Exception ex){
			log.writeLog("(ChargeRoomController) -> FijarServicio() - EXCEPTION... " + ex.getMessage());	
			if (listener != null){
				// Any failure, including one from the rate calculation, is reported as an unfixed
				// service with the remove button hidden.
				listener.OnServicioFijado(servicio, false, false, ex.getMessage());
			}	
		}
	}

	@Override
	public String getDescTarifa(TServicioComida service){
		SaleRate sr = null;
		try {
			// With no room, or with a service outside the four cases, sr stays null and an empty
			// description is returned.
			if (ActualRoom!=null){
				switch (service) {
				case tDesayuno:
					sr=saleRatedao.getSaleRate(ActualRoom.getTarifaDesayuno());
					break;
				case tAlmuerzo:
					sr=saleRatedao.getSaleRate(ActualRoom.getTarifaAlmuerzo());
					break;
				case tCena:
					sr=saleRatedao.getSaleRate(ActualRoom.getTarifaCena());
					break;
				case tExtra:
					sr=saleRatedao.getSaleRate(ActualRoom.getTarifaExtra());
					break;
				default:
					break;				
				}
			}
			if (sr!=null){
				return sr.getDescription();
			}
			else{
				return "";
			}
		}catch (final Exception ex){
			log.writeLog("(ChargeRoomController) -> getDescTarifa() - EXCEPTION... " + ex.getMessage());	
			if (listener != null){
				listener.onSendMessage(ex.getMessage(),TMessage.TERROR);		
			}	
			return "";
		}
	}

	@Override
	public int getSaleRateIdByService(TServicioComida service){
		// Meal and extra services return the room's own rate. Any other service, for example
		// tNodefinido, falls back to the ticket's rate.
		switch (service) {
			case tDesayuno:
				return ActualRoom.getTarifaDesayuno();
			case tAlmuerzo:
				return ActualRoom.getTarifaAlmuerzo();
			case tCena:
				return ActualRoom.getTarifaCena();
			case tExtra:
				return ActualRoom.getTarifaExtra();
			default:
				return ticket.getHeader().getSaleRate().getRateId();
		}
	}

	@Override
	public void setSaleRateIdByService(TServicioComida service, int saleRateId) {
		// Only the loaded room is changed, and other service values are ignored. The change lasts
		// until the room is reloaded.
		switch (service) {
			case tDesayuno:
				ActualRoom.setTarifaDesayuno(saleRateId);
				break;
			case tAlmuerzo:
				ActualRoom.setTarifaAlmuerzo(saleRateId);
				break;
			case tCena:
				ActualRoom.setTarifaCena(saleRateId);
				break;
			case tExtra:
				ActualRoom.setTarifaExtra(saleRateId);
				break;
			default:
				break;
		}
	}

	@Override
	public void clearHabitacion() {
		// Only the room is dropped. Pax counters, ServicioActual and the computed total keep their
		// values.
		ActualRoom = null;
	}

	@Override
	public boolean getActualRateTaxIncluded(){
		// Reflects the rate of the last computed total. It returns false before any ticket or rate
		// has been set.
		if (salerate!=null){
			return salerate.isTaxIncluded();
		}
		return false;
	}
	
	/**
	 * maxPax is applied as a signed step. Example: with PaxAdult 2 and PaxAdultDisp 2, +1 gives 3,
	 * which is rejected silently without a callback, while -1 gives 1, which is accepted and
	 * followed by onPaxChanged.
	 */
	@Override
	public void addPax(TPax pax, int maxPax) {
		if (ActualHotel==null){
			listener.onSendMessage(Messages.messages.getString("SinHotel"),TMessage.TERROR);
		}
		else if (ActualRoom==null){
			listener.onSendMessage(Messages.messages.getString("SinHabitacion"),TMessage.TERROR);
		}
		else
		{
			switch (pax){
			case tAdulto:
				if (PaxAdult+maxPax>=0 && PaxAdult+maxPax<=PaxAdultDisp){
					PaxAdult += maxPax;
					listener.onPaxChanged();
				}
				break;
			case tNen:
				if (PaxChild+maxPax>=0 && PaxChild+maxPax<=PaxChildDisp){
					PaxChild += maxPax;
					listener.onPaxChanged();
				}
				break;
			case tBebe:
				if (PaxBaby+maxPax>=0 && PaxBaby+maxPax<=PaxBabyDisp){
					PaxBaby += maxPax;
					listener.onPaxChanged();
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void doCargoHabitacion(final int RoomConcept, final int DocType, final int GroupId, final int DesignId, final boolean Print, final Bitmap signature){
		// The charge runs on a worker thread. The string returned by the DAO is handed to
		// OnChargeLoaded together with the print flag.
		Thread t = new Thread(new Runnable()
		{
			public void run(){
				try{
					// Extra service without its own rate falls back to the ticket's rate
					String result = hotelDao.doChargeRoom(ActualHotel.getId(), ActualRoom.getIdHabitacion(),
							RoomConcept, ticket.getId().getTableId().getRoomId(), ticket.getId().getTableId().getTableNumber(),
							ticket.getId().getClientId(), (ServicioActual == TServicioComida.tExtra && getSaleRateIdByService(ServicioActual) <= 0) ? ticket.getHeader().getSaleRate().getRateId() : getSaleRateIdByService(ServicioActual), ServicioActual.getServiceAsInt(), DocType, GroupId, DesignId, Print, !config.getPrinter().isIsRemota(),
							codCliente, ocupante, signature);
					// Diners are spent only after doChargeRoom returns without throwing. A failure
					// inside updateRoomPax is caught there, so OnChargeLoaded still follows.
					updateRoomPax();
					if (listener!=null){
						listener.OnChargeLoaded(Print,result);
					}
				} catch (final Exception ex) {
					log.writeLog("(ChargeRoomController) -> doCargoHabitacion() - EXCEPTION... " + ex.getMessage());	
					if (listener != null){
						listener.onSendMessage(ex.getMessage(),TMessage.TERROR);		
					}
				}
			}
		});
		t.start();    
	}		
	
	@Override
	public void updateRoomPax() {
		try
		{
			// Only the three meal services spend diners. The counts sent are the ones chosen
			// through addPax, not necessarily all that are available.
			if (ServicioActual==TServicioComida.tAlmuerzo || ServicioActual==TServicioComida.tCena || ServicioActual==TServicioComida.tDesayuno)
			{
				hotelDao.expendRoomPax(ActualHotel.getId(), ActualRoom.getIdHabitacion(), ServicioActual.getServiceAsInt(), PaxAdult, PaxChild, PaxBaby,ActualRoom.getEstado());
			}
		}
		catch (final Exception ex)
		{
			log.writeLog("(ChargeRoomController) -> updateRoomPax() - EXCEPTION... " + ex.getMessage());	
			if (listener != null){
					listener.onSendMessage(ex.getMessage(),TMessage.TERROR);		
				}
		}
	}
	
	@Override
	public void CalcularTotalTiquetSegunTarifa(int saleRate) throws Exception{
	// The total is recalculated only when the rate id differs from the cached one. Example: after
	// setTicket, salerate is the ticket's rate 5. A service with rate 5 keeps the metadata total,
	// while rate 7 calls the web service and loads rate 7. If the DAO returns null, the next call
	// recalculates.
	if (salerate==null || saleRate!=salerate.getRateId()){
			totalACobrar=totalws.calculateTotalWithSaleRate(ticket.getId().getTableId().getRoomId(), ticket.getId().getTableId().getTableNumber(), ticket.getId().getClientId(), saleRate);
			salerate= saleRatedao.getSaleRate(saleRate);
		}
	}

	@Override
	public int getIdHotel() {
		// Requires setHotel to have been called.
		return ActualHotel.getId();
	}
	
	@Override
	public int getNumHabitacion() {
		// Requires a loaded room.
		return ActualRoom.getIdHabitacion();
	}

	@Override
	public int getPaxAdult() {
		return PaxAdult;
	}

	@Override
	public int getPaxNen() {
		return PaxChild;
	}

	@Override
	public int getPaxBebe() {
		return PaxBaby;
	}

	@Override
	public String getTotalACobrar(){

		// Formats the amount with its currency's mask. It throws if neither setTicket nor a rate
		// calculation has produced a total yet.
		return  Importes.getImporteWithMask(totalACobrar.toBigDecimal(), totalACobrar.getCurrency().getMask());
	}

	@Override
	public void setNewOcupante(int codigoCliente, String ocupante) {
		// Used by the next doCargoHabitacion call.
		this.codCliente = codigoCliente;
		this.ocupante = ocupante;
	}

	@Override
	public int getRoomNumber() {
		return roomNumber;
	}

	@Override
	public void setRoomNumber(int number) {
		roomNumber = number;
	}

	@Override
	public Hotel getActualHotel() {
		return ActualHotel;
	}

	@Override
	public void setTicket(Ticket tck) {
		// The ticket is assigned before the try, so it stays set even if sending or loading
		// metadata fails.
		ticket = tck;
		ServicioActual=TServicioComida.tNodefinido;
		try {
			// A null ticket skips the send, but tck is then dereferenced for its header. The call
			// ends in the catch and the error goes to the listener.
			if (ticket != null){
				ticketws.sendTicket(ticket);
			}
			totalACobrar  = totalws.loadMetadata(tck, false, null, -1, false, false).getAmount();
			// Seeds the rate cache with the ticket's own rate. A service using that same rate then
			// reuses the metadata total without calling the web service again.
			salerate = tck.getHeader().getSaleRate();
		}
		catch (final Exception ex)
		{
			log.writeLog("(ChargeRoomController) -> setTicket() - EXCEPTION... " + ex.getMessage());
			if (listener != null){
				listener.onSendMessage(ex.getMessage(), TMessage.TERROR);
			}
		}
	}

	@Override
	public void setServicioActual(TServicioComida servicio) {
		// Sets the service directly, with none of the availability checks, pax setup or
		// recalculation that FijarServicio performs.
		ServicioActual=servicio;
	}

	@Override
	public List<HotelRoom> getListRooms(String unidadAsociada, boolean incluirOcupadas){
		try
		{
			// Without a hotel an empty list is returned. On failure the result is null, so callers
			// must handle both cases.
			if (ActualHotel!=null)
				return hotelDao.getRooms(ActualHotel.getId(), unidadAsociada, incluirOcupadas);
			else
				return new ArrayList<HotelRoom>();
		}
		catch (final Exception ex)
		{
			log.writeLog("(ChargeRoomController) -> getListRooms() - EXCEPTION... " + ex.getMessage());	
			if (listener != null){
				listener.onSendMessage(ex.getMessage(),TMessage.TERROR);
				listener.OnInvalidRoomNumber();
			}	
			return null;
		}
	}

	@Override
	public boolean serviceNotAvailable(TServicioComida service) {
		// Mirrors the two rejection branches of FijarServicio. Example: 2 adults reserved and
		// 0/0/0 available gives true, while 1 adult still available gives false.
		boolean resultado = false;

		switch (service) {
			case tDesayuno:
				resultado = (ActualRoom.getPaxDesayunoReservados()==0 && ActualRoom.getPaxDesayunoNenReservados()==0 && ActualRoom.getPaxDesayunoBebeReservados()==0) ||
						(ActualRoom.getPaxDesayunoDisp()==0 && ActualRoom.getPaxDesayunoNenDisp()==0 && ActualRoom.getPaxDesayunoBebeDisp()==0 &&
								(ActualRoom.getPaxDesayunoReservados()>0 || ActualRoom.getPaxDesayunoNenReservados()>0 || ActualRoom.getPaxDesayunoBebeReservados()>0));
				break;
			case tAlmuerzo:
				resultado = (ActualRoom.getPaxAlmuerzoReservados()==0 && ActualRoom.getPaxAlmuerzoNenReservados()==0 && ActualRoom.getPaxAlmuerzoBebeReservados()==0) ||
						(ActualRoom.getPaxAlmuerzoDisp()==0 && ActualRoom.getPaxAlmuerzoNenDisp()==0 && ActualRoom.getPaxAlmuerzoBebeDisp()==0 &&
								(ActualRoom.getPaxAlmuerzoReservados()>0 || ActualRoom.getPaxAlmuerzoNenReservados()>0 || ActualRoom.getPaxAlmuerzoBebeReservados()>0));
				break;
			case tCena:
				resultado = (ActualRoom.getPaxCenaReservados()==0 && ActualRoom.getPaxCenaNenReservados()==0 && ActualRoom.getPaxCenaBebeReservados()==0) ||
						(ActualRoom.getPaxCenaDisp()==0 && ActualRoom.getPaxCenaNenDisp()==0 && ActualRoom.getPaxCenaBebeDisp()==0 &&
								(ActualRoom.getPaxCenaReservados()>0 || ActualRoom.getPaxCenaNenReservados()>0 || ActualRoom.getPaxCenaBebeReservados()>0));
				break;
			// tExtra and any other service always count as not available here.
			default:
				resultado = true;
				break;
		}

		return resultado;
	}

	@Override
	public TServicioComida getServicioActual() {
		return ServicioActual;
	}

	@Override
	public Ticket getTicket() {
		return ticket;
	}
}
