package icg.telecomanda.pantallas.start;

import static icg.telecomanda.pantallas.start.AppRunner.find;
import static icg.telecomanda.pantallas.start.AppRunner.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.common.android.devices.printer.ICGPrinterComercia;
import icg.common.android.controls.complex.toolbar.ToolbarButton;
import icg.common.android.graphics.ScreenHelper;
import icg.common.guice.InjectorAccess;
import icg.telecomanda.bussiness.entities.PrinterConfig;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.controls.salones.SalonesGrid;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.bussiness.entities.PaymentMean;
import icg.telecomanda.bussiness.controllers.sell.declaration.ISellController;
import icg.telecomanda.controls.ScrollListItem;
import icg.telecomanda.controls.form.FormComboBox;
import icg.telecomanda.controls.rooms.RoomsGrid;
import icg.telecomanda.pantallas.chargeroom.ChargeRoomActivity;
import icg.telecomanda.pantallas.chargeroom2.ChargeRoomActivity2;
import icg.telecomanda.pantallas.numberprompt.NaturalPrompt;
import icg.telecomanda.pantallas.readcard.ReadCardActivity;
import icg.telecomanda.pantallas.total.TotalActivity;
import icg.telecomanda.pantallas.chargeroom.layout.PanelInfoRoom;
import icg.telecomanda.pantallas.chargeroomsihot.ChargeRoomSihotActivity;
import icg.telecomanda.pantallas.chargesalon.ChargeSalonActivity;
import icg.telecomanda.pantallas.menuoptionsprompt.OptionsMenuActivity;
import icg.telecomanda.pantallas.regimenhotel.RegimenHotelActivity;
import icg.telecomanda.pantallas.roomselection.RoomSelectionActivity;
import icg.telecomanda.pantallas.selectconcepttransfer.SelectConceptTransferActivity;
import icg.telecomanda.pantallas.sell.SellActivity;
import icg.telecomanda.pantallas.seller.SellerActivity;
import icg.telecomanda.pantallas.tables.TablesActivity;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.backoffice.BackOfficeServer;

