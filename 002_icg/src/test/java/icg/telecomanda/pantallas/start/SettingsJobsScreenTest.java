package icg.telecomanda.pantallas.start;

import static icg.telecomanda.pantallas.start.AppRunner.find;
import static icg.telecomanda.pantallas.start.AppRunner.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;
import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.common.android.controls.complex.toolbar.ToolbarButton;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.controllers.sell.declaration.ISellController;
import icg.telecomanda.bussiness.entities.TicketHeader;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.TicketLineModifier;
import icg.telecomanda.bussiness.entities.TicketModifierSlice;
import icg.telecomanda.controls.NumericKeyBoardSell;
import icg.telecomanda.controls.NumericKeyboardFloat;
import icg.telecomanda.controls.NumericKeyboardLineal2;
import icg.telecomanda.controls.NumericKeyboardLinealAlpha;
import icg.telecomanda.controls.descuento.DescuentoMainMenu;
import icg.telecomanda.controls.favorites.Favorites;
import icg.telecomanda.controls.form.FormTextBoxLupa;
import icg.telecomanda.controls.ticketlinewizard.TicketLineWizard;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.config.ConfigActivity1;
import icg.telecomanda.pantallas.config.MainMenuConfig;
import icg.telecomanda.pantallas.config.tabs.TabVenta;
import icg.telecomanda.pantallas.descuento.DescuentoActivity;
import icg.telecomanda.pantallas.genericSelection.GenericSelectionActivity;
import icg.telecomanda.pantallas.menuoptionsprompt.OptionsMenuActivity;
import icg.telecomanda.pantallas.motivosdevolucion.MotivosDevolucionActivity;
import icg.telecomanda.pantallas.motivosdevolucion.MotivosDevolucionMainMenu;
import icg.telecomanda.pantallas.motivosdto.MotivosDtoActivity;
import icg.telecomanda.pantallas.numberprompt.DoublePrompt;
import icg.telecomanda.pantallas.numberprompt.FloatPrompt;
import icg.telecomanda.pantallas.numberprompt.NaturalPrompt;
import icg.telecomanda.pantallas.optionsprompt.OptionsPrompt;
import icg.telecomanda.pantallas.order.OrderActivity;
import icg.telecomanda.pantallas.order.OrderList;
import icg.telecomanda.pantallas.optionsprompt.components.Option;
import icg.telecomanda.pantallas.products.list.ProductListActivity;
import icg.telecomanda.pantallas.products.list.controls.detailProduct.DetailProductsList;
import icg.telecomanda.pantallas.sell.SellActivity;
import icg.telecomanda.pantallas.seller.SellerActivity;
import icg.telecomanda.pantallas.tables.NombreSalaPanel;
import icg.telecomanda.pantallas.tables.TablesActivity;
import icg.telecomanda.pantallas.updatesell.UpdateSellActivity;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.backoffice.BackOfficeServer;

