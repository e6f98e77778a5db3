package icg.telecomanda.pantallas.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static icg.telecomanda.pantallas.start.AppRunner.find;
import static icg.telecomanda.pantallas.start.AppRunner.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabWidget;
import android.widget.TextView;
import icg.telecomanda.controls.form.FormTextBoxLupa;
import icg.telecomanda.controls.form.FormTextBoxLupaCancel;
import icg.telecomanda.pantallas.genericSelection.GenericSelectionActivity;
import icg.telecomanda.pantallas.config.tabs.TabImpresion;
import icg.telecomanda.pantallas.config.tabs.TabVenta;
import icg.telecomanda.pantallas.config.TerminalTypeSeleccionActivity;
import icg.telecomanda.pantallas.config.tabs.TabSistema;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.config.ConfigActivity1;
import icg.telecomanda.pantallas.config.MainMenuConfig;
import icg.telecomanda.pantallas.languageselection.LanguageSelectionActivity;
import icg.telecomanda.pantallas.seller.SellerActivity;
import icg.telecomanda.pantallas.autoMode.AutoModeActivity;
import icg.telecomanda.pantallas.sell.SellActivity;
import icg.telecomanda.pantallas.simpleprompt.SimplePrompt;
import icg.telecomanda.pantallas.tables.TablesActivity;
import icg.telecomanda.pantallas.tables.MainMenuTables;
import icg.telecomanda.pantallas.tables.SalaSeleccionActivity;
import icg.telecomanda.pantallas.optionsprompt.OptionsPrompt;
import icg.telecomanda.pantallas.optionsprompt.components.Option;
import icg.telecomanda.controls.MessagePopup;
import icg.telecomanda.controls.Room;
import icg.telecomanda.controls.ticketlinewizard.TicketLineWizard;
import icg.telecomanda.bussiness.entities.RoomCell;
import icg.telecomanda.bussiness.entities.RoomConfig;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

