/*
 * Declares the callbacks for results about hotel lists, hotel changes, room lookups, typed
 * messages, setting a service and pax charging or changes; implementers receive outcomes as
 * parameters.
 */
package icg.telecomanda.bussiness.controllers.regimenhotel;

import icg.telecomanda.bussiness.entities.Hotel;
import icg.telecomanda.bussiness.entities.HotelRoom;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.bussiness.types.TServicioComida;

import java.util.List;

public interface OnRegimenHotelControllerListener {
	void OnHotelsLoaded(List<Hotel> hoteles);
	void OnHotelChanged(Hotel Hotel);
	void OnInvalidRoomNumber();
	void OnRoomInfoLoaded(HotelRoom habitacion, boolean bToResult);
	void onMessage(String message, TMessage type);
	/**
	 * The service, an ok flag and a text message come in one call.
	 */
	void OnServicioFijado(TServicioComida servicio, boolean ok, String message);
	void onPaxCharged(boolean ok);
	void onPaxChanged();
}