/** Jobs that the stand-in's settings data turns on, driven through the screens from the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-port-mdpi", shadows = {AppRunner.RealTabHost.class, AppRunner.RealTabSpec.class, AppRunner.EmbeddedActivities.class})
public class SettingsJobsScreenTest {

    private static final long WAIT = 60_000;
    private BackOfficeServer server;

    @Before
    public void startServer() throws Exception {
        server = new BackOfficeServer(0);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("backoffice.TRABREG");
        System.clearProperty("backoffice.PEDIRCOMEN");
        System.clearProperty("backoffice.INVENTARIOHECHO");
        System.clearProperty("backoffice.TIMEOUTINACTIVIDAD");
    }

    /**
     * With clock-in required (TRABREG), Ana's password lets no one in until she clocks in
     * with it; then she shows on the login grid and her password opens the tables.
     */
    @Test
    public void clockInThenLogIn() throws Exception {
        System.setProperty("backoffice.TRABREG", "T");
        AppRunner app = new AppRunner("settings-clockin");
        SellerActivity seller = StartActivityTest.configureAndLogIn(app, server.getPort());
        typePassword(app, seller);
        runFor(app, 2000);
        assertTrue(app.top() instanceof SellerActivity);

        command(find(seller.getWindow().getDecorView(), Toolbar.class).get(0), 2);
        typePassword(app, seller);
        runFor(app, 2000);
        app.shoot();
        StartActivityTest.logInAsAna(app, seller);
    }

    /** The tables screen's shift command fixes the night shift, which the room panel then names. */
    @Test
    public void shiftIsFixedOnTheTablesScreen() throws Exception {
        AppRunner app = new AppRunner("settings-shift");
        TablesActivity tables = StartActivityTest.logInAsAna(app, StartActivityTest.configureAndLogIn(app, server.getPort()));
        NombreSalaPanel panel = find(tables.getWindow().getDecorView(), NombreSalaPanel.class).get(0);
        assertEquals("Dia", field(panel, "DescTurno"));

        command(app, find(tables.getWindow().getDecorView(), Toolbar.class).get(0), 16, "FijarTurno");
        GenericSelectionActivity<?> shifts = app.runUntilShown(GenericSelectionActivity.class, WAIT);
        pick(find(shifts.getWindow().getDecorView(), ListView.class).get(0), "Noche");
        app.runUntilShown(TablesActivity.class, WAIT);
        app.shoot();
        assertEquals("Noche", field(panel, "DescTurno"));
    }

    /** With the server's inactivity timeout set (TIMEOUTINACTIVIDAD, 3 s), the tables screen left alone gives way to the waiter screen. */
    @Test
    public void inactivityBringsBackTheWaiterScreen() throws Exception {
        System.setProperty("backoffice.TIMEOUTINACTIVIDAD", "3");
        AppRunner app = new AppRunner("settings-inactivity");
        StartActivityTest.logInAsAna(app, StartActivityTest.configureAndLogIn(app, server.getPort()));
        runFor(app, 1000);
        assertTrue(app.top() instanceof TablesActivity);
        app.runUntilShown(SellerActivity.class, WAIT);
        app.shoot();
    }

    /**
     * "Menu del dia" (Cocina) opens its courses, each listing its dish (one a course, which
     * the app then picks itself), and goes on the order with Ensalada and Hamburguesa.
     */
    @Test
    public void menuCoursesBringTheirDishes() throws Exception {
        AppRunner app = new AppRunner("settings-menu");
        SellActivity sell = StartActivityTest.openTable(app,
                StartActivityTest.logInAsAna(app, StartActivityTest.configureAndLogIn(app, server.getPort())), 1);
        runFor(app, 1500);
        tap(find(sell.getWindow().getDecorView(), Favorites.class).get(0), 50, 60);
        runFor(app, 1000);
        tap(find(sell.getWindow().getDecorView(), TicketLineWizard.class).get(0), 277, 55);
        app.runUntil("menu added", () -> app.shown().contains("TicketStepActivity") && app.top() == sell && app.dialog() == null, WAIT);
        app.shoot();
        List<String> dishes = new ArrayList<>();
        for (TicketLineModifier course : ((ISellController) field(sell, "controller")).getTicket().getLineas().get(0).getModifiers())
            for (TicketModifierSlice slice : course.getUsedSlices())
                for (TicketLine dish : slice.getLines())
                    dishes.add(dish.getProduct().getDescription());
        assertEquals(Arrays.asList("Ensalada", "Hamburguesa"), dishes);
    }

    /**
     * With selling by reference switched on in the configuration's sale tab, REF4 typed on
     * the order screen's keyboards adds product 4 (the stand-in's REFERENCIAS row) at its grid
     * price, and an unknown reference adds nothing; "cer" in the server's catalogue list
     * finds Cerveza, picked at its grid price; the order sent to the kitchen has those two lines.
     */
    @Test
    public void referenceAddsItsProductAndAnUnknownOneNothing() throws Exception {
        AppRunner app = new AppRunner("settings-reference");
        ConfigActivity1 config = StartActivityTest.configure(app, server.getPort());
        tap(find(config.getWindow().getDecorView(), TabWidget.class).get(0).getChildTabViewAt(1));
        app.runUntil("sale tab", () -> TabVenta.activity != null, WAIT);
        String label = Messages.messages.getString("TrabajarConRefs");
        for (CheckBox box : find(TabVenta.activity.getWindow().getDecorView(), CheckBox.class))
            if (label.equals(box.getText().toString()))
                tap(box);
        app.shoot();
        View toolbar = find(config.getWindow().getDecorView(), MainMenuConfig.class).get(0);
        Thread.sleep(500);
        tap(toolbar, 45, toolbar.getHeight() / 2f);
        SellerActivity seller = app.runUntilShown(SellerActivity.class, WAIT);
        app.runUntil("seller loaded", () -> app.dialog() == null, WAIT);
        SellActivity sell = StartActivityTest.openTable(app, StartActivityTest.logInAsAna(app, seller), 1);
        View letters = find(sell.getWindow().getDecorView(), NumericKeyboardLinealAlpha.class).get(0);
        View digits = find(sell.getWindow().getDecorView(), NumericKeyBoardSell.class).get(0);

        key(letters, 1, 4, 3, 10); // R
        key(letters, 1, 3, 3, 10); // E
        key(letters, 2, 4, 3, 10); // F
        key(digits, 1, 4, 2, 7); // 4
        key(letters, 3, 10, 3, 10); // Enter
        app.runUntil("line added", () -> app.dialog() == null, WAIT);
        app.shoot();
        key(letters, 1, 1, 3, 10); // Q
        key(digits, 1, 1, 2, 7); // 1
        key(letters, 3, 10, 3, 10);
        app.runUntil("nothing added", () -> app.dialog() == null, WAIT);
        app.shoot();
        ISellController controller = (ISellController) field(sell, "controller");
        assertEquals(1, controller.getTicket().getLineas().size());
        assertEquals(4, controller.getTicket().getLineas().get(0).getProduct().getProductId());
        assertEquals(7.00, controller.getTicket().getLineas().get(0).getPrice().doubleValue(), 0.001);

        command(app, find(sell.getWindow().getDecorView(), Toolbar.class).get(0), 35, "ListaArticulos");
        ProductListActivity catalogue = app.runUntilShown(ProductListActivity.class, WAIT);
        View search = find(catalogue.getWindow().getDecorView(), FormTextBoxLupa.class).get(0);
        find(search, EditText.class).get(0).setText("cer");
        tap(find(search, ImageButton.class).get(0));
        ListView found = find(catalogue.getWindow().getDecorView(), DetailProductsList.class).get(0);
        app.runUntil("catalogue found", () -> found.getChildCount() > 0 && app.dialog() == null, WAIT);
        app.shoot();
        tap(found.getChildAt(0));
        runFor(app, 500);
        tap(found.getChildAt(0));
        app.runUntilShown(SellActivity.class, WAIT);
        app.runUntil("line added", () -> app.dialog() == null, WAIT);
        app.shoot();
        assertEquals(2, controller.getTicket().getLineas().get(1).getProduct().getProductId());
        assertEquals(2.50, controller.getTicket().getLineas().get(1).getPrice().doubleValue(), 0.001);

        StartActivityTest.backToTables(app, sell.getWindow().getDecorView());
        assertEquals(Collections.singletonList("Pedido 1/1: 2 lineas"), server.getKitchenOrders());
    }

    /**
     * On the order's edit screen a line gets the line discount reason "Producto defectuoso"
     * (50 %, fixed) from the reasons for lines; the reason for the whole order is not offered.
     */
    @Test
    public void lineDiscountWithAReason() throws Exception {
        AppRunner app = new AppRunner("settings-linediscount");
        SellActivity sell = StartActivityTest.openTable(app,
                StartActivityTest.logInAsAna(app, StartActivityTest.configureAndLogIn(app, server.getPort())), 1);
        View decor = sell.getWindow().getDecorView();
        runFor(app, 1500);
        tap(decor, 199, 259);
        app.runUntil("line added", () -> app.dialog() == null, WAIT);
        runFor(app, 500);
        tap(decor, 240, 160);
        UpdateSellActivity update = app.runUntilShown(UpdateSellActivity.class, WAIT);
        app.runUntil("lines shown", () -> app.dialog() == null, WAIT);
        app.shoot();
        tap(update.getWindow().getDecorView(), 240, 110);
        runFor(app, 500);
        app.shoot();
        command(app, find(update.getWindow().getDecorView(), Toolbar.class).get(0), 3, "DtoLinea");
        MotivosDtoActivity reasons = app.runUntilShown(MotivosDtoActivity.class, WAIT);
        app.runUntil("reasons shown", () -> app.dialog() == null, WAIT);
        List<String> offered = new ArrayList<>();
        View defective = null;
        ListView list = find(reasons.getWindow().getDecorView(), ListView.class).get(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            String text = find(list.getChildAt(i), TextView.class).get(0).getText().toString();
            offered.add(text);
            if (text.equals("Producto defectuoso"))
                defective = list.getChildAt(i);
        }
        assertEquals(Arrays.asList("Cliente habitual", "Producto defectuoso"), offered);
        tap(defective);
        app.runUntilShown(UpdateSellActivity.class, WAIT);
        app.runUntil("discount applied", () -> app.dialog() == null, WAIT);
        app.shoot();
        TicketLine line = ((ISellController) field(sell, "controller")).getTicket().getLineas().get(0);
        assertEquals(50, line.getDiscount(), 0.001);
        assertEquals(2, line.getMotivoDto().getIdMotivo());
    }

    /**
     * A sent line of 2 waters is picked for return in the line editor; past the reasons,
     * its units prompt left with Cancel returns nothing.
     */
    @Test
    public void returnCancelledAtItsUnitsPromptReturnsNothing() throws Exception {
        AppRunner app = new AppRunner("settings-returncancel");
        TablesActivity tables = StartActivityTest.logInAsAna(app, StartActivityTest.configureAndLogIn(app, server.getPort()));
        SellActivity sell = StartActivityTest.openTable(app, tables, 1);
        runFor(app, 1500);
        key(find(sell.getWindow().getDecorView(), NumericKeyBoardSell.class).get(0), 1, 2, 2, 7); // 2
        tap(sell.getWindow().getDecorView(), 199, 259);
        app.runUntil("line added", () -> app.dialog() == null, WAIT);
        sell = StartActivityTest.openTable(app, StartActivityTest.backToTables(app, sell.getWindow().getDecorView()), 1);
        List<TicketLine> lines = ((ISellController) field(sell, "controller")).getTicket().getLineas();
        assertEquals(2, lines.get(0).getUnits(), 0.001);
        runFor(app, 500);
        tap(sell.getWindow().getDecorView(), 240, 160);
        UpdateSellActivity update = app.runUntilShown(UpdateSellActivity.class, WAIT);
        app.runUntil("lines shown", () -> app.dialog() == null, WAIT);
        tap(update.getWindow().getDecorView(), 240, 110);
        runFor(app, 500);
        command(app, find(update.getWindow().getDecorView(), Toolbar.class).get(0), 6, "Devolver");
        MotivosDevolucionActivity reasons = app.runUntilShown(MotivosDevolucionActivity.class, WAIT);
        app.runUntil("reasons shown", () -> app.dialog() == null, WAIT);
        command(find(reasons.getWindow().getDecorView(), MotivosDevolucionMainMenu.class).get(0), 2);
        FloatPrompt prompt = app.runUntilShown(FloatPrompt.class, WAIT);
        tap((View) field(prompt, "cancelar"));
        app.runUntilShown(UpdateSellActivity.class, WAIT);
        runFor(app, 500);
        app.shoot();
        assertEquals(1, lines.size());
        assertEquals(0, lines.get(0).getUdsAbonadas(), 0.001);
    }

    /**
     * With guests asked when a table opens (PEDIRCOMEN), opening free table 2 asks for the
     * guests; the 3 typed go with the order, and the table opened again brings them back from the
     * server without asking.
     */
    @Test
    public void guestsAreAskedWhenATableOpens() throws Exception {
        System.setProperty("backoffice.PEDIRCOMEN", "T");
        AppRunner app = new AppRunner("settings-guests");
        TablesActivity tables = StartActivityTest.logInAsAna(app, StartActivityTest.configureAndLogIn(app, server.getPort()));
        // tapped, not opened by openTable, whose wait for the order screen the prompt would cut short
        StartActivityTest.tapTable(tables, 2);
        NaturalPrompt prompt = app.runUntilShown(NaturalPrompt.class, WAIT);
        key(find(prompt.getWindow().getDecorView(), NumericKeyboardLineal2.class).get(0), 1, 3, 2, 6); // 3
        tap((View) field(prompt, "aceptar"));
        SellActivity sell = app.runUntilShown(SellActivity.class, WAIT);
        app.runUntil("order loaded", () -> app.dialog() == null, WAIT);
        runFor(app, 1500);
        tap(sell.getWindow().getDecorView(), 199, 259);
        app.runUntil("line added", () -> app.dialog() == null, WAIT);
        StartActivityTest.backToTables(app, sell.getWindow().getDecorView());

        sell = StartActivityTest.openTable(app, tables, 2);
        runFor(app, 1000);
        assertTrue(app.top() instanceof SellActivity);
        assertEquals(3, ((ISellController) field(sell, "controller")).getGuests());
    }

    /**
     * Ana, who may give the order discount, picks it on the order screen from the reasons
     * for the whole order: "Empleado" gives its fixed 20 %; "Promocion", whose discount may be
     * changed, opens the amount/% screen on the order's full total, where 15 % is typed; the order
     * sent and opened again brings that discount and reason back from the server, and its line
     * editor shows the lines' worth.
     */
    @Test
    public void orderDiscountWithAReason() throws Exception {
        AppRunner app = new AppRunner("settings-orderdiscount");
        TablesActivity tables = StartActivityTest.logInAsAna(app, StartActivityTest.configureAndLogIn(app, server.getPort()));
        SellActivity sell = StartActivityTest.openTable(app, tables, 1);
        runFor(app, 1500);
        // Agua 1,50 and Cafe 1,20, then (0, 0) the family Cocina and its Ensalada 7,00 and Tarta 4,00: 13,70
        for (int[] at : new int[][] {{199, 259}, {420, 259}, {0, 0}, {199, 259}, {199, 370}}) {
            if (at[0] == 0)
                tap(find(sell.getWindow().getDecorView(), Favorites.class).get(0), 50, 60);
            else
                tap(sell.getWindow().getDecorView(), at[0], at[1]);
            app.runUntil("line added", () -> app.dialog() == null, WAIT);
            runFor(app, 500);
        }
        // sent, so that the order's discounts go to the server
        tables = StartActivityTest.backToTables(app, sell.getWindow().getDecorView());
        sell = StartActivityTest.openTable(app, tables, 1);
        orderDiscountReason(app, sell, "Empleado");
        app.runUntilShown(SellActivity.class, WAIT);
        app.runUntil("discount applied", () -> app.dialog() == null, WAIT);
        TicketHeader header = ((ISellController) field(sell, "controller")).getTicket().getHeader();
        assertEquals(3, header.getIdMotivoDto());
        assertEquals(20, header.getDto(), 0.001);

        orderDiscountReason(app, sell, "Promocion");
        DescuentoActivity discount = app.runUntilShown(DescuentoActivity.class, WAIT);
        tap((View) field(discount, "dto"));
        DoublePrompt prompt = app.runUntilShown(DoublePrompt.class, WAIT);
        View keys = find(prompt.getWindow().getDecorView(), NumericKeyboardFloat.class).get(0);
        key(keys, 1, 1, 2, 7); // 1
        key(keys, 1, 5, 2, 7); // 5
        tap((View) field(prompt, "aceptar"));
        app.runUntilShown(DescuentoActivity.class, WAIT);
        app.shoot();
        // on the order's full total, not on the one its 10 % already took off (13,70 - 2,06)
        assertEquals("2,06 EUR", ((TextView) field(discount, "totalDto")).getText().toString());
        assertEquals("11,64 EUR", ((TextView) field(discount, "totalNeto")).getText().toString());
        command(find(discount.getWindow().getDecorView(), DescuentoMainMenu.class).get(0), 1);
        app.runUntilShown(SellActivity.class, WAIT);
        app.runUntil("discount applied", () -> app.dialog() == null, WAIT);
        app.shoot();
        assertEquals(4, header.getIdMotivoDto());
        assertEquals(15, header.getDto(), 0.001);

        StartActivityTest.backToTables(app, sell.getWindow().getDecorView());
        sell = StartActivityTest.openTable(app, tables, 1);
        header = ((ISellController) field(sell, "controller")).getTicket().getHeader();
        assertEquals(4, header.getIdMotivoDto());
        assertEquals(15, header.getDto(), 0.001);

        // the line editor's total is the lines' worth
        runFor(app, 500);
        tap(sell.getWindow().getDecorView(), 240, 160);
        UpdateSellActivity update = app.runUntilShown(UpdateSellActivity.class, WAIT);
        for (int i = 0; i < 100 && "".equals(field(field(update, "infoTotal"), "sImporte")); i++)
            runFor(app, 100);
        app.shoot();
        assertEquals("13,70 EUR", field(field(update, "infoTotal"), "sImporte"));
    }

    /**
     * With table states controlled (CONTROLESTADOMESAS), the order screen of table 1 tells
     * the server it is in use while it shows, and tells it again when it is left.
     */
    @Test
    public void orderScreenReportsItsUse() throws Exception {
        AppRunner app = new AppRunner("settings-screeninuse");
        SellActivity sell = StartActivityTest.openTable(app,
                StartActivityTest.logInAsAna(app, StartActivityTest.configureAndLogIn(app, server.getPort())), 1);
        app.runUntil("in-use report", () -> !server.getSellScreenReports().isEmpty(), WAIT);
        app.shoot();
        String shown = server.getSellScreenReports().get(0);
        assertTrue(shown, shown.startsWith("1/1/") && shown.endsWith("SellScreen=true"));
        StartActivityTest.backToTables(app, sell.getWindow().getDecorView());
        app.runUntil("left report", () -> server.getSellScreenReports().size() > 1, WAIT);
        String left = server.getSellScreenReports().get(1);
        assertTrue(left, left.startsWith("1/1/") && left.endsWith("SellScreen=false"));
    }

    /**
     * A line sent to the kitchen in course 1, loaded back with its course, moved to course 2
     * on the courses screen: the app asks whether to print it in the kitchen again.
     */
    @Test
    public void changingASentLinesCourseAsksToPrint() throws Exception {
        AppRunner app = new AppRunner("settings-course");
        TablesActivity tables = StartActivityTest.logInAsAna(app, StartActivityTest.configureAndLogIn(app, server.getPort()));
        SellActivity sell = StartActivityTest.openTable(app, tables, 1);
        runFor(app, 1500);
        tap(sell.getWindow().getDecorView(), 199, 259);
        app.runUntil("line added", () -> app.dialog() == null, WAIT);
        StartActivityTest.backToTables(app, sell.getWindow().getDecorView());

        sell = StartActivityTest.openTable(app, tables, 1);
        command(app, find(sell.getWindow().getDecorView(), Toolbar.class).get(0), 20, "Orden");
        OrderActivity courses = app.runUntilShown(OrderActivity.class, WAIT);
        app.runUntil("courses shown", () -> app.dialog() == null, WAIT);
        app.shoot();
        tap(find(courses.getWindow().getDecorView(), OrderList.class).get(0).getChildAt(1));
        NaturalPrompt prompt = app.runUntilShown(NaturalPrompt.class, WAIT);
        key(find(prompt.getWindow().getDecorView(), NumericKeyboardLineal2.class).get(0), 1, 2, 2, 6); // 2
        tap((View) field(prompt, "aceptar"));
        app.runUntilShown(OrderActivity.class, WAIT);
        app.runUntil("question", () -> app.alert() != null, WAIT);
        app.shoot();
        assertEquals(Messages.messages.getString("DeseaImprimirCocina"), shadowOf(app.alert()).getTitle().toString());
    }

    /** Opens the order discount's reasons on the order screen, which lists the two for orders, and picks one. */
    private static void orderDiscountReason(AppRunner app, SellActivity sell, String name) throws Exception {
        command(app, find(sell.getWindow().getDecorView(), Toolbar.class).get(0), 29, "DtoTotal");
        MotivosDtoActivity reasons = app.runUntilShown(MotivosDtoActivity.class, WAIT);
        app.runUntil("reasons shown", () -> app.dialog() == null, WAIT);
        ListView list = find(reasons.getWindow().getDecorView(), ListView.class).get(0);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            offered.add(find(list.getChildAt(i), TextView.class).get(0).getText().toString());
        assertEquals(Arrays.asList("Empleado", "Promocion"), offered);
        tap(list.getChildAt(offered.indexOf(name)));
    }

    /**
     * With inventory required before the first sale (INVPRIVENT), the tables screen's Total
     * is refused while the server reports today's inventory not done, and entered once it is done.
     */
    @Test
    public void totalWaitsForTodaysInventory() throws Exception {
        System.setProperty("backoffice.INVENTARIOHECHO", "F");
        AppRunner app = new AppRunner("settings-inventory");
        TablesActivity tables = StartActivityTest.logInAsAna(app, StartActivityTest.configureAndLogIn(app, server.getPort()));
        Toolbar bar = find(tables.getWindow().getDecorView(), Toolbar.class).get(0);
        command(bar, 6);
        app.runUntil("refusal", () -> app.alert() != null, WAIT);
        assertEquals("No se ha hecho el inventario de hoy", shadowOf(app.alert()).getMessage().toString());
        app.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNull(button(bar, 998));

        System.setProperty("backoffice.INVENTARIOHECHO", "T");
        command(bar, 6);
        app.runUntil("total mode", () -> button(bar, 998) != null, WAIT);
        app.shoot();
    }

    // ---------------------------------------------------------------- navigation

    /** Taps the key at the row and column (from 1) of an on-screen keyboard of the given rows and columns. */
    private static void key(View keyboard, int row, int column, int rows, int columns) {
        tap(keyboard, (column - 0.5f) * keyboard.getWidth() / columns, (row - 0.5f) * keyboard.getHeight() / rows);
    }

    /** Ana's password on the waiter screen's keyboard, then Enter. */
    private static void typePassword(AppRunner app, SellerActivity seller) throws Exception {
        View decor = seller.getWindow().getDecorView();
        for (int i = 0; i < 4; i++)
            tap(decor, 33, 720);
        tap(decor, 441, 772);
    }

    /** Taps a toolbar's command where it is drawn. */
    private static void command(Toolbar bar, int id) throws Exception {
        ToolbarButton button = button(bar, id);
        // the toolbar takes no tap within 400 ms of the last one (or of its creation)
        Thread.sleep(450);
        tap(bar, ScreenHelper.getdpix((float) button.getStartX() + 5), bar.getHeight() / 2f);
    }

    /** A command on the toolbar, or behind its more-options button (999), picked in the options list by its label's key. */
    private static void command(AppRunner app, Toolbar bar, int id, String label) throws Exception {
        if (button(bar, id) != null) {
            command(bar, id);
            return;
        }
        command(bar, 999);
        app.runUntil("more options", () -> app.top() instanceof OptionsPrompt || app.top() instanceof OptionsMenuActivity, WAIT);
        Activity options = app.top();
        String text = Messages.messages.getString(label);
        for (Option option : find(options.getWindow().getDecorView(), Option.class))
            if (text.equals(find(option, TextView.class).get(0).getText().toString())) {
                tap(option);
                return;
            }
        throw new AssertionError("no option " + text);
    }

    @SuppressWarnings("unchecked")
    private static ToolbarButton button(Toolbar bar, int id) {
        try {
            Field buttons = Toolbar.class.getDeclaredField("buttons");
            buttons.setAccessible(true);
            for (ToolbarButton button : (List<ToolbarButton>) buttons.get(bar))
                if (button.getCommandId() == id && !button.isHidden())
                    return button;
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the list's row whose text is given. */
    private static void pick(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (String.valueOf(list.getAdapter().getItem(i)).contains(text)
                    || find(list.getAdapter().getView(i, null, list), TextView.class).stream().anyMatch(t -> t.getText().toString().equals(text))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                return;
            }
        throw new AssertionError("no row " + text);
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void runFor(AppRunner app, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        app.runUntil("time", () -> System.currentTimeMillis() > end, millis + 1000);
    }
}
