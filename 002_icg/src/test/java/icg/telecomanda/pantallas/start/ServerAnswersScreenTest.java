package icg.telecomanda.pantallas.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static icg.telecomanda.pantallas.start.AppRunner.find;
import static icg.telecomanda.pantallas.start.AppRunner.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import icg.telecomanda.controls.NumericKeyboardFloat;
import icg.telecomanda.controls.NumericKeyboardLineal7ColumnasAlfa;
import icg.telecomanda.controls.ScrollListItem;
import icg.telecomanda.controls.favorites.Favorites;
import icg.telecomanda.controls.form.FormTextBoxLupa;
import icg.telecomanda.controls.ticketlinewizard.TicketLineWizard;
import icg.telecomanda.pantallas.config.ConfigActivity1;
import icg.telecomanda.pantallas.config.MainMenuConfig;
import icg.telecomanda.pantallas.config.TerminalTypeSeleccionActivity;
import icg.telecomanda.pantallas.config.tabs.TabSistema;
import icg.telecomanda.pantallas.languageselection.LanguageSelectionActivity;
import icg.telecomanda.pantallas.optionsprompt.OptionsPrompt;
import icg.telecomanda.pantallas.optionsprompt.components.Option;
import icg.telecomanda.pantallas.sell.SellActivity;
import icg.telecomanda.pantallas.sell.controls.SellMainMenu;
import icg.telecomanda.pantallas.seller.SellerActivity;
import icg.telecomanda.pantallas.tables.MainMenuTables;
import icg.telecomanda.pantallas.tables.TablesActivity;
import icg.telecomanda.pantallas.total.DissenysList;
import icg.telecomanda.pantallas.total.TotalActivity;
import java.io.InputStream;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.backoffice.BackOfficeServer;

