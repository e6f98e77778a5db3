/*
 * Declares the callbacks registered on IChargeRoomController2: loaded room info, an invalid room
 * number, or a message with its TMessage value.
 */
package icg.telecomanda.bussiness.controllers.chargeroom;

import icg.telecomanda.bussiness.entities.HotelExternRoom;
import icg.telecomanda.bussiness.types.TMessage;

public interface OnChargeRoomControllerListener2 {

    void OnRoomInfoLoaded(HotelExternRoom room);
    void OnInvalidRoomNumber();
    void onMessage(String descError, TMessage error);

}