/**
 * The hotel jobs through the screens from the start, against the back-office stand-in
 * (hotel link set by its property); the screens go to target/screens/hotel/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-port-mdpi", shadows = {AppRunner.RealTabHost.class, AppRunner.RealTabSpec.class, AppRunner.EmbeddedActivities.class})
public class HotelScreenTest {

    private static final long WAIT = 60_000;
    private BackOfficeServer server;
    private AppRunner app;

    @Before
    public void startServer() throws Exception {
        server = new BackOfficeServer(0);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(BackOfficeServer.HOTEL_PROPERTY);
        System.clearProperty("backoffice.SOLNUMHAB");
        System.clearProperty("tef.type");
        System.clearProperty("backoffice.TARJETAENDLL");
    }

    /** Room 101 typed, the charge sent with the first transfer concept; the server keeps it. */
    @Test
    public void roomChargeWithAConceptIsRecorded() throws Exception {
        chargeRoom101("roomcharge", false);
        String charged = last(server.getHotelCharges());
        assertTrue(charged, charged.matches("Habitacion 101 H/\\d+ 1.50 concepto 1"));
    }

    /** Room charge with a local printer that reports when it ends (COMERCIA): the charge sent without printing still closes the screen. */
    @Test
    public void unprintedRoomChargeClosesWithAReportingPrinter() throws Exception {
        chargeRoom101("roomchargenoprint", true);
    }

    /** The room charge's steps on table 1: room 101 typed, the first transfer concept sent, until the charge screens close. */
    private void chargeRoom101(String folder, boolean localReportingPrinter) throws Exception {
        Activity sell = openOrder(folder, 1);
        command(sell, 14, "CargoHab");
        ChargeRoomActivity charge = app.runUntilShown(ChargeRoomActivity.class, WAIT);
        if (localReportingPrinter) {
            PrinterConfig printer = InjectorAccess.getInjector().getInstance(TelecomandaConfig.class).getPrinter();
            printer.setIsRemota(false);
            printer.setDevice(new ICGPrinterComercia(2011));
        }
        idle();
        keys(charge, "101\r");
        idle();
        PanelInfoRoom room = find(charge.getWindow().getDecorView(), PanelInfoRoom.class).get(0);
        tap(room, room.getWidth() - ScreenHelper.getdpix(85), room.getHeight() - ScreenHelper.getdpiy(51));
        SelectConceptTransferActivity concepts = app.runUntilShown(SelectConceptTransferActivity.class, WAIT);
        idle();
        command(concepts, 2, null);
        app.runUntil("charge closed", () -> !(app.top() instanceof ChargeRoomActivity) && !(app.top() instanceof SelectConceptTransferActivity), WAIT);
    }

    /** Today's booking of the function room picked and charged. */
    @Test
    public void functionRoomBookingIsCharged() throws Exception {
        Activity sell = openOrder("functionroom", 2);
        command(sell, 17, "CargoSalon");
        ChargeSalonActivity salon = app.runUntilShown(ChargeSalonActivity.class, WAIT);
        SalonesGrid bookings = find(salon.getWindow().getDecorView(), SalonesGrid.class).get(0);
        app.runUntil("bookings", () -> bookings.getChildCount() > 0, WAIT);
        tap(bookings.getChildAt(0));
        idle();
        command(salon, 2, null);
        SelectConceptTransferActivity concepts = app.runUntilShown(SelectConceptTransferActivity.class, WAIT);
        idle();
        command(concepts, 2, null);
        app.runUntil("charge closed", () -> !(app.top() instanceof ChargeSalonActivity) && !(app.top() instanceof SelectConceptTransferActivity), WAIT);
        String charged = last(server.getHotelCharges());
        assertTrue(charged, charged.matches("Salon Salon Mediterraneo EV/7 E/\\d+ 1.50 concepto 1"));
    }

    /** With the Sihot link, an unknown room typed on 'InfoHab' gets the warning, after which the order screen takes the next command: the room typed on the hotel-board command shows its guest data. */
    @Test
    public void sihotLinkShowsTheRoomsGuest() throws Exception {
        System.setProperty(BackOfficeServer.HOTEL_PROPERTY, "sihot");
        Activity sell = openOrder("sihotroom", 3);
        command(sell, 34, "InfoHab");
        ChargeRoomSihotActivity unknown = app.runUntilShown(ChargeRoomSihotActivity.class, WAIT);
        find(unknown.getWindow().getDecorView(), EditText.class).get(0).setText("999");
        command(unknown, 2, null);
        app.runUntil("warning", () -> app.alert() != null && texts(app.alert().getWindow().getDecorView()).contains("Habitacion 999 inexistente"), WAIT);
        app.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        command(sell, 16, "RegimenHotel");
        ChargeRoomSihotActivity ask = app.runUntilShown(ChargeRoomSihotActivity.class, WAIT);
        find(ask.getWindow().getDecorView(), EditText.class).get(0).setText("101");
        command(ask, 2, null);
        app.runUntil("guest data", () -> app.top() instanceof ChargeRoomSihotActivity && app.top() != ask, WAIT);
        idle();
        assertTrue(texts(app.top()).toString(), texts(app.top()).contains("Garcia"));
        assertTrue(texts(app.top()).toString(), texts(app.top()).contains("Garcia Ruiz, Marta") || texts(app.top()).contains("MP"));
    }

    /** At checkout the order is paid by charging room 101 of the external hotel; the sale is recorded as charged to it. */
    @Test
    public void externalHotelRoomIsChargedFromTotal() throws Exception {
        Activity sell = openOrder("externalhotel", 6);
        command(sell, 4, "Total");
        pay(4);
        keys(app.runUntilShown(NaturalPrompt.class, WAIT), "101\r");
        ChargeRoomActivity2 room = app.runUntilShown(ChargeRoomActivity2.class, WAIT);
        idle();
        command(room, 2, null);
        app.runUntil("sale closed", () -> !(app.top() instanceof TotalActivity) && !(app.top() instanceof ChargeRoomActivity2), WAIT);
        String charged = last(server.getHotelCharges());
        assertTrue(charged, charged.matches("Hotel externo habitacion 101 T\\w*/\\d+ 1.50"));
    }

    /** With the Sihot link, paid with the Sihot mean: room 101 typed, its guest data accepted; the room is charged and the sale closes. */
    @Test
    public void sihotRoomChargeClosesTheSale() throws Exception {
        System.setProperty(BackOfficeServer.HOTEL_PROPERTY, "sihot");
        System.setProperty("tef.type", "2");
        Activity sell = openOrder("sihotcharge", 6);
        command(sell, 4, "Total");
        pay(5);
        ChargeRoomSihotActivity ask = app.runUntilShown(ChargeRoomSihotActivity.class, WAIT);
        find(ask.getWindow().getDecorView(), EditText.class).get(0).setText("101");
        command(ask, 2, null);
        app.runUntil("guest data", () -> app.top() instanceof ChargeRoomSihotActivity && app.top() != ask, WAIT);
        idle();
        command(app.top(), 2, null);
        app.runUntil("sale closed", () -> !(app.top() instanceof TotalActivity) && !(app.top() instanceof ChargeRoomSihotActivity), WAIT);
        assertEquals("Sihot habitacion 101 1.50 mesa 1/6", last(server.getHotelCharges()));
        List<List<Map<String, String>>> sales = new ArrayList<>(server.getSalePayments().values());
        assertEquals("5", sales.get(sales.size() - 1).get(0).get("codigo"));
    }

    /** Through the server's payment DLL (tef.type 2), which reads the card (TARJETAENDLL): the typed card's approval closes the sale with it and frees the table. */
    @Test
    public void dllCardSaleIsRecordedAndFreesTheTable() throws Exception {
        System.setProperty("tef.type", "2");
        System.setProperty("backoffice.TARJETAENDLL", "1");
        Activity sell = openOrder("dllcard", 2);
        command(sell, 4, "Total");
        pay(2);
        ReadCardActivity card = app.runUntilShown(ReadCardActivity.class, WAIT);
        idle();
        List<EditText> boxes = find(card.getWindow().getDecorView(), EditText.class);
        String[] typed = {"4548812049400004", "12", "30", "123"};
        for (int i = 0; i < typed.length; i++)
            boxes.get(i).setText(typed[i]);
        command(card, 2, null);
        app.runUntilShown(TablesActivity.class, WAIT);
        idle();
        app.shoot();
        assertEquals("[T001/1 1.50]", server.getDocuments().toString());
        Map<String, String> payment = server.getSalePayments().get("T001/1").get(0);
        assertEquals("2 1.5", payment.get("codigo") + " " + payment.get("importe"));
        // table 2 opened again: its order is a new, empty one
        keys(app.top(), "2\r");
        SellActivity again = app.runUntilShown(SellActivity.class, WAIT);
        idle();
        assertEquals(0, lines(again));
    }

    /** A room the hotel does not have, typed where the terminal asks the table's room, gets the app's message. */
    @Test
    public void roomThatDoesNotExistGetsTheAppsMessage() throws Exception {
        RegimenHotelActivity board = roomAsked("noroom");
        keys(board, "999");
        command(board, 3, null);
        app.runUntil("message", () -> app.dialog() != null && texts(app.dialog().getWindow().getDecorView()).contains(
                String.format(Messages.messages.getString("HabitacionNoExiste"), "999")), WAIT);
    }

    /** On the room list a room filter is cleared again through the toolbar. */
    @Test
    public void roomFilterOnTheRoomListIsCleared() throws Exception {
        RegimenHotelActivity board = roomAsked("roomlist");
        tap(find(board.getWindow().getDecorView(), FormComboBox.class).stream().filter(box -> box.getId() == 4).findFirst().get());
        RoomSelectionActivity list = app.runUntilShown(RoomSelectionActivity.class, WAIT);
        RoomsGrid grid = find(list.getWindow().getDecorView(), RoomsGrid.class).get(0);
        int all = grid.getAdapter().getCount();
        command(list, 3, null);
        keys(app.runUntilShown(NaturalPrompt.class, WAIT), "101\r");
        app.runUntil("filtered", () -> app.top() == list && grid.getAdapter().getCount() < all, WAIT);
        command(list, 4, null);
        app.runUntil("cleared", () -> grid.getAdapter().getCount() == all, WAIT);
    }

    // ---------------------------------------------------------------- what the user does

    /** With the terminal asking the table's room (SOLNUMHAB T), table 4's order opens the room and meal-service screen. */
    private RegimenHotelActivity roomAsked(String screens) throws Exception {
        System.setProperty("backoffice.SOLNUMHAB", "T");
        openOrder(screens, 4);
        RegimenHotelActivity board = app.runUntilShown(RegimenHotelActivity.class, WAIT);
        idle();
        return board;
    }

    /** From the start to the order of the table of the first room with one water on it. */
    private Activity openOrder(String screens, int table) throws Exception {
        app = new AppRunner("hotel/" + screens);
        command(StartActivityTest.configure(app, server.getPort()), 1, null);
        SellerActivity seller = app.runUntilShown(SellerActivity.class, WAIT);
        idle();
        keys(seller, "1111\r");
        keys(app.runUntilShown(TablesActivity.class, WAIT), table + "\r");
        app.runUntil("order screen", () -> app.shown().contains("SellActivity"), WAIT);
        idle();
        Activity sell = app.top();
        if (!(sell instanceof SellActivity))
            return sell;
        tap(StartActivityTest.reloadedProducts(app, (SellActivity) sell), ScreenHelper.getdpix(56), ScreenHelper.getdpiy(55));
        app.runUntil("line added", () -> lines(sell) > 0, WAIT);
        idle();
        return sell;
    }

    /** How many lines the order on the order screen has. */
    private static int lines(Activity sell) {
        try {
            Field controller = SellActivity.class.getDeclaredField("controller");
            controller.setAccessible(true);
            return ((ISellController) controller.get(sell)).getTicket().getLineas().size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** At checkout, taps the payment mean. */
    private void pay(int paymentMean) throws Exception {
        TotalActivity total = app.runUntilShown(TotalActivity.class, WAIT);
        idle();
        tap(find(total.getWindow().getDecorView(), ScrollListItem.class).stream()
                .filter(item -> item.dataContext instanceof PaymentMean && ((PaymentMean) item.dataContext).getId() == paymentMean).findFirst().get());
    }

    /** Lets the app finish what it is loading (its progress notices gone). */
    private void idle() throws Exception {
        Thread.sleep(300);
        app.runUntil("loaded", () -> app.dialog() == null, WAIT);
    }

    /** Taps the command's button on the screen's toolbar, or picks it among the more options (its label key). */
    private void command(Activity screen, int id, String label) throws Exception {
        Toolbar toolbar = find(screen.getWindow().getDecorView(), Toolbar.class).get(0);
        // the toolbar places its buttons when it draws
        toolbar.draw(new Canvas(Bitmap.createBitmap(toolbar.getWidth(), toolbar.getHeight(), Bitmap.Config.ARGB_8888)));
        Method byId = Toolbar.class.getDeclaredMethod("getButtonById", int.class);
        byId.setAccessible(true);
        ToolbarButton button = (ToolbarButton) byId.invoke(toolbar, id);
        if (button == null && label != null) {
            command(screen, 999, null);
            OptionsMenuActivity options = app.runUntilShown(OptionsMenuActivity.class, WAIT);
            View option = find(options.getWindow().getDecorView(), TextView.class).stream()
                    .filter(t -> t.getText().toString().equals(Messages.messages.getString(label))).findFirst().get();
            while (!option.hasOnClickListeners())
                option = (View) option.getParent();
            tap(option);
            return;
        }
        assertTrue("command " + id + " on " + screen, button != null);
        Thread.sleep(450); // the toolbar takes one tap each 400 ms
        tap(toolbar, ScreenHelper.getdpix((button.getStartX() + button.getEndX()) / 2f), ScreenHelper.getdpiy((button.getStartY() + button.getEndY()) / 2f));
    }

    /** Types the keys on the screen's soft keyboard, one tap each. */
    private static void keys(Activity screen, String text) throws Exception {
        View keyboard = find(screen.getWindow().getDecorView(), View.class).stream().filter(HotelScreenTest::hasKeys).findFirst().get();
        Method content = keyboard.getClass().getMethod("getKeyContentFromPosition", int.class, int.class);
        int width = field(keyboard, "keyWidth"), height = field(keyboard, "keyHeight");
        for (char c : text.toCharArray()) {
            boolean typed = false;
            for (int row = 1; row <= 6 && !typed; row++)
                for (int col = 1; col <= 12 && !typed; col++)
                    if ((char) content.invoke(keyboard, row, col) == c) {
                        tap(keyboard, ScreenHelper.getdpix((col - 0.5f) * width), ScreenHelper.getdpiy((row - 0.5f) * height));
                        typed = true;
                    }
            assertTrue("key " + (int) c, typed);
        }
    }

    private static boolean hasKeys(View view) {
        try {
            view.getClass().getMethod("getKeyContentFromPosition", int.class, int.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    private static int field(Object object, String name) throws Exception {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass())
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (Integer) field.get(object);
            } catch (NoSuchFieldException e) {
                // declared higher up
            }
        throw new NoSuchFieldException(name);
    }

    private static String last(List<String> charges) {
        return charges.isEmpty() ? "no charge" : charges.get(charges.size() - 1);
    }

    /** The texts the screen shows. */
    private static String texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    private static String texts(View root) {
        StringBuilder all = new StringBuilder();
        for (TextView text : find(root, TextView.class))
            all.append(text.getText()).append('\n');
        return all.toString();
    }
}
