package icg.telecomanda.pantallas.start;

import static icg.telecomanda.pantallas.start.AppRunner.find;
import static icg.telecomanda.pantallas.start.AppRunner.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation.ActivityResult;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;
import com.alnolix.pclservice.PclService;
import icg.telecomanda.bussiness.entities.ETipoConfigTef;
import icg.telecomanda.controls.form.FormTextBoxLupa;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.config.ConfigActivity1;
import icg.telecomanda.pantallas.config.MainMenuConfig;
import icg.telecomanda.pantallas.config.tabs.TabImpresion;
import icg.telecomanda.pantallas.config.tabs.TabTef;
import icg.telecomanda.pantallas.dissenys.DissenysActivity;
import icg.telecomanda.pantallas.genericSelection.GenericSelectionActivity;
import icg.telecomanda.pantallas.optionsprompt.OptionsPrompt;
import icg.telecomanda.pantallas.optionsprompt.components.Option;
import icg.telecomanda.pantallas.sell.SellActivity;
import icg.telecomanda.pantallas.seller.SellerActivity;
import icg.telecomanda.pantallas.tables.TablesActivity;
import icg.telecomanda.pantallas.total.TotalActivity;
import icg.telecomanda.tef.TefActivity;
import icg.telecomanda.tefs.baxi.BaxiController;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import stubs.backoffice.BackOfficeServer;
import stubs.baxi.BaxiTerminal;
import stubs.printer.BluetoothPrinter;

