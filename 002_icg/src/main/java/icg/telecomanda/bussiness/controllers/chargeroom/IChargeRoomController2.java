/*
 * Declares a room lookup by id, plus a single listener setter and a room getter and setter.
 */
package icg.telecomanda.bussiness.controllers.chargeroom;

import icg.telecomanda.bussiness.entities.HotelExternRoom;

public interface IChargeRoomController2
{
    /**
     * Interface fields are implicitly public static final, so this one HotelExternRoom instance is
     * shared by all implementations, though its contents remain mutable.
     */
    public static HotelExternRoom room = new HotelExternRoom();

    void askRoom(int roomId);
    void setOnChargeRoomControllerListener(OnChargeRoomControllerListener2 listener);
    void setRoom(HotelExternRoom wRoom);
    HotelExternRoom getRoom();

}
