package icg.telecomanda.pantallas.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import icg.telecomanda.controls.form.FormTextBoxLupa;
import icg.telecomanda.pantallas.config.ConfigActivity1;
import icg.telecomanda.pantallas.config.MainMenuConfig;
import icg.telecomanda.pantallas.config.TerminalTypeSeleccionActivity;
import icg.telecomanda.pantallas.config.tabs.TabSistema;
import icg.telecomanda.pantallas.languageselection.LanguageSelectionActivity;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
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

    private BackOfficeServer start() throws Exception {
        server = new BackOfficeServer(0);
        server.start();
        return server;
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRunner app = new AppRunner("serveranswers-version");
        app.launch();
        configure(app);
        app.runUntil("installer", () -> handedOut(app, Intent.ACTION_INSTALL_PACKAGE) != null, WAIT);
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

    /** Language, then the configuration with the stand-in's loopback address and port and the first terminal type, accepted. */
    private void configure(AppRunner app) throws Exception {
        LanguageSelectionActivity language = app.runUntilShown(LanguageSelectionActivity.class, WAIT);
        tap(find(language.getWindow().getDecorView(), Button.class).get(0));
        ConfigActivity1 config = app.runUntilShown(ConfigActivity1.class, WAIT);
        View general = TabSistema.activity.getWindow().getDecorView();
        List<EditText> boxes = find(general, EditText.class);
        boxes.get(0).setText("127.0.0.1");
        boxes.get(1).setText(String.valueOf(server.getPort()));
        tap(find(find(general, FormTextBoxLupa.class).get(0), ImageButton.class).get(0));
        TerminalTypeSeleccionActivity types = app.runUntilShown(TerminalTypeSeleccionActivity.class, WAIT);
        ListView list = find(types.getWindow().getDecorView(), ListView.class).get(0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        app.runUntilShown(ConfigActivity1.class, WAIT);
        View toolbar = find(config.getWindow().getDecorView(), MainMenuConfig.class).get(0);
        tap(toolbar, 45, toolbar.getHeight() / 2f);
    }

    private static void tap(View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        return found;
    }
}
