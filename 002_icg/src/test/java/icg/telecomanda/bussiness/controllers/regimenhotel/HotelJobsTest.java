/*
 * Both tests drive the hotel controllers from ServerSessionBase's injector: listener records each
 * callback, and await returns the recorded text that starts with the name given. openRoom follows
 * the regime screen's order (load the hotels, set the first one, load a room) and waits for each
 * step's callback before the next. The first test charges dinner guests through the regime
 * controller alone; the second sells an order, charges it through the room-charge controller, and
 * then checks both the room and the table.
 */
package icg.telecomanda.bussiness.controllers.regimenhotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import icg.telecomanda.bussiness.controllers.ServerSessionBase;
import icg.telecomanda.bussiness.controllers.chargeroom.IChargeRoomController;
import icg.telecomanda.bussiness.controllers.chargeroom.OnChargeRoomControllerListener;
import icg.telecomanda.bussiness.controllers.tableswitch.ITableswitchController;
import icg.telecomanda.bussiness.entities.HotelRoom;
import icg.telecomanda.bussiness.entities.TableId;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.types.TPax;
import icg.telecomanda.bussiness.types.TServicioComida;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Hotel: meal-plan regime and room charge through their controllers, as their screens call them. */
@RunWith(RobolectricTestRunner.class)
public class HotelJobsTest extends ServerSessionBase {

    /**
     * The order matters: getListHotels is read only after OnHotelsLoaded, and the room is loaded
     * only after setHotel; an empty hotel list would make get(0) throw IndexOutOfBoundsException.
     */
    private IRegimenHotelController openRoom(int number) throws Exception {
        IRegimenHotelController controller = injector.getInstance(IRegimenHotelController.class);
        controller.setOnRegimenHotelControllerListener(listener(OnRegimenHotelControllerListener.class));
        controller.LoadHotelsAsync();
        await("OnHotelsLoaded");
        controller.setHotel(controller.getListHotels().get(0));
        controller.LoadRoomInfoAsync("", number, false, 0, false);
        await("OnRoomInfoLoaded");
        return controller;
    }

    /** The room's dinner guests are set, one adult fewer is charged with the child, and the room keeps that adult for dinner. */
    @Test
    public void dinnerGuestsAreChargedToTheRoom() throws Exception {
        IRegimenHotelController controller = openRoom(101);
        List<Integer> rooms = new ArrayList<Integer>();
        // The hotel's rooms come back as 101 and then 102.
        for (HotelRoom room : controller.getListRooms("", false))
            rooms.add(room.getIdHabitacion());
        assertEquals("[101, 102]", rooms.toString());

        // Setting dinner reports tCena, true and an empty text.
        controller.FijarServicio(TServicioComida.tCena, true);
        assertEquals("OnServicioFijado[tCena, true, ]", await("OnServicioFijado"));
        assertEquals(2, controller.getPaxAdult());
        // The room loads two dinner adults; taking one off leaves a single adult to charge.
        controller.addPax(TPax.tAdulto, -1);
        controller.ExpendRoomPax();
        assertEquals("onPaxCharged[true]", await("onPaxCharged"));

        // Reloading the room reads its figures fresh: of the two adults, the one left out of the
        // charge is still available for dinner (2 − 1 = 1).
        controller.LoadRoomInfoAsync("", 101, false, 0, false);
        await("OnRoomInfoLoaded");
        assertEquals(1, controller.getActualRoom().getPaxCenaDisp());
        assertEquals(0, controller.getActualRoom().getPaxCenaNenDisp());
    }

    /** Charging a table's order to a room: breakfast is set, the order is charged and the table has no order left; the room's breakfast is used up. */
    @Test
    public void orderIsChargedToARoom() throws Exception {
        // The order is sold on table 1/2, the same table opened at the end.
        Ticket ticket = sell(1, 2, 1).getTicket();
        IChargeRoomController charge = injector.getInstance(IChargeRoomController.class);
        charge.setOnCharRoomControlerListener(listener(OnChargeRoomControllerListener.class));
        charge.setTicket(ticket);
        charge.LoadHotelsAsync();
        await("OnHotelsLoaded");
        charge.setHotel(charge.getListHotels().get(0));
        charge.LoadRoomInfoAsync("", 102);
        await("OnRoomInfoLoaded");
        charge.FijarServicio(TServicioComida.tDesayuno);
        assertEquals("OnServicioFijado[tDesayuno, true, true, ]", await("OnServicioFijado"));
        assertEquals(1, charge.getPaxAdult());

        charge.doCargoHabitacion(1, -1, -1, -1, false, null);
        // The charge finishes with false and an empty text.
        assertEquals("OnChargeLoaded[false, ]", await("OnChargeLoaded"));
        // A separate regime controller reads room 102 afresh, so its breakfast count reflects the
        // charge just made.
        IRegimenHotelController regime = openRoom(102);
        assertEquals(0, regime.getActualRoom().getPaxDesayunoDisp());
        ITableswitchController.ITableswitchControllerFactory tables = injector.getInstance(ITableswitchController.ITableswitchControllerFactory.class);
        // Opening table 1/2 reports false through the "tableLoaded" event, as the order was taken
        // off the table; the bracket in await's prefix keeps it from matching any other name
        // starting with "tableLoaded".
        tables.create(new TableId(1, 2), new TableId(1, 2), false, this.<Boolean>event("tableLoaded"));
        assertEquals("tableLoaded[false]", await("tableLoaded["));
    }
}
