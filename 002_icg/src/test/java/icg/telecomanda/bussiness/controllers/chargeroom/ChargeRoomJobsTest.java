package icg.telecomanda.bussiness.controllers.chargeroom;

import static org.junit.Assert.assertEquals;

import icg.telecomanda.bussiness.controllers.ServerSessionBase;
import icg.telecomanda.bussiness.types.TServicioComida;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Room charge through its controller, on a stand-in of its own, so no other case has used up a room's breakfast. */
@RunWith(RobolectricTestRunner.class)
public class ChargeRoomJobsTest extends ServerSessionBase {

    /** Breakfast set for room 101 and then for room 102 takes room 102's guests (1 adult, no child), not room 101's. */
    @Test
    public void sameServiceOnTheNextRoomTakesItsGuests() throws Exception {
        IChargeRoomController charge = injector.getInstance(IChargeRoomController.class);
        charge.setOnCharRoomControlerListener(listener(OnChargeRoomControllerListener.class));
        charge.setTicket(sell(1, 3, 1).getTicket());
        charge.LoadHotelsAsync();
        await("OnHotelsLoaded");
        charge.setHotel(charge.getListHotels().get(0));
        for (int room : new int[] {101, 102}) {
            charge.LoadRoomInfoAsync("", room);
            await("OnRoomInfoLoaded");
            charge.FijarServicio(TServicioComida.tDesayuno);
            assertEquals("OnServicioFijado[tDesayuno, true, true, ]", await("OnServicioFijado"));
        }
        assertEquals(1, charge.getPaxAdult());
        assertEquals(0, charge.getPaxNen());
    }
}