/**
 * Jobs whose result comes from the back-office stand-in's data and from what the app sent, each
 * driven through the screens from the start; PNGs under target/screens/serveranswers-*.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-port-mdpi", shadows = {AppRunner.RealTabHost.class, AppRunner.RealTabSpec.class, AppRunner.EmbeddedActivities.class})
public class ServerAnswersScreenTest {

    private static final long WAIT = 60_000;
    private BackOfficeServer server;

    /**
     * The app's process, with its configuration, lasts for the whole run (as one device does), so
     * each test's server listens where the first one did.
     */
    private static int port;

    private void start() throws Exception {
        server = new BackOfficeServer(port);
        server.start();
        port = server.getPort();
    }

    @After
    public void stopServer() {
        System.clearProperty("backoffice.newversion");
        if (server != null)
            server.stop();
    }

    /** Job 4: the server names a newer version; the start downloads its package and hands it to the system's installer. */
    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        System.setProperty("backoffice.newversion", "9082.001");
        start();
        AppRunner app = new AppRunner("serveranswers-version");
        launch(app, () -> handedOut(app, Intent.ACTION_INSTALL_PACKAGE) != null);
        Intent install = handedOut(app, Intent.ACTION_INSTALL_PACKAGE);
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals("Telecomanda 9082.001".getBytes(), in.readAllBytes());
        }
        assertTrue(app.shown().toString(), !app.shown().contains("SyncActivity"));
    }

    private static Intent handedOut(AppRunner app, String action) {
        for (Intent intent : app.handedOut())
            if (action.equals(intent.getAction()))
                return intent;
        return null;
    }

    /** Job 18: a sale closed through the checkout, then the tables' Reprint: a terminal without a local printer has the server print it. */
    @Test
    public void theLastDocumentIsReprinted() throws Exception {
        AppRunner app = logIn("serveranswers-reprint");
        openTable(app, 1);
        tapProduct(app, 0, 0);
        closeWithTicket(app);
        moreOption(app, MainMenuTables.class, "Reprint");
        app.runUntil("reprint", () -> !server.getServerPrints().isEmpty(), WAIT);
        assertEquals("[T001/1]", server.getServerPrints().toString());
    }

    /** Job 37: the cake's units are controlled by the server (2 left): a third one is refused with its text; the flan, out of stock, is not sold. */
    @Test
    public void unitsControlledProductsRunOut() throws Exception {
        AppRunner app = logIn("serveranswers-units");
        SellActivity sell = openTable(app, 1);
        tap(find(sell.getWindow().getDecorView(), Favorites.class).get(0), 50, 60);
        settle(app);
        for (int i = 0; i < 3; i++)
            tapProduct(app, 1, 0);
        assertEquals("No quedan unidades de Tarta (quedan 0)", shadowOf(app.alert()).getMessage().toString());
        app.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        tapProduct(app, 1, 1);
        closeWithTicket(app);
        assertEquals("[T001/1 8.00]", server.getDocuments().toString());
    }

    /** Configuration and the waiter login of seller Ana (entry password 1111 typed on the keyboard), up to the tables. */
    private AppRunner logIn(String screens) throws Exception {
        start();
        AppRunner app = new AppRunner(screens);
        launch(app, () -> app.top() instanceof SellerActivity && app.dialog() == null);
        View keyboard = find(app.top().getWindow().getDecorView(), NumericKeyboardLineal7ColumnasAlfa.class).get(0);
        for (int i = 0; i < 4; i++)
            tap(keyboard, 33, 22);
        tap(keyboard, 441, 74);
        app.runUntilShown(TablesActivity.class, WAIT);
        app.runUntil("tables loaded", () -> app.dialog() == null, WAIT);
        return app;
    }

    /** The table's number typed on the tables' keyboard opens its order. */
    private SellActivity openTable(AppRunner app, int table) throws Exception {
        View keyboard = find(app.top().getWindow().getDecorView(), NumericKeyboardFloat.class).get(0);
        tap(keyboard, 33 + 68 * (table - 1), 22);
        tap(keyboard, 441, 74);
        SellActivity sell = app.runUntilShown(SellActivity.class, WAIT);
        app.runUntil("order loaded", () -> app.dialog() == null, WAIT);
        settle(app);
        return sell;
    }

    /** A product of the family shown, by its row and column in the products' grid. */
    private void tapProduct(AppRunner app, int row, int column) throws Exception {
        tap(find(app.top().getWindow().getDecorView(), TicketLineWizard.class).get(0), 55 + 111 * column, 55 + 111 * row);
        app.runUntil("line added", () -> app.dialog() == null || app.alert() != null, WAIT);
        settle(app);
    }

    /** Lets the screen's own loading and layout run (the custom-drawn grids show their items after it). */
    private static void settle(AppRunner app) throws Exception {
        long end = System.currentTimeMillis() + 1000;
        app.runUntil("screen settled", () -> System.currentTimeMillis() > end, WAIT);
    }

    /** Total from the order, then the first print design (Ticket) closes the sale, paid in cash. */
    private TotalActivity closeWithTicket(AppRunner app) throws Exception {
        tap(find(app.top().getWindow().getDecorView(), SellMainMenu.class).get(0), 435, 40);
        TotalActivity total = app.runUntilShown(TotalActivity.class, WAIT);
        app.runUntil("total loaded", () -> app.dialog() == null, WAIT);
        tap(find(find(total.getWindow().getDecorView(), DissenysList.class).get(0), ScrollListItem.class).get(0));
        app.runUntilShown(TablesActivity.class, WAIT);
        app.runUntil("tables loaded", () -> app.dialog() == null, WAIT);
        return total;
    }

    /** The menu's More options, then the option of that text. */
    private void moreOption(AppRunner app, Class<? extends View> menu, String text) throws Exception {
        View bar = find(app.top().getWindow().getDecorView(), menu).get(0);
        tap(bar, 345, 40);
        OptionsPrompt prompt = app.runUntilShown(OptionsPrompt.class, WAIT);
        for (Option option : find(prompt.getWindow().getDecorView(), Option.class))
            if (find(option, TextView.class).get(0).getText().toString().equals(text))
                tap(option);
    }

    /**
     * Launches the app and takes it through its start until done: on a new device the language and
     * the configuration (the stand-in's loopback address and port, the first terminal type), on one
     * pointed at a server that is gone the connection error and the configuration's address.
     */
    private void launch(AppRunner app, BooleanSupplier done) throws Exception {
        app.launch();
        app.runUntil("start", () -> done.getAsBoolean() || app.top() instanceof LanguageSelectionActivity || app.alert() != null, WAIT);
        if (done.getAsBoolean())
            return;
        boolean newDevice = app.top() instanceof LanguageSelectionActivity;
        if (newDevice)
            tap(find(app.top().getWindow().getDecorView(), Button.class).get(0));
        else
            app.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ConfigActivity1 config = app.runUntilShown(ConfigActivity1.class, WAIT);
        View general = TabSistema.activity.getWindow().getDecorView();
        List<EditText> boxes = find(general, EditText.class);
        boxes.get(0).setText("127.0.0.1");
        boxes.get(1).setText(String.valueOf(port));
        if (newDevice) {
            tap(find(find(general, FormTextBoxLupa.class).get(0), ImageButton.class).get(0));
            TerminalTypeSeleccionActivity types = app.runUntilShown(TerminalTypeSeleccionActivity.class, WAIT);
            ListView list = find(types.getWindow().getDecorView(), ListView.class).get(0);
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
            app.runUntilShown(ConfigActivity1.class, WAIT);
        }
        View toolbar = find(config.getWindow().getDecorView(), MainMenuConfig.class).get(0);
        tap(toolbar, 45, toolbar.getHeight() / 2f);
        app.runUntil("started", done, WAIT);
    }
}
