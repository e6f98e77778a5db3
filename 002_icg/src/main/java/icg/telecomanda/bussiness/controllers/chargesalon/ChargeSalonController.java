/*
 * Runs a salon charge. Choosing a hotel or a charge date starts a background reload of that
 * hotel's salons. The held ticket is then charged to a chosen salon. Every load and the charge run
 * on new threads and report back only through the listener. setOnChargeSalonControllerListener
 * must therefore be called first, because setHotel, setDate, LoadHotelsAsync and doCargoSalon call
 * the listener directly. setTicket must also come before doCargoSalon, which sends that ticket and
 * then books the charge.
 */
package icg.telecomanda.bussiness.controllers.chargesalon;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.entities.Hotel;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.Salon;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.model.interfaces.IHotelModel;
import icg.telecomanda.bussiness.model.interfaces.ITicketsModel;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.messages.Messages;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ChargeSalonController implements IChargeSalonController {

	private OnChargeSalonControllerListener listener;
	//***** Models
	@Inject private IHotelModel hotelmodel;
	@Inject private ITicketsModel ticketmodel;	
	
	//***** attributes
	private Ticket ticket=null;
	private Hotel ActualHotel=null;
	private List<Hotel> hoteles=null;
	/**
	 * Null until setDate is called; LoadSalonesAsync passes it to the model as it stands.
	 */
	private Date FechaCargo;
	/**
	 * Counts salon loads; only the most recently started load reports to the listener.
	 */
	private final AtomicInteger salonesLoadId=new AtomicInteger();
	
	
	//------------------------------------------------------------------------------
	public ChargeSalonController()
	{
		// Starts empty, so getListHotels returns an empty list until LoadHotelsAsync replaces it
		// with the model's list.
		hoteles=new ArrayList<Hotel>();
	}
	
	//------------------------------------------------------------------------------
	@Override
	public void setTicket(Ticket ticket) {
		this.ticket=ticket;		
	}

	//------------------------------------------------------------------------------
	@Override
	public void LoadHotelsAsync() {
		new Thread(new Runnable() {
			
			@Override public void run() {
				try {
					// Loads the list of hotels
					hoteles=hotelmodel.getHotels();
					listener.onHotelsLoaded(hoteles);
					
				} catch (Exception e) {
					listener.onSendMessage(e.getMessage(),TMessage.TERROR);								
				}
			}
		}).start();				
		
	}

	//------------------------------------------------------------------------------
	@Override
	public void setOnChargeSalonControllerListener(OnChargeSalonControllerListener listener) {
		this.listener=listener;		
	}

	//------------------------------------------------------------------------------
	@Override
	public void setHotel(Hotel hotel) {		
		ActualHotel=hotel;
		// The listener hears of the hotel change before the salon reload starts.
		listener.onHotelChanged(ActualHotel);
		LoadSalonesAsync();
		
	}

	//------------------------------------------------------------------------------
	@Override
	public List<Hotel> getListHotels() {
		return hoteles;
	}

	//------------------------------------------------------------------------------
	@Override
	public void setDate(Date date)
	{
		FechaCargo=date;
		// Changing the date also reloads salons, using the current hotel and the new date.
		listener.onDateChanged(FechaCargo);
		LoadSalonesAsync();
	}
	
	//------------------------------------------------------------------------------
	@Override
	public Date getDate()
	{
		return FechaCargo;
	}
	
	//------------------------------------------------------------------------------
	@Override
	public void LoadSalonesAsync() {
		final int loadId=salonesLoadId.incrementAndGet();
		final Hotel hotel=ActualHotel;
		final Date fecha=FechaCargo;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// With no hotel chosen, the listener gets an empty list and the model is not
					// called, so setDate before setHotel yields no salons.
					if (hotel==null)
					{
						synchronized (salonesLoadId) {
							if (listener!=null && loadId==salonesLoadId.get())
								listener.onSalonesCharged(new ArrayList<Salon>());
						}
					}
					else
					{
						List<Salon> salones=hotelmodel.getSalones(hotel.getId(), fecha);
						
						synchronized (salonesLoadId) {
							if (listener!=null && loadId==salonesLoadId.get())
								listener.onSalonesCharged(salones);
						}
					}
					
				} catch (Exception e) {
					synchronized (salonesLoadId) {
						if (listener!=null && loadId==salonesLoadId.get())
							listener.onSendMessage(e.getMessage(),TMessage.TERROR);
					}
				}
			}
		}).start();		
	}

	//------------------------------------------------------------------------------
	@Override
	public void doCargoSalon(final Salon s,final PrintDesign d,final int Concept,final boolean Print)
	{
		new Thread(new Runnable() {
			@Override public void run() {
				try {
					
					// Both checks run before anything is sent, so a missing hotel or salon sends
					// nothing and reaches the listener as an error message.
					if (ActualHotel==null)
						throw new Exception(Messages.messages.getString("SinHotel"));
					if (s==null)
						throw new Exception("Debe seleccionar un salón");
					
					// The ticket is sent before the charge, so if sending throws, no charge is
					// made and the listener gets the error.
					ticketmodel.SendTicket(ticket);
					String LocatorCargo=null;
					
					// With no print design, the document type, group and design ids go as -1 and
					// printing is forced off whatever Print says. The listener still receives the
					// caller's Print value.
					if (d!=null)
						LocatorCargo=hotelmodel.doCargoSalon(ActualHotel,s,ticket,Concept,d.getTipoDocumento(),d.getIdGrupo(),d.getIdDisseny(),Print);
					else
						LocatorCargo=hotelmodel.doCargoSalon(ActualHotel,s,ticket,Concept,-1,-1,-1,false);
					
					listener.onCargoCharged(Print,LocatorCargo);
				} catch (Exception e) {
					listener.onSendMessage(e.getMessage(),TMessage.TERROR);
				}
			}
		}).start();		
		
	}
	
	//------------------------------------------------------------------------------
}