/**
 * The app's start under Robolectric against the back-office stand-in on loopback; the run also
 * leaves a PNG of every screen it shows under target/screens/start/ (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-port-mdpi", shadows = {AppRunner.RealTabHost.class, AppRunner.RealTabSpec.class, AppRunner.EmbeddedActivities.class})
public class StartActivityTest {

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
    }

    /**
     * One device, as a user meets it: the first start opens language selection; with no terminal
     * type configured it then opens configuration, where the server's loopback address and port are
     * typed and the terminal type is picked from the server's list; accepting goes through the
     * connection test and synchronisation to the waiter login. A later start with the server gone
     * shows the connection error and opens configuration.
     */
    @Test
    public void startGoesThroughConfigurationToTheWaiterLoginAndBackWhenTheServerIsGone() throws Exception {
        AppRunner app = new AppRunner("start");
        configureAndLogIn(app, server.getPort());
        assertTrue(app.shown().toString(), app.shown().contains("SyncActivity"));

        int port = server.getPort();
        server.stop();
        app.launch();
        app.runUntil("connection error", () -> app.alert() != null, WAIT);
        assertTrue(app.top() instanceof StartActivity);
        AlertDialog error = app.alert();
        assertEquals(String.format(Messages.messages.getString("NoConexionFront"), "127.0.0.1", port), shadowOf(error).getMessage().toString());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.runUntilShown(ConfigActivity1.class, WAIT);
    }

    /**
     * Ana logs in with her password, taps table 1 on the painted plan, and the order screen shows
     * the favourites; a favourite tapped becomes a line, and the room button sends the order to
     * the kitchen (kept by the stand-in) and goes back to the tables.
     */
    @Test
    public void aTableOpensTheOrderScreenWhereProductsAreAddedAndSent() throws Exception {
        AppRunner app = new AppRunner("order");
        TablesActivity tables = logInAsAna(app, configureAndLogIn(app, server.getPort()));
        SellActivity sell = openTable(app, tables, 1);
        View decor = sell.getWindow().getDecorView();
        assertTrue(find(decor, ListView.class).get(0).getAdapter().getCount() > 0);
        reloadedProducts(app, sell);
        tap(decor, 199, 259);
        app.runUntil("line added", () -> app.dialog() == null, WAIT);
        app.shoot();
        backToTables(app, decor);
        assertEquals(Collections.singletonList("Pedido 1/1: 1 lineas"), server.getKitchenOrders());
    }

    /**
     * Back from table 1's order screen, another terminal sends an order for table 4 and clears table
     * 5's state: a poll shows table 4 taken and table 5 without its state, without a tap, and then
     * one tap where the plan shows table 2 opens it.
     */
    @Test
    public void backFromTheOrderScreenThePlanShowsAnotherTerminalsOrderAndOneTapOpensATable() throws Exception {
        AppRunner app = new AppRunner("reload");
        TablesActivity tables = logInAsAna(app, configureAndLogIn(app, server.getPort()));
        Room room = find(tables.getWindow().getDecorView(), Room.class).get(0);
        RoomCell two = cell(room, 2);
        float x = (two.getLeft() + two.getRight()) / 2f, y = (two.getTop() + two.getBottom()) / 2f;
        View decor = openTable(app, tables, 1).getWindow().getDecorView();
        backToTables(app, decor);
        app.runUntil("table 1 freed", () -> !cell(room, 1).isTaken(), WAIT);
        orderFromBarra(4);
        fromBarra("DeleteTableState", "<RoomId>1</RoomId><TableId>5</TableId>");
        app.runUntil("a poll", () -> cell(room, 4).isTaken() && cell(room, 5).getState().isEmpty(), 20_000);
        // the plan's own thread paints it; no poll runs meanwhile
        Thread.sleep(300);
        tap(room, x, y);
        app.shoot();
        SellActivity sell = app.runUntilShown(SellActivity.class, WAIT);
        app.runUntil("order loaded", () -> app.dialog() == null, WAIT);
        app.shoot();
        assertEquals(2, sell.getIntent().getIntExtra("MESA", -1));
    }

    /**
     * Table 5 has a state: its tap asks whether to go on, and No clears the state and opens the
     * table; back on the plan, after a poll, one tap on table 5 opens it without asking.
     */
    @Test
    public void aTableStateIsAskedOnceAndClearedWithNo() throws Exception {
        AppRunner app = new AppRunner("state");
        TablesActivity tables = logInAsAna(app, configureAndLogIn(app, server.getPort()));
        tapTable(tables, 5);
        app.runUntil("state asked", () -> app.alert() != null, WAIT);
        assertEquals(Messages.messages.getString("MesaTieneEstado"), shadowOf(app.alert()).getMessage().toString());
        app.alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        SellActivity sell = app.runUntilShown(SellActivity.class, WAIT);
        app.runUntil("order loaded", () -> app.dialog() == null, WAIT);
        assertEquals(5, sell.getIntent().getIntExtra("MESA", -1));
        backToTables(app, sell.getWindow().getDecorView());
        long poll = SystemClock.uptimeMillis() + 9000;
        app.runUntil("a poll", () -> SystemClock.uptimeMillis() > poll, WAIT);
        app.shoot();
        tapTable(tables, 5);
        app.runUntil("table 5 again", () -> app.alert() != null || app.top() instanceof SellActivity, WAIT);
        assertTrue(app.top() instanceof SellActivity);
        app.runUntil("order loaded", () -> app.dialog() == null, WAIT);
        app.shoot();
    }

    /**
     * Ana sets automatic mode for Comedor on the configuration's sale tab and logs in: with another
     * terminal's orders on tables 1-4 and 6, 'New sale' opens table 5; sent back with table 5 taken
     * too, 'New sale' shows the app's "no free table" message.
     */
    @Test
    public void automaticModeOpensTheFreeTableAndSaysWhenNoneIsFree() throws Exception {
        AppRunner app = new AppRunner("auto");
        SellerActivity seller = configureAndLogIn(app, server.getPort());
        Thread.sleep(500);
        tap(seller.getWindow().getDecorView(), 195, 35);
        ConfigActivity1 config = app.runUntilShown(ConfigActivity1.class, WAIT);
        tap(find(config.getWindow().getDecorView(), TabWidget.class).get(0).getChildTabViewAt(1));
        app.runUntil("sale tab", () -> TabVenta.activity != null && TabVenta.activity.getParent() == config, WAIT);
        View sale = TabVenta.activity.getWindow().getDecorView();
        for (RadioButton option : find(sale, RadioButton.class))
            if (option.getText().toString().equals(Messages.messages.getString("ModoAuto"))) {
                tap(option);
                app.runUntil("automatic mode", option::isChecked, WAIT);
            }
        tap(find(find(sale, FormTextBoxLupa.class).get(0), ImageButton.class).get(0));
        ListView rooms = find(app.runUntilShown(SalaSeleccionActivity.class, WAIT).getWindow().getDecorView(), ListView.class).get(0);
        rooms.performItemClick(rooms.getAdapter().getView(0, null, rooms), 0, rooms.getAdapter().getItemId(0));
        app.runUntilShown(ConfigActivity1.class, WAIT);
        View toolbar = find(config.getWindow().getDecorView(), MainMenuConfig.class).get(0);
        Thread.sleep(500);
        tap(toolbar, 45, toolbar.getHeight() / 2f);
        app.runUntilShown(SellerActivity.class, WAIT);
        app.runUntil("seller loaded", () -> app.dialog() == null, WAIT);
        for (int table : new int[] {1, 2, 3, 4, 6})
            orderFromBarra(table);
        View decor = seller.getWindow().getDecorView();
        for (int i = 0; i < 4; i++)
            tap(decor, 33, 720);
        tap(decor, 441, 772);
        AutoModeActivity auto = app.runUntilShown(AutoModeActivity.class, WAIT);
        app.runUntil("room loaded", () -> app.dialog() == null, WAIT);
        Button newSale = find(auto.getWindow().getDecorView(), Button.class).get(0);
        tap(newSale);
        SellActivity sell = app.runUntilShown(SellActivity.class, WAIT);
        app.runUntil("order loaded", () -> app.dialog() == null, WAIT);
        app.shoot();
        assertEquals(5, sell.getIntent().getIntExtra("MESA", -1));
        Thread.sleep(500);
        tap(sell.getWindow().getDecorView(), 45, 35);
        app.runUntilShown(AutoModeActivity.class, WAIT);
        orderFromBarra(5);
        tap(newSale);
        app.runUntil("no free table", () -> app.alert() != null, WAIT);
        app.shoot();
        assertEquals(Messages.messages.getString("NoMesaLibre"), shadowOf(app.alert()).getMessage().toString());
    }

    /** Room, among the tables screen's more options, lists the rooms; Terraza's plan shows its four tables on the screen. */
    @Test
    public void terrazaShowsItsTablesOnOneScreen() throws Exception {
        AppRunner app = new AppRunner("terraza");
        TablesActivity tables = logInAsAna(app, configureAndLogIn(app, server.getPort()));
        Thread.sleep(500);
        tap(find(tables.getWindow().getDecorView(), MainMenuTables.class).get(0), 345, 40);
        OptionsPrompt options = app.runUntilShown(OptionsPrompt.class, WAIT);
        for (Option option : find(options.getWindow().getDecorView(), Option.class))
            if (find(option, TextView.class).get(0).getText().toString().equals(Messages.messages.getString("Room")))
                tap(option);
        ListView list = find(app.runUntilShown(SalaSeleccionActivity.class, WAIT).getWindow().getDecorView(), ListView.class).get(0);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
        app.runUntilShown(TablesActivity.class, WAIT);
        Room room = find(tables.getWindow().getDecorView(), Room.class).get(0);
        View plan = (View) room.getParent();
        app.runUntil("Terraza painted", () -> cell(room, 5) == null && cell(room, 4) != null && cell(room, 4).getRight() > 0, WAIT);
        app.shoot();
        for (int table = 1; table <= 4; table++)
            assertTrue(table + "", cell(room, table).getRight() <= plan.getWidth() && cell(room, table).getBottom() <= plan.getHeight());
    }

    /**
     * Ana starts a table change among the tables screen's more options, picks table 4 (another
     * terminal's order) as the first table and goes back: the change ends and table 4 is held no
     * longer, as with Cancel.
     */
    @Test
    public void backFromATableChangeFreesTheFirstTable() throws Exception {
        orderFromBarra(4);
        AppRunner app = new AppRunner("change");
        TablesActivity tables = logInAsAna(app, configureAndLogIn(app, server.getPort()));
        Thread.sleep(500);
        tap(find(tables.getWindow().getDecorView(), MainMenuTables.class).get(0), 345, 40);
        OptionsPrompt options = app.runUntilShown(OptionsPrompt.class, WAIT);
        for (Option option : find(options.getWindow().getDecorView(), Option.class))
            if (find(option, TextView.class).get(0).getText().toString().equals(Messages.messages.getString("ChangeTable")))
                tap(option);
        app.runUntilShown(TablesActivity.class, WAIT);
        tapTable(tables, 4);
        app.runUntil("table 4 held", () -> held(4) && app.dialog() == null, WAIT);
        tables.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.runUntil("table 4 freed", () -> !held(4), WAIT);
        assertTrue(app.top() instanceof TablesActivity);
    }

    /**
     * While Ana's order screen shows table 1, another terminal ("Barra") asks the server for the
     * table: the order screen prompts her to allow or deny; denying brings the order screen back.
     */
    @Test
    public void anotherTerminalAskingForTheOpenTableShowsThePrompt() throws Exception {
        AppRunner app = new AppRunner("takeover");
        openTable(app, logInAsAna(app, configureAndLogIn(app, server.getPort())), 1);
        askForTable(1, 1, "{\"ID\":\"T2\",\"DESCRIPTION\":\"Barra\"}");
        SimplePrompt prompt = app.runUntilShown(SimplePrompt.class, WAIT);
        EditText message = prompt.findViewById(100);
        assertEquals(String.format(Messages.messages.getString("BloqueoTerminal"), "Barra"), message.getText().toString());
        List<TextView> buttons = find(prompt.getWindow().getDecorView(), TextView.class);
        tap(buttons.get(buttons.size() - 1));
        app.runUntilShown(SellActivity.class, WAIT);
    }

    /**
     * On the printing tab of the configuration, the kitchen printer's search lists the server's
     * kitchen printers by name; with a local printer, picking a Bluetooth model lists the paired
     * devices (none here) once the app holds the Bluetooth permissions it asked for.
     */
    @Test
    public void printingTabListsKitchenPrintersAndBluetoothDevices() throws Exception {
        AppRunner app = new AppRunner("printing");
        ConfigActivity1 config = configure(app, server.getPort());
        tap(find(config.getWindow().getDecorView(), TabWidget.class).get(0).getChildTabViewAt(2));
        app.runUntil("printing tab", () -> TabImpresion.activity != null && TabImpresion.activity.getParent() == config, WAIT);
        View printing = TabImpresion.activity.getWindow().getDecorView();
        tap(find(find(printing, FormTextBoxLupaCancel.class).get(0), ImageButton.class).get(0));
        GenericSelectionActivity kitchens = app.runUntilShown(GenericSelectionActivity.class, WAIT);
        assertEquals(Arrays.asList("Cocina", "Barra"), items(kitchens));
        pick(kitchens, 0);
        app.runUntilShown(ConfigActivity1.class, WAIT);

        tap(find(printing, CheckBox.class).get(1));
        tap(find(find(printing, FormTextBoxLupa.class).get(0), ImageButton.class).get(0));
        GenericSelectionActivity models = app.runUntilShown(GenericSelectionActivity.class, WAIT);
        pick(models, items(models).indexOf("BIXOLON"));
        app.runUntil("device list", () -> app.top() instanceof GenericSelectionActivity && app.top() != models, WAIT);
        assertEquals(Collections.emptyList(), items((GenericSelectionActivity) app.top()));
    }

    /**
     * With seller NFC on and a Comercia card terminal (type 6) configured, the waiter switches NFC
     * reading to the card terminal's web service in the configuration; back at the waiter screen,
     * the NFC button opens the reader, which this device (no NFC) answers with the app's "no NFC"
     * message, and the waiter screen stays usable: Ana logs in with her password.
     */
    @Test
    public void nfcLoginWithoutNfcShowsTheMessageAndTheWaiterScreenStaysUsable() throws Exception {
        System.setProperty("tef.type", "6");
        System.setProperty("backoffice.nfcSellers", "true");
        try {
            AppRunner app = new AppRunner("nfc");
            SellerActivity seller = configureAndLogIn(app, server.getPort());
            // The toolbar takes no tap within 0.4 s of its making or of the last tap.
            Thread.sleep(500);
            tap(seller.getWindow().getDecorView(), 195, 35);
            ConfigActivity1 config = app.runUntilShown(ConfigActivity1.class, WAIT);
            tap(find(config.getWindow().getDecorView(), TabWidget.class).get(0).getChildTabViewAt(1));
            app.runUntil("sale tab", () -> TabVenta.activity != null && TabVenta.activity.getParent() == config, WAIT);
            for (RadioButton option : find(TabVenta.activity.getWindow().getDecorView(), RadioButton.class))
                if (option.getText().toString().equals(Messages.messages.getString("TipoLecturaNFCWebService")))
                    tap(option);
            View toolbar = find(config.getWindow().getDecorView(), MainMenuConfig.class).get(0);
            Thread.sleep(500);
            tap(toolbar, 45, toolbar.getHeight() / 2f);
            app.runUntilShown(SellerActivity.class, WAIT);
            app.runUntil("seller loaded", () -> app.dialog() == null, WAIT);
            Thread.sleep(500);
            tap(seller.getWindow().getDecorView(), 345, 35);
            app.runUntil("reader answered", () -> app.shown().contains("NFCReaderActivity") && app.top() == seller, WAIT);
            MessagePopup popup = find(seller.getWindow().getDecorView(), MessagePopup.class).get(0);
            Field message = MessagePopup.class.getDeclaredField("message");
            message.setAccessible(true);
            assertEquals(Messages.messages.getString("Atencion") + Messages.messages.getString("NFCNoFeature"), message.get(popup));
            logInAsAna(app, seller);
        } finally {
            System.clearProperty("tef.type");
            System.clearProperty("backoffice.nfcSellers");
        }
    }

    /** Taps the item at the position on a selection screen. */
    private static void pick(GenericSelectionActivity screen, int position) {
        ListView list = find(screen.getWindow().getDecorView(), ListView.class).get(0);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /** The texts a selection screen lists. */
    private static List<String> items(GenericSelectionActivity screen) {
        ListView list = find(screen.getWindow().getDecorView(), ListView.class).get(0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            texts.add(String.valueOf(list.getAdapter().getItem(i)));
        return texts;
    }

    /** What another terminal sends to the server to ask for a table that this one holds. */
    private void askForTable(int room, int table, String terminal) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/soap/?service=Svc_Telecomanda").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        String call = "<SetRequestLockTable xmlns=\"urn:Lib_Telecomanda-Svc_Telecomanda\"><Password>" + terminal + "</Password><IdSala>" + room
                + "</IdSala><IdMesa>" + table + "</IdMesa><IdCliente>0</IdCliente><Answer>0</Answer><MsgError/></SetRequestLockTable>";
        try (OutputStream out = http.getOutputStream()) {
            out.write(("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + call + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
    }

    /** A request that another terminal ("Barra") sends to the server: the method with its parameters after the password; the server's answer. */
    private String fromBarra(String method, String parameters) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/soap/?service=Svc_Telecomanda").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        String call = "<" + method + " xmlns=\"urn:Lib_Telecomanda-Svc_Telecomanda\"><Password>{\"ID\":\"T2\",\"DESCRIPTION\":\"Barra\"}</Password>"
                + parameters + "<MsgError/></" + method + ">";
        try (OutputStream out = http.getOutputStream()) {
            out.write(("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + call + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Whether a terminal holds the Comedor table, as the server tells another terminal. */
    private boolean held(int table) {
        try {
            return fromBarra("TableLocked", "<IdSala>1</IdSala><IdMesa>" + table + "</IdMesa>").contains(">true</alive>");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Another terminal ("Barra") sends an order of one water for the Comedor table. */
    private void orderFromBarra(int table) throws Exception {
        fromBarra("SendMinuteLines2", "<XMLLines>" + ("<minuta><cabecera><sala>1</sala><mesa>" + table + "</mesa><codvendedor>2</codvendedor></cabecera><lineas><linea>"
                + "<codarticulo>1</codarticulo><descripcion>Agua</descripcion><unidades>1</unidades><precio>1.50</precio><impreso>0</impreso></linea></lineas></minuta>")
                .replace("<", "&lt;") + "</XMLLines>");
    }

    /** The table's cell of the plan the screen shows, with the bounds its last painting gave it. */
    private static RoomCell cell(Room room, int table) {
        RoomConfig plan;
        try {
            Field config = Room.class.getDeclaredField("room");
            config.setAccessible(true);
            plan = (RoomConfig) config.get(room);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        if (plan != null)
            for (RoomCell cell : plan.getRoomCells())
                if (cell.getTableNumber() == table)
                    return cell;
        return null;
    }

    /**
     * The start on an empty device, as a user meets it, up to the ready waiter login: language
     * selection, then configuration with the server at 127.0.0.1 and the given port and the first
     * terminal type of the server's list, then accepting (connection test and synchronisation).
     */
    public static SellerActivity configureAndLogIn(AppRunner app, int port) throws Exception {
        ConfigActivity1 config = configure(app, port);
        View toolbar = find(config.getWindow().getDecorView(), MainMenuConfig.class).get(0);
        // The toolbar takes no tap within 0.4 s of its making or of the last tap.
        Thread.sleep(500);
        tap(toolbar, 45, toolbar.getHeight() / 2f);
        SellerActivity seller = app.runUntilShown(SellerActivity.class, WAIT);
        app.runUntil("seller loaded", () -> app.dialog() == null, WAIT);
        return seller;
    }

    /**
     * The first start up to the filled configuration: language selection, then the server at
     * 127.0.0.1 and the given port and the first terminal type of the server's list.
     */
    public static ConfigActivity1 configure(AppRunner app, int port) throws Exception {
        assertTrue(app.launch() instanceof StartActivity);
        LanguageSelectionActivity language = app.runUntilShown(LanguageSelectionActivity.class, WAIT);
        tap(find(language.getWindow().getDecorView(), Button.class).get(0));

        app.runUntilShown(ConfigActivity1.class, WAIT);
        View general = TabSistema.activity.getWindow().getDecorView();
        List<EditText> boxes = find(general, EditText.class);
        boxes.get(0).setText("127.0.0.1");
        boxes.get(1).setText(String.valueOf(port));
        tap(find(find(general, FormTextBoxLupa.class).get(0), ImageButton.class).get(0));
        TerminalTypeSeleccionActivity types = app.runUntilShown(TerminalTypeSeleccionActivity.class, WAIT);
        ListView list = find(types.getWindow().getDecorView(), ListView.class).get(0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        return app.runUntilShown(ConfigActivity1.class, WAIT);
    }

    /**
     * Ana types her password 1111 on the waiter screen's keyboard and enters; the tables screen
     * opens and its plan is painted.
     */
    public static TablesActivity logInAsAna(AppRunner app, SellerActivity seller) throws Exception {
        View decor = seller.getWindow().getDecorView();
        for (int i = 0; i < 4; i++)
            tap(decor, 33, 720);
        tap(decor, 441, 772);
        TablesActivity tables = app.runUntilShown(TablesActivity.class, WAIT);
        Room room = find(tables.getWindow().getDecorView(), Room.class).get(0);
        app.runUntil("tables painted", () -> cell(room, 1) != null && cell(room, 1).getRight() > 0, WAIT);
        app.shoot();
        return tables;
    }

    /** Taps the table on the painted plan; the order screen opens with the table's order loaded. */
    public static SellActivity openTable(AppRunner app, TablesActivity tables, int table) throws Exception {
        tapTable(tables, table);
        SellActivity sell = app.runUntilShown(SellActivity.class, WAIT);
        app.runUntil("order loaded", () -> app.dialog() == null, WAIT);
        app.shoot();
        return sell;
    }

    /**
     * The order screen's products, once it has reloaded them: it does so 0.7 s after it opens,
     * and a tap during the reload finds no product.
     */
    static TicketLineWizard reloadedProducts(AppRunner app, SellActivity sell) throws Exception {
        long reloaded = SystemClock.uptimeMillis() + 1000;
        TicketLineWizard products = find(sell.getWindow().getDecorView(), TicketLineWizard.class).get(0);
        app.runUntil("products reloaded", () -> SystemClock.uptimeMillis() > reloaded && products.hasDataSource(), WAIT);
        return products;
    }

    /** Taps the table on the painted plan. */
    static void tapTable(TablesActivity tables, int table) throws Exception {
        Room room = find(tables.getWindow().getDecorView(), Room.class).get(0);
        // Room takes no table tap in its first 1.5 s; a user's first tap comes a moment later.
        Thread.sleep(1500);
        RoomCell cell = cell(room, table);
        tap(room, (cell.getLeft() + cell.getRight()) / 2f, (cell.getTop() + cell.getBottom()) / 2f);
    }

    /** The order screen's room button: the order goes to the kitchen and the tables show again. */
    public static TablesActivity backToTables(AppRunner app, View screen) throws Exception {
        // The toolbar takes no tap within 0.4 s of its making or of the last tap.
        Thread.sleep(500);
        tap(screen, 45, 35);
        return app.runUntilShown(TablesActivity.class, WAIT);
    }
}
