package icg.telecomanda.pantallas.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static icg.telecomanda.pantallas.start.AppRunner.find;
import static icg.telecomanda.pantallas.start.AppRunner.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import icg.telecomanda.controls.form.FormTextBoxLupa;
import icg.telecomanda.pantallas.config.TerminalTypeSeleccionActivity;
import icg.telecomanda.pantallas.config.tabs.TabSistema;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.config.ConfigActivity1;
import icg.telecomanda.pantallas.config.MainMenuConfig;
import icg.telecomanda.pantallas.languageselection.LanguageSelectionActivity;
import icg.telecomanda.pantallas.seller.SellerActivity;
import java.util.ArrayList;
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
     * The start on an empty device, as a user meets it, up to the ready waiter login: language
     * selection, then configuration with the server at 127.0.0.1 and the given port and the first
     * terminal type of the server's list, then accepting (connection test and synchronisation).
     */
    public static SellerActivity configureAndLogIn(AppRunner app, int port) throws Exception {
        assertTrue(app.launch() instanceof StartActivity);
        LanguageSelectionActivity language = app.runUntilShown(LanguageSelectionActivity.class, WAIT);
        tap(find(language.getWindow().getDecorView(), Button.class).get(0));

        ConfigActivity1 config = app.runUntilShown(ConfigActivity1.class, WAIT);
        View general = TabSistema.activity.getWindow().getDecorView();
        List<EditText> boxes = find(general, EditText.class);
        boxes.get(0).setText("127.0.0.1");
        boxes.get(1).setText(String.valueOf(port));
        tap(find(find(general, FormTextBoxLupa.class).get(0), ImageButton.class).get(0));
        TerminalTypeSeleccionActivity types = app.runUntilShown(TerminalTypeSeleccionActivity.class, WAIT);
        ListView list = find(types.getWindow().getDecorView(), ListView.class).get(0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        app.runUntilShown(ConfigActivity1.class, WAIT);
        View toolbar = find(config.getWindow().getDecorView(), MainMenuConfig.class).get(0);
        tap(toolbar, 45, toolbar.getHeight() / 2f);
        SellerActivity seller = app.runUntilShown(SellerActivity.class, WAIT);
        app.runUntil("seller loaded", () -> app.dialog() == null, WAIT);
        return seller;
    }
}
