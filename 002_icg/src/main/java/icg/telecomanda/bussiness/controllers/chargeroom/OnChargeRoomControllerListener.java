/*
 * Declares callbacks for a room-charging flow: loaded hotel lists, hotel and pax changes, loaded
 * room info or an invalid room number, a meal service being set, a loaded charge with a
 * room-blocked flag, and messages paired with a TMessage value.
 */
package icg.telecomanda.bussiness.controllers.chargeroom;

import icg.telecomanda.bussiness.entities.Hotel;
import icg.telecomanda.bussiness.entities.HotelRoom;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.bussiness.types.TServicioComida;

import java.util.List;

public interface OnChargeRoomControllerListener
{
    void OnHotelsLoaded(List<Hotel> listHotels);

    void OnHotelChanged(Hotel hotel);

    void onPaxChanged();

    void OnRoomInfoLoaded(HotelRoom room);

    void OnInvalidRoomNumber();

    void OnServicioFijado(TServicioComida newService, boolean is1erMinuto, boolean is1erBebida, String msgError);

    void OnChargeLoaded(boolean isRoomBlocked, String msgError);

    void onSendMessage(String descError, TMessage error);
}
