package icg.telecomanda.pantallas.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TabWidget;
import android.widget.TextView;
import icg.telecomanda.controls.MessagePopup;
import icg.telecomanda.controls.ticketlinewizard.TicketLineWizard;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.config.ConfigActivity1;
import icg.telecomanda.pantallas.config.MainMenuConfig;
import icg.telecomanda.pantallas.config.tabs.TabVenta;
import icg.telecomanda.pantallas.dissenys.DissenysActivity;
import icg.telecomanda.pantallas.dissenys.controls.DissenysMainMenu;
import icg.telecomanda.pantallas.optionsprompt.OptionsPrompt;
import icg.telecomanda.pantallas.optionsprompt.components.Option;
import icg.telecomanda.pantallas.sales.SalesActivity;
import icg.telecomanda.controls.sales.SalesMainMenu;
import icg.telecomanda.pantallas.sell.SellActivity;
import icg.telecomanda.pantallas.sell.controls.SellMainMenu;
import icg.telecomanda.pantallas.seller.SellerActivity;
import icg.telecomanda.pantallas.tables.MainMenuTables;
import icg.telecomanda.pantallas.tables.TablesActivity;
import icg.telecomanda.pantallas.total.MainMenuTotal;
import icg.telecomanda.pantallas.total.PaymentMeanList;
import icg.telecomanda.pantallas.total.TotalActivity;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.backoffice.BackOfficeServer;
import stubs.comercia.ComerciaService;
import stubs.conexflow.ConexFlowTerminal;

