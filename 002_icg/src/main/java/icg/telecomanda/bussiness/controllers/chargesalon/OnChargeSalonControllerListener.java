/*
 * Callbacks for a salon-charge controller: typed messages, loaded hotel and salon lists, hotel and
 * date changes, and a charge result with a print flag and text.
 */
package icg.telecomanda.bussiness.controllers.chargesalon;

import icg.telecomanda.bussiness.entities.Hotel;
import icg.telecomanda.bussiness.entities.Salon;
import icg.telecomanda.bussiness.types.TMessage;

import java.util.Date;
import java.util.List;

public interface OnChargeSalonControllerListener {

	  public void onSendMessage(String message, TMessage msg);
	  public void onHotelsLoaded(List<Hotel> Hoteles);
	  public void onHotelChanged(Hotel Hotel);
	  public void onDateChanged(Date d);
	  public void onSalonesCharged(List<Salon> salones);
	  public void onCargoCharged(boolean Print,String text);
}