/**
 * Card payment at the checkout through TefActivity for the terminal types 3 (Baxi), 5 (external
 * payment app), 7 (Comercia app) and 1 (Servired), each from the app's start against the stand-ins
 * only: the back-office stand-in serves the terminal type (tef.type), the Baxi terminal stand-in
 * answers over the paired Bluetooth link, and AppRunner answers the payment apps' intents as those
 * apps would. Taps are at the screen points of the 480x800 layout.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-port-mdpi", shadows = {AppRunner.RealTabHost.class, AppRunner.RealTabSpec.class,
        AppRunner.EmbeddedActivities.class, AppRunner.BluetoothLink.class, AppRunner.BluetoothSocketMaker.class})
public class CardPaymentAppsScreenTest {

    private static final long WAIT = 60_000;
    private BackOfficeServer server;
    private AppRunner app;
    private BaxiTerminal terminal;
    private BluetoothPrinter printer;

    private void start(String screens, int tefType) throws Exception {
        System.setProperty("tef.type", String.valueOf(tefType));
        server = new BackOfficeServer(0);
        server.start();
        app = new AppRunner(screens);
    }

    @After
    public void stop() throws Exception {
        if (terminal != null)
            terminal.stop(); // the link drops, so the library's reader ends and it can close
        if (BaxiController.BAXI != null) {
            BaxiController.BAXI.close();
            BaxiController.BAXI = null;
            app.runUntil("PCL service stopped", () -> true, WAIT);
        }
        if (printer != null)
            printer.stop();
        System.clearProperty("tef.type");
        System.clearProperty("tef.device");
        server.stop();
    }

    /** Runs the app until no notice shows and then a further 1.5 s, as a waiter looks before the next tap. */
    private void settle(String what) throws Exception {
        app.runUntil(what, () -> app.dialog() == null, WAIT);
        long until = System.currentTimeMillis() + 1500;
        app.runUntil(what, () -> System.currentTimeMillis() > until && app.dialog() == null, WAIT);
    }

    /** A finger on the screen at (x, y), after the display has drawn the frame (the app's custom controls place their areas when drawn). */
    private static void press(Activity activity, float x, float y) {
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        tap(screen, x, y);
    }

    /** From the start to the card terminal screen: waiter Ana, table 1, one Agua (1,50), Total, Tarjeta, design Ticket. */
    private void payByCard() throws Exception {
        payByCard(StartActivityTest.configureAndLogIn(app, server.getPort()));
    }

    private void payByCard(SellerActivity seller) throws Exception {
        TablesActivity tables = StartActivityTest.logInAsAna(app, seller);
        app.runUntil("tables loaded", () -> app.dialog() == null, WAIT);
        press(tables, 33, 722); // table 1
        press(tables, 440, 772);
        SellActivity sell = app.runUntilShown(SellActivity.class, WAIT);
        settle("order loaded");
        press(sell, 199, 260); // Agua
        settle("line added");
        // TOTAL; the toolbar ignores a press within 400 ms of its last one, so it is pressed again until the checkout opens
        for (int i = 0; i < 20 && !(app.top() instanceof TotalActivity); i++) {
            Thread.sleep(500);
            press(sell, 435, 35);
            try {
                app.runUntilShown(TotalActivity.class, 1000);
            } catch (AssertionError notYet) {
            }
        }
        TotalActivity total = app.runUntilShown(TotalActivity.class, WAIT);
        app.runUntil("total loaded", () -> app.dialog() == null, WAIT);
        press(total, 180, 288); // Tarjeta
        DissenysActivity designs = app.runUntilShown(DissenysActivity.class, WAIT);
        press(designs, 58, 188); // Ticket
        app.runUntilShown(TefActivity.class, WAIT);
    }

    /** The payments of the one sale closed, checked to be the card mean 2 for the whole 1,50. */
    private Map<String, String> cardPayment() {
        assertEquals(1, server.getSalePayments().size());
        List<Map<String, String>> payments = server.getSalePayments().values().iterator().next();
        assertEquals(1, payments.size());
        assertEquals("2", payments.get(0).get("codigo"));
        assertEquals(1.5, Double.parseDouble(payments.get(0).get("importe")), 0.001);
        return payments.get(0);
    }

    @Test
    public void baxiTerminalApprovesTheSaleAndItIsRecordedWithItsCardPayment() throws Exception {
        start("card-baxi", 3);
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try (FileWriter settings = new FileWriter(new File(context.getExternalFilesDir(null), "baxi.ini"))) {
            settings.write("HostIpAddress=127.0.0.1\r\n"); // the library's host setting, on loopback
        }
        terminal = new BaxiTerminal(0);
        app.runService(PclService.class);
        AppRunner.pairBluetooth("BAXI", "00:11:22:33:44:55", terminal.getPort());
        payByCard();
        app.runUntilShown(TablesActivity.class, WAIT);
        assertEquals(Arrays.asList(150), terminal.approved());
        Map<String, String> payment = cardPayment();
        assertEquals("000001", payment.get("tefTXN"));
        assertEquals("VISA", payment.get("marcaTarjeta"));
    }

    /** Taps the row showing the text on the selection screen that opens after the one given (null: any). */
    private void pick(Activity after, String text) throws Exception {
        app.runUntil(text, () -> app.top() instanceof GenericSelectionActivity && app.top() != after, WAIT);
        ListView list = find(app.top().getWindow().getDecorView(), ListView.class).get(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, TextView.class).stream().anyMatch(label -> label.getText().toString().equals(text))) {
                app.shoot();
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError(text + " is not listed");
    }

    /**
     * On the printing tab, a local Bluetooth printer model (EPSON TM-P20) and then the paired
     * printer are picked; the configuration keeps the printer's address, and the test connects to
     * the printer (its stand-in takes the link) and says so.
     */
    @Test
    public void bluetoothPrinterPickedInThePrintingTabIsSavedAndItsTestReachesIt() throws Exception {
        start("printer", 0);
        ConfigActivity1 config = configureWithPrinter();
        View printing = TabImpresion.activity.getWindow().getDecorView();
        assertEquals("00:11:22:33:44:66", config.config.getPrinter().getAddress());
        settle("printer saved");
        tap(find(printing, Button.class).stream().filter(button -> !(button instanceof CheckBox)).findFirst().get()); // Test
        app.runUntil("test result", () -> app.alert() != null, WAIT);
        app.shoot();
        assertEquals(icg.common.android.devices.messages.Messages.getMessages().getString("ConnectionOK"), shadowOf(app.alert()).getMessage().toString());
        assertEquals(1, printer.connections());
    }

    /**
     * With a Bluetooth printer stand-in paired as BTPRINTER, the first start's configuration (see
     * StartActivityTest.configure) where, on the printing tab, local printing, the model EPSON
     * TM-P20 and that printer are picked.
     */
    private ConfigActivity1 configureWithPrinter() throws Exception {
        printer = new BluetoothPrinter(0);
        AppRunner.pairBluetooth("BTPRINTER", "00:11:22:33:44:66", printer.getPort());
        ConfigActivity1 config = StartActivityTest.configure(app, server.getPort());
        tap(find(config.getWindow().getDecorView(), TabWidget.class).get(0).getChildTabViewAt(2));
        app.runUntil("printing tab", () -> TabImpresion.activity != null && TabImpresion.activity.getParent() == config, WAIT);
        View printing = TabImpresion.activity.getWindow().getDecorView();
        tap(find(printing, CheckBox.class).get(1)); // local
        tap(find(find(printing, FormTextBoxLupa.class).get(0), ImageButton.class).get(0));
        pick(null, "EPSON TM-P20");
        pick(app.top(), "BTPRINTER  00:11:22:33:44:66");
        return app.runUntilShown(ConfigActivity1.class, WAIT);
    }

    /**
     * With the local Bluetooth printer configured, a sale paid through the payment app is
     * then reprinted from the tables' more options ('Reprint'): the sale's document reaches the
     * printer stand-in.
     */
    @Test
    public void lastSaleIsReprintedOnTheLocalBluetoothPrinter() throws Exception {
        start("printer-reprint", 5);
        paymentApp("PINPAD1");
        ConfigActivity1 config = configureWithPrinter();
        Thread.sleep(500); // the toolbar takes no tap within 0.4 s of its last one
        View toolbar = find(config.getWindow().getDecorView(), MainMenuConfig.class).get(0);
        tap(toolbar, 45, toolbar.getHeight() / 2f);
        SellerActivity seller = app.runUntilShown(SellerActivity.class, WAIT);
        settle("seller loaded");
        payByCard(seller);
        TablesActivity tables = app.runUntilShown(TablesActivity.class, WAIT);
        settle("tables loaded");
        int printed = printer.received().length;
        press(tables, 345, 45); // more options
        OptionsPrompt options = app.runUntilShown(OptionsPrompt.class, WAIT);
        settle("options");
        for (Option option : find(options.getWindow().getDecorView(), Option.class))
            if (find(option, TextView.class).get(0).getText().toString().equals(Messages.messages.getString("Reimprimir")))
                tap(option);
        app.runUntil("reprinted", () -> printer.received().length > printed && app.dialog() == null, WAIT);
        app.shoot();
        String reprint = new String(printer.received(), printed, printer.received().length - printed, StandardCharsets.ISO_8859_1);
        assertTrue(reprint, reprint.contains("Ticket T001/1"));
    }

    /**
     * With the server's two pin pads (PINPAD1 chosen), the card tab of the configuration
     * opened from the waiter screen lists the paired devices; PINPAD2 picked is the one kept.
     */
    @Test
    public void pinPadPickedInTheCardTabIsKept() throws Exception {
        System.setProperty("tef.device", "PINPAD1,PINPAD2");
        start("card-pinpad", 1);
        AppRunner.pairBluetooth("PINPAD1", "00:11:22:33:44:01", 0);
        AppRunner.pairBluetooth("PINPAD2", "00:11:22:33:44:02", 0);
        SellerActivity seller = StartActivityTest.configureAndLogIn(app, server.getPort());
        Thread.sleep(500); // the toolbar takes no tap within 0.4 s of its making
        tap(seller.getWindow().getDecorView(), 195, 35);
        ConfigActivity1 config = app.runUntilShown(ConfigActivity1.class, WAIT);
        tap(find(config.getWindow().getDecorView(), TabWidget.class).get(0).getChildTabViewAt(3));
        app.runUntil("card tab", () -> TabTef.activity != null && TabTef.activity.getParent() == config, WAIT);
        FormTextBoxLupa pinPads = find(TabTef.activity.getWindow().getDecorView(), FormTextBoxLupa.class).get(0);
        assertEquals("PINPAD1", pinPads.getEditText().getText().toString());
        tap(find(pinPads, ImageButton.class).get(0));
        pick(null, "PINPAD2  00:11:22:33:44:02");
        app.runUntilShown(ConfigActivity1.class, WAIT);
        app.shoot();
        assertEquals("PINPAD2", config.config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getDeviceTefSelected().getDeviceName());
        assertEquals("PINPAD2", pinPads.getEditText().getText().toString());
    }

    /**
     * The payment app named apk, as installed on the device: it tells its behaviour (credit cards)
     * and accepts each transaction it is sent, answering with its own id for it and the card type.
     */
    private List<Intent> paymentApp(String apk) {
        List<Intent> transactions = new ArrayList<>();
        app.answer("icg.actions.electronicpayment." + apk + ".GET_BEHAVIOR",
                request -> new ActivityResult(Activity.RESULT_OK, new Intent().putExtra("SupportsCredit", true)));
        app.answer("icg.actions.electronicpayment." + apk + ".TRANSACTION", request -> {
            transactions.add(request);
            return new ActivityResult(Activity.RESULT_OK, new Intent().putExtra("TransactionResult", "ACCEPTED")
                    .putExtra("TransactionType", request.getStringExtra("TransactionType")).putExtra("IdTransaction", "APP-" + transactions.size())
                    .putExtra("CardType", "VISA").putExtra("PrintReceipt", false));
        });
        return transactions;
    }

    @Test
    public void externalPaymentAppApprovesTheSale() throws Exception {
        start("card-app", 5);
        List<Intent> transactions = paymentApp("PINPAD1");
        payByCard();
        app.runUntilShown(TablesActivity.class, WAIT);
        assertEquals(1, transactions.size());
        assertEquals("CREDIT", transactions.get(0).getStringExtra("TenderType"));
        assertEquals("SALE", transactions.get(0).getStringExtra("TransactionType"));
        assertEquals("0150", transactions.get(0).getStringExtra("Amount"));
        assertEquals("APP-1", cardPayment().get("tefTXN"));
    }

    @Test
    public void comerciaPaymentAppApprovesTheSale() throws Exception {
        start("card-comercia-app", 7);
        List<Intent> transactions = paymentApp("ICGCOMERCIA");
        payByCard();
        app.runUntil("customer receipt question", () -> app.top() instanceof TotalActivity && app.alert() != null, WAIT);
        app.alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // no customer receipt
        app.runUntilShown(TablesActivity.class, WAIT);
        assertEquals(1, transactions.size());
        assertEquals("0150", transactions.get(0).getStringExtra("Amount"));
        assertEquals("APP-1", cardPayment().get("tefTXN"));
    }

    @Test
    public void serviredSaleEndsAtTheLibrarysRefusalShownOverTheOpenCheckout() throws Exception {
        start("card-servired", 1);
        payByCard();
        app.runUntil("the library's refusal", () -> app.top() instanceof TefActivity && app.alert() != null, WAIT);
        // the card library cannot load its native module, which is not in the tree
        assertTrue(shadowOf(app.alert()).getMessage().toString().contains("WBM"));
        assertTrue(app.shown().contains("TotalActivity"));
        assertTrue(server.getSalePayments().isEmpty());
    }
}
