package icg.telecomanda.pantallas.start;

import static icg.telecomanda.pantallas.start.AppRunner.find;
import static icg.telecomanda.pantallas.start.AppRunner.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.common.android.controls.complex.toolbar.ToolbarButton;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.pantallas.genericSelection.GenericSelectionActivity;
import icg.telecomanda.pantallas.optionsprompt.OptionsPrompt;
import icg.telecomanda.pantallas.optionsprompt.components.Option;
import icg.telecomanda.pantallas.seller.SellerActivity;
import icg.telecomanda.pantallas.tables.NombreSalaPanel;
import icg.telecomanda.pantallas.tables.TablesActivity;
import java.lang.reflect.Field;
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
    }

    /**
     * Job 17: with clock-in required (TRABREG), Ana's password lets no one in until she clocks in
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

    /** Job 28: the tables screen's shift command fixes the night shift, which the room panel then names. */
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

    // ---------------------------------------------------------------- navigation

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

    /** A command on the toolbar, or behind its more-options button (999) by its label's key. */
    private static void command(AppRunner app, Toolbar bar, int id, String label) throws Exception {
        if (button(bar, id) != null) {
            command(bar, id);
            return;
        }
        command(bar, 999);
        OptionsPrompt options = app.runUntilShown(OptionsPrompt.class, WAIT);
        String text = icg.telecomanda.messages.Messages.messages.getString(label);
        for (Option option : find(options.getWindow().getDecorView(), Option.class))
            if (text.equals(find(option, TextView.class).get(0).getText().toString())) {
                tap(option);
                return;
            }
        throw new AssertionError("no option " + text);
    }

    @SuppressWarnings("unchecked")
    private static ToolbarButton button(Toolbar bar, int id) throws Exception {
        Field buttons = Toolbar.class.getDeclaredField("buttons");
        buttons.setAccessible(true);
        for (ToolbarButton button : (List<ToolbarButton>) buttons.get(bar))
            if (button.getCommandId() == id && !button.isHidden())
                return button;
        return null;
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
