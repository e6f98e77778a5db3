/*
 * Contract for a controller that loads hotels and salons, holds a chosen hotel, date and ticket,
 * and charges a salon using a print design.
 */
package icg.telecomanda.bussiness.controllers.chargesalon;

import icg.telecomanda.bussiness.entities.Hotel;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.Salon;
import icg.telecomanda.bussiness.entities.Ticket;

import java.util.Date;
import java.util.List;

public interface IChargeSalonController {

	  public void LoadHotelsAsync();
	  public void setOnChargeSalonControllerListener(OnChargeSalonControllerListener l);
	  public void setHotel(Hotel h);
	  public List<Hotel> getListHotels();
	  public void setDate(Date d);
	  public Date getDate();
	  public void LoadSalonesAsync();
	  public void setTicket(Ticket ticket);
	  /**
	   * The interface fixes no range or meaning for the int Concept or the Print flag.
	   */
	  public void doCargoSalon(Salon s,PrintDesign d,int Concept,boolean Print);
}