/**
 * Card payment from the checkout through TefActivity to the terminal stand-ins:
 * the terminal type comes from the back-office stand-in's TEF configuration (tef.type, tef.port).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-port-mdpi", shadows = {AppRunner.RealTabHost.class, AppRunner.RealTabSpec.class, AppRunner.EmbeddedActivities.class})
public class CardPaymentScreenTest {

    private static final long WAIT = 60_000;
    // products of the order screen's first family, by their place in the grid
    private static final int AGUA = 56, CAFE = 276;
    private BackOfficeServer server;
    /** One Comercia service for the class's tests: the device's TLS trust keeps the first certificate it trusts for the JVM. */
    private static ComerciaService comercia;

    @Before
    public void startServer() throws Exception {
        server = new BackOfficeServer(0);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("tef.type");
        System.clearProperty("tef.port");
        System.clearProperty("backoffice.nfcSellers");
        AppRunner.trustCertificate(null, null);
    }

    /** A ConexFlow sale is approved and recorded with its card payment; the sale is then refunded on the same terminal. */
    @Test
    public void conexFlowCardSaleIsRecordedWithItsCardPaymentAndRefunded() throws Exception {
        ConexFlowTerminal terminal = new ConexFlowTerminal(0);
        AppRunner app = new AppRunner("card/conexflow");
        TablesActivity tables = paidByConexFlow(app, terminal);
        Map<String, List<Map<String, String>>> sales = server.getSalePayments();
        Map<String, String> card = sales.get("T001/1").get(0);
        assertEquals("2", card.get("codigo"));
        assertEquals("1.5", card.get("importe"));
        assertTrue(card.toString(), !card.get("tefTXN").isEmpty());
        assertEquals("454881", card.get("binTarjeta")); // the card's bin and masked number as the terminal read them
        assertEquals("454881******0004", card.get("marcaTarjeta"));

        // 'Sales' among the more options, the sale's series and number, refund: the terminal gives the money back
        SalesActivity refund = sales(app, tables);
        List<EditText> boxes = AppRunner.find(refund.getWindow().getDecorView(), EditText.class);
        boxes.get(0).setText("T001");
        // a number longer than a sale number can be gets the app's warning, and the screen stays
        boxes.get(1).setText("99999999999");
        AppRunner.tap(AppRunner.find(refund.getWindow().getDecorView(), SalesMainMenu.class).get(0), 120, 45);
        app.runUntil("warning", () -> app.alert() != null && shadowOf(app.alert()).getMessage().toString().equals(Messages.messages.getString("NumeroNoValido")), WAIT);
        app.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitIdle(app);
        boxes.get(1).setText("1");
        AppRunner.tap(AppRunner.find(refund.getWindow().getDecorView(), SalesMainMenu.class).get(0), 120, 45);
        app.runUntil("confirmation", () -> app.alert() != null, WAIT);
        app.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String refunded = String.format(Messages.messages.getString("VentaAbonadaSerieNumero"), "A001/2");
        app.runUntil("refund", () -> app.alert() != null && shadowOf(app.alert()).getMessage().toString().equals(refunded), WAIT);
        assertTrue(server.getSalePayments().containsKey("A001/2"));

        terminal.stop();
    }

    /**
     * A sale with two card payments of one transaction: the terminal refunds the first and, with
     * nothing of it left to give back, refuses the second; the refund completed is still recorded.
     */
    @Test
    public void conexFlowRefundRefusedAfterAnotherStillRecordsTheOneCompleted() throws Exception {
        ConexFlowTerminal terminal = new ConexFlowTerminal(0);
        AppRunner app = new AppRunner("card/refusedrefund");
        TablesActivity tables = paidByConexFlow(app, terminal);
        List<Map<String, String>> payments = server.getSalePayments().get("T001/1");
        payments.add(new LinkedHashMap<String, String>(payments.get(0)));
        SalesActivity refund = sales(app, tables);
        List<EditText> boxes = AppRunner.find(refund.getWindow().getDecorView(), EditText.class);
        boxes.get(0).setText("T001");
        boxes.get(1).setText("1");
        AppRunner.tap(AppRunner.find(refund.getWindow().getDecorView(), SalesMainMenu.class).get(0), 120, 45);
        app.runUntil("confirmation", () -> app.alert() != null, WAIT);
        app.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.runUntil("refusal", () -> app.alert() != null && shadowOf(app.alert()).getMessage().toString().endsWith("OPERACION ORIGINAL NO ENCONTRADA"), WAIT);
        app.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String refunded = String.format(Messages.messages.getString("VentaAbonadaSerieNumero"), "A001/2");
        app.runUntil("refund", () -> app.alert() != null && shadowOf(app.alert()).getMessage().toString().equals(refunded), WAIT);

        terminal.stop();
    }

    /** Comercia refuses 1.20: the app's message shows and the checkout stays open; the order then paid for 2.70 is approved. */
    @Test
    public void comerciaRefusalLeavesTheCheckoutOpenAndALaterPaymentIsApproved() throws Exception {
        ComerciaService service = comercia();
        System.setProperty("tef.type", "6");
        System.setProperty("tef.port", String.valueOf(service.getPort()));
        AppRunner app = new AppRunner("card/comercia");
        SellActivity sell = order(app, logIn(app), CAFE);
        payByCard(app, sell);
        app.runUntil("refusal", () -> app.alert() != null, WAIT);
        AlertDialog refusal = app.alert();
        assertEquals(Messages.messages.getString("ConexFlowTransactionError") + ": Operacion denegada", shadowOf(refusal).getMessage().toString());
        refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TotalActivity total = app.runUntilShown(TotalActivity.class, WAIT);
        assertTrue(server.getSalePayments().isEmpty());

        waitIdle(app);
        AppRunner.tap(AppRunner.find(total.getWindow().getDecorView(), MainMenuTotal.class).get(0), 45, 45);
        app.runUntilShown(SellActivity.class, WAIT);
        waitIdle(app);
        AppRunner.tap(AppRunner.find(sell.getWindow().getDecorView(), TicketLineWizard.class).get(0), AGUA, 55);
        payByCard(app, sell);
        app.runUntil("receipt question", () -> app.alert() != null, WAIT);
        app.alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        app.runUntilShown(TablesActivity.class, WAIT);
        assertEquals("2.7", server.getSalePayments().get("T001/1").get(0).get("importe"));
    }

    /**
     * With seller NFC on, the waiter picks the Comercia service (type 6) as the NFC reader
     * in the configuration; from the app's next start a card that no seller has, held on the
     * service's reader, is refused, and Ana's card logs her in.
     */
    @Test
    public void comerciaReadersCardLogsAnaInAndAnUnknownCardIsRefused() throws Exception {
        ComerciaService service = comercia();
        System.setProperty("tef.type", "6");
        System.setProperty("tef.port", String.valueOf(service.getPort()));
        System.setProperty("backoffice.nfcSellers", "true");
        AppRunner app = new AppRunner("card/nfc");
        SellerActivity seller = StartActivityTest.configureAndLogIn(app, server.getPort());
        waitIdle(app);
        AppRunner.tap(seller.getWindow().getDecorView(), 195, 35);
        ConfigActivity1 config = app.runUntilShown(ConfigActivity1.class, WAIT);
        AppRunner.tap(AppRunner.find(config.getWindow().getDecorView(), TabWidget.class).get(0).getChildTabViewAt(1));
        app.runUntil("sale tab", () -> TabVenta.activity != null && TabVenta.activity.getParent() == config, WAIT);
        for (RadioButton option : AppRunner.find(TabVenta.activity.getWindow().getDecorView(), RadioButton.class))
            if (option.getText().toString().equals(Messages.messages.getString("TipoLecturaNFCWebService")))
                AppRunner.tap(option);
        Thread.sleep(500);
        View bar = AppRunner.find(config.getWindow().getDecorView(), MainMenuConfig.class).get(0);
        AppRunner.tap(bar, 45, bar.getHeight() / 2f);
        app.runUntilShown(SellerActivity.class, WAIT);
        waitIdle(app);
        app.launch();
        SellerActivity restarted = app.runUntilShown(SellerActivity.class, WAIT);
        service.presentCard("0000000001");
        waitIdle(app);
        AppRunner.tap(restarted.getWindow().getDecorView(), 345, 35);
        app.runUntil("card checked", () -> app.shown().contains("NFCReaderActivity") && app.top() == restarted && app.dialog() == null, WAIT);
        app.shoot();
        Field message = MessagePopup.class.getDeclaredField("message");
        message.setAccessible(true);
        assertEquals(Messages.messages.getString("sPasswordNotFound"), message.get(AppRunner.find(restarted.getWindow().getDecorView(), MessagePopup.class).get(0)));

        service.presentCard("04A1B2C3D4");
        waitIdle(app);
        AppRunner.tap(restarted.getWindow().getDecorView(), 345, 35);
        app.runUntilShown(TablesActivity.class, WAIT);
        waitIdle(app);
        app.shoot();
    }

    private static ComerciaService comercia() throws Exception {
        if (comercia == null)
            comercia = new ComerciaService(0, "user", "secret");
        AppRunner.trustCertificate(comercia.getKeyStore(), ComerciaService.KEYSTORE_PASSWORD);
        return comercia;
    }

    @AfterClass
    public static void stopComercia() {
        if (comercia != null)
            comercia.stop();
    }

    private TablesActivity logIn(AppRunner app) throws Exception {
        SellerActivity seller = StartActivityTest.configureAndLogIn(app, server.getPort());
        for (char key : "1111\r".toCharArray())
            seller.onSoftKeyClicked(key);
        TablesActivity tables = app.runUntilShown(TablesActivity.class, WAIT);
        waitIdle(app);
        return tables;
    }

    /** With the ConexFlow terminal as the card terminal, table 1's water paid by card: back at the tables. */
    private TablesActivity paidByConexFlow(AppRunner app, ConexFlowTerminal terminal) throws Exception {
        System.setProperty("tef.type", "4");
        System.setProperty("tef.port", String.valueOf(terminal.getPort()));
        TablesActivity tables = logIn(app);
        payByCard(app, order(app, tables, AGUA));
        app.runUntilShown(TablesActivity.class, WAIT);
        return tables;
    }

    /** 'Sales' among the tables screen's more options: the refund screen. */
    private SalesActivity sales(AppRunner app, TablesActivity tables) throws Exception {
        waitIdle(app);
        AppRunner.tap(AppRunner.find(tables.getWindow().getDecorView(), MainMenuTables.class).get(0), 345, 45);
        OptionsPrompt options = app.runUntilShown(OptionsPrompt.class, WAIT);
        waitIdle(app);
        for (Option option : AppRunner.find(options.getWindow().getDecorView(), Option.class))
            if (AppRunner.find(option, TextView.class).get(0).getText().toString().equals(Messages.messages.getString("Ventas")))
                AppRunner.tap(option);
        SalesActivity refund = app.runUntilShown(SalesActivity.class, WAIT);
        waitIdle(app);
        return refund;
    }

    /** Table 1 opened and one product of the first family ordered. */
    private SellActivity order(AppRunner app, TablesActivity tables, int product) throws Exception {
        tables.onTableSelected(1);
        SellActivity sell = app.runUntilShown(SellActivity.class, WAIT);
        waitIdle(app);
        AppRunner.tap(StartActivityTest.reloadedProducts(app, sell), product, 55);
        waitIdle(app);
        return sell;
    }

    /** Total, the card payment mean, no print: up to the terminal's screen. */
    private void payByCard(AppRunner app, SellActivity sell) throws Exception {
        waitIdle(app);
        AppRunner.tap(AppRunner.find(sell.getWindow().getDecorView(), SellMainMenu.class).get(0), 435, 45);
        TotalActivity total = app.runUntilShown(TotalActivity.class, WAIT);
        waitIdle(app);
        AppRunner.tap(AppRunner.find(total.getWindow().getDecorView(), PaymentMeanList.class).get(0), 180, 60);
        DissenysActivity designs = app.runUntilShown(DissenysActivity.class, WAIT);
        waitIdle(app);
        int terminals = Collections.frequency(app.shown(), "TefActivity");
        AppRunner.tap(AppRunner.find(designs.getWindow().getDecorView(), DissenysMainMenu.class).get(0), 45, 45);
        app.runUntil("terminal screen", () -> Collections.frequency(app.shown(), "TefActivity") > terminals, WAIT);
    }

    /**
     * Until no notice shows, and long enough for a toolbar just shown to take taps (it ignores the
     * first 400 ms); the screen is then drawn, as the display does, since the product grid places
     * its buttons when it draws.
     */
    private static void waitIdle(AppRunner app) throws Exception {
        app.runUntil("idle", () -> app.dialog() == null, WAIT);
        Thread.sleep(450);
        app.runUntil("idle", () -> true, WAIT);
        View screen = app.top().getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
