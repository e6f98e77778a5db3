package icg.telecomanda.pantallas.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static icg.telecomanda.pantallas.start.AppRunner.find;
import static icg.telecomanda.pantallas.start.AppRunner.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import icg.telecomanda.controls.ScrollListItem;
import icg.telecomanda.controls.favorites.Favorites;
import icg.telecomanda.controls.ticketlinewizard.TicketLineWizard;
import icg.telecomanda.pantallas.config.ConfigActivity1;
import icg.telecomanda.pantallas.config.MainMenuConfig;
import android.widget.EditText;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.customer.CustomerActivity;
import icg.telecomanda.pantallas.customer.CustomerEditActivity;
import icg.telecomanda.pantallas.customer.controls.CustomerEditMainMenu;
import icg.telecomanda.pantallas.customer.controls.CustomerMainMenu;
import android.widget.ImageButton;
import icg.telecomanda.controls.form.FormTextBoxLupa;
import icg.telecomanda.pantallas.accountpayments.AccountPaymentsActivity;
import icg.telecomanda.pantallas.accountpayments.AccountPaymentsList;
import icg.telecomanda.pantallas.customer.controls.detailCustomer.DetailCustomerList;
import icg.telecomanda.pantallas.customer.controls.summaryCustomer.SummaryCustomerList;
import java.util.List;
import icg.telecomanda.pantallas.optionsprompt.OptionsPrompt;
import icg.telecomanda.pantallas.optionsprompt.components.Option;
import icg.telecomanda.pantallas.sell.SellActivity;
import icg.telecomanda.pantallas.sell.controls.SellMainMenu;
import icg.telecomanda.pantallas.tables.MainMenuTables;
import icg.telecomanda.pantallas.tables.TablesActivity;
import icg.telecomanda.pantallas.total.DissenysList;
import icg.telecomanda.pantallas.total.TotalActivity;
import icg.telecomanda.pantallas.total.ResumenVenta;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Spinner;
import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.common.android.controls.complex.toolbar.ToolbarButton;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.pantallas.camposlibres.CamposLibresActivity;
import icg.telecomanda.pantallas.servicetype.ServiceTypeActivity;
import icg.telecomanda.pantallas.servicetype.ServiceTypeList;
import icg.telecomanda.pantallas.loyaltyCard.LoyaltyCardActivity;
import icg.telecomanda.pantallas.updatesell.UpdateSellActivity;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.io.InputStream;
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
    private AppRunner app;

    /** One port for the class: what the app resolves once per process (TicketHeader's models) keeps the first device's server address. */
    private static int port;

    private void start() throws Exception {
        server = new BackOfficeServer(port);
        server.start();
        port = server.getPort();
    }

    @After
    public void stopServer() {
        System.clearProperty("backoffice.newversion");
        System.clearProperty("backoffice.FPAGOPOS");
        System.clearProperty("backoffice.TSERVTOTAL");
        System.clearProperty("backoffice.CLIBTOTAL");
        if (server != null)
            server.stop();
    }

    /** The server names a newer version; the start downloads its package and hands it to the system's installer. */
    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        System.setProperty("backoffice.newversion", "9082.001");
        start();
        AppRunner app = new AppRunner("serveranswers-version");
        ConfigActivity1 config = StartActivityTest.configure(app, server.getPort());
        app.runUntil("configuration loaded", () -> app.dialog() == null, WAIT);
        settle(app);
        View toolbar = find(config.getWindow().getDecorView(), MainMenuConfig.class).get(0);
        tap(toolbar, 45, toolbar.getHeight() / 2f);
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

    /** A sale closed through the checkout, then the tables' Reprint: a terminal without a local printer has the server print it. */
    @Test
    public void theLastDocumentIsReprinted() throws Exception {
        openTable("serveranswers-reprint", 1);
        tapProduct(app, 0, 0);
        closeWithTicket(app);
        moreOption(app, MainMenuTables.class, "Reprint");
        app.runUntil("reprint", () -> !server.getServerPrints().isEmpty(), WAIT);
        assertEquals("[T001/1]", server.getServerPrints().toString());
    }

    /** The cake's units are controlled by the server (2 left): a third one is refused with its text; the flan, out of stock, is not sold. */
    @Test
    public void unitsControlledProductsRunOut() throws Exception {
        SellActivity sell = openTable("serveranswers-units", 1);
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

    /** A beer deleted in the line editor before the order is sent is neither in Total's amount nor in the recorded sale. */
    @Test
    public void aLineDeletedBeforeSendingIsNotCharged() throws Exception {
        SellActivity sell = openTable("serveranswers-deletedline", 1);
        tapProduct(app, 0, 0);
        tapProduct(app, 0, 1);
        tap(sell.getWindow().getDecorView(), 240, 160);
        UpdateSellActivity editor = shown(UpdateSellActivity.class);
        tap(editor.getWindow().getDecorView(), 240, 150);
        settle(app);
        app.shoot();
        command(editor, 2, Messages.messages.getString("Corregir"));
        settle(app);
        command(editor, 1, null);
        shown(SellActivity.class);
        tap(find(sell.getWindow().getDecorView(), SellMainMenu.class).get(0), 435, 40);
        TotalActivity total = shown(TotalActivity.class);
        Field amount = ResumenVenta.class.getDeclaredField("Total");
        amount.setAccessible(true);
        assertEquals("1,50 EUR", amount.get(find(total.getWindow().getDecorView(), ResumenVenta.class).get(0)));
        tap(find(find(total.getWindow().getDecorView(), DissenysList.class).get(0), ScrollListItem.class).get(0));
        app.runUntilShown(TablesActivity.class, WAIT);
        assertEquals("[T001/1 1.50]", server.getDocuments().toString());
    }

    /** At the checkout 'Campos Libres' opens the server's free fields; the plate typed and the zone chosen are recorded with the sale. */
    @Test
    public void freeFieldsAreRecordedWithTheSale() throws Exception {
        openTable("serveranswers-freefields", 1);
        tapProduct(app, 0, 0);
        tap(find(app.top().getWindow().getDecorView(), SellMainMenu.class).get(0), 435, 40);
        TotalActivity total = shown(TotalActivity.class);
        command(total, 5, "Campos Libres");
        CamposLibresActivity fields = shown(CamposLibresActivity.class);
        ((EditText) fields.getWindow().getDecorView().findViewWithTag("MATRICULA")).setText("1234ABC");
        ((Spinner) fields.getWindow().getDecorView().findViewWithTag("ZONA")).setSelection(2);
        app.shoot();
        command(fields, 1, null);
        shown(TotalActivity.class);
        tap(find(find(total.getWindow().getDecorView(), DissenysList.class).get(0), ScrollListItem.class).get(0));
        app.runUntilShown(TablesActivity.class, WAIT);
        assertEquals("{T001/1={MATRICULA=1234ABC, ZONA=Terraza}}", server.getSaleFreeFields().toString());
    }

    /** With the service type and the free fields asked at the checkout, the checkout loads once both are given and closes the sale. */
    @Test
    public void theCheckoutLoadsAfterTheServiceTypeAndTheFreeFields() throws Exception {
        System.setProperty("backoffice.TSERVTOTAL", "T");
        System.setProperty("backoffice.CLIBTOTAL", "T");
        openTable("serveranswers-servicetype", 1);
        tapProduct(app, 0, 0);
        tap(find(app.top().getWindow().getDecorView(), SellMainMenu.class).get(0), 435, 40);
        ServiceTypeActivity types = shown(ServiceTypeActivity.class);
        ServiceTypeList list = find(types.getWindow().getDecorView(), ServiceTypeList.class).get(0);
        app.runUntil("service types", () -> list.getChildCount() > 1, WAIT);
        tap(list.getChildAt(1));
        command(shown(CamposLibresActivity.class), 1, null);
        TotalActivity total = shown(TotalActivity.class);
        tap(find(find(total.getWindow().getDecorView(), DissenysList.class).get(0), ScrollListItem.class).get(0));
        app.runUntilShown(TablesActivity.class, WAIT);
        assertEquals("[T001/1 1.50]", server.getDocuments().toString());
    }

    /** A new customer's tax id with a wrong control letter is refused; the right one is accepted and the customer goes on the order. */
    @Test
    public void aTaxIdIsRefusedThenAccepted() throws Exception {
        SellActivity sell = openTable("serveranswers-taxid", 1);
        tap(find(sell.getWindow().getDecorView(), SellMainMenu.class).get(0), 270, 40);
        CustomerActivity customers = shown(CustomerActivity.class);
        tap(find(customers.getWindow().getDecorView(), CustomerMainMenu.class).get(0), 120, 40);
        CustomerEditActivity edit = shown(CustomerEditActivity.class);
        type(101, "Bar Luna");
        type(102, "12345678A");
        tap(find(edit.getWindow().getDecorView(), CustomerEditMainMenu.class).get(0), 120, 40);
        app.runUntil("refusal", () -> app.alert() != null, WAIT);
        assertEquals(Messages.messages.getString("NifIncorrecto"), shadowOf(app.alert()).getMessage().toString());
        app.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.runUntil("error closed", () -> app.alert() == null, WAIT);
        type(102, "12345678Z");
        tap(find(edit.getWindow().getDecorView(), CustomerEditMainMenu.class).get(0), 120, 40);
        app.runUntilShown(SellActivity.class, WAIT);
    }

    /** Restaurantes Sol's name is changed in its edit screen, then Cancel: the listed customer keeps its name. */
    @Test
    public void aCancelledCustomerEditKeepsTheCustomer() throws Exception {
        SellActivity sell = openTable("serveranswers-editcancel", 1);
        tap(find(sell.getWindow().getDecorView(), SellMainMenu.class).get(0), 270, 40);
        CustomerActivity customers = shown(CustomerActivity.class);
        View search = find(customers.getWindow().getDecorView(), FormTextBoxLupa.class).get(0);
        find(search, EditText.class).get(0).setText("Sol");
        tap(find(search, ImageButton.class).get(0));
        app.runUntil("customers found", () -> find(customers.getWindow().getDecorView(), SummaryCustomerList.class).get(0).getChildCount() > 0, WAIT);
        tap(find(customers.getWindow().getDecorView(), SummaryCustomerList.class).get(0).getChildAt(0));
        DetailCustomerList found = find(customers.getWindow().getDecorView(), DetailCustomerList.class).get(0);
        app.runUntil("customer listed", () -> found.getChildCount() > 0, WAIT);
        settle(app);
        tap(found.getChildAt(0));
        settle(app);
        command(customers, 3, null);
        CustomerEditActivity edit = shown(CustomerEditActivity.class);
        type(101, "Bar Luna");
        command(edit, 1, null);
        shown(CustomerActivity.class);
        assertEquals("Restaurantes Sol SL", found.getSelected().getName());
    }

    /** The customer Restaurantes Sol paid a deposit in advance; at the checkout of an order with that customer the deposit is offered. */
    @Test
    public void theCustomersDepositIsOfferedAtTheCheckout() throws Exception {
        SellActivity sell = openTable("serveranswers-deposits", 1);
        pickCustomer(sell, "Sol");
        tapProduct(app, 0, 0);
        settle(app);
        tap(find(sell.getWindow().getDecorView(), SellMainMenu.class).get(0), 435, 40);
        AccountPaymentsActivity deposits = shown(AccountPaymentsActivity.class);
        List<TextView> row = find(find(deposits.getWindow().getDecorView(), AccountPaymentsList.class).get(0), TextView.class);
        assertEquals("R1 Reserva cena", row.get(0).getText().toString());
        assertEquals("20,00 EUR", row.get(1).getText().toString());
    }

    /**
     * The terminal's default mean is the card balance (FPAGOPOS -1); with customer Cliente contado and
     * loyalty card 1000 on the order the checkout pays with the card's balance and the sale is recorded so.
     */
    @Test
    public void theLoyaltyCardsBalancePays() throws Exception {
        System.setProperty("backoffice.FPAGOPOS", "-1");
        SellActivity sell = openTable("serveranswers-loyalty", 1);
        pickCustomer(sell, "contado");
        tapProduct(app, 0, 0);
        command(sell, 25, Messages.messages.getString("Tarjeta"));
        LoyaltyCardActivity card = shown(LoyaltyCardActivity.class);
        find(card.getWindow().getDecorView(), EditText.class).get(0).setText("1000");
        command(card, 2, null);
        shown(SellActivity.class);
        tap(find(sell.getWindow().getDecorView(), SellMainMenu.class).get(0), 435, 40);
        TotalActivity total = shown(TotalActivity.class);
        app.shoot();
        tap(find(find(total.getWindow().getDecorView(), DissenysList.class).get(0), ScrollListItem.class).get(0));
        app.runUntilShown(TablesActivity.class, WAIT);
        Map<String, String> payment = server.getSalePayments().get("T001/1").get(0);
        assertEquals("-1 1.5", payment.get("codigo") + " " + payment.get("importe"));
    }

    /** A box of the customer form: its input box, the text, OK. */
    private void type(int box, String text) throws Exception {
        tap(app.top().findViewById(box));
        app.runUntil("input box", () -> app.alert() != null, WAIT);
        AlertDialog input = app.alert();
        find(input.getWindow().getDecorView(), EditText.class).get(0).setText(text);
        input.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        app.runUntil("input closed", () -> app.alert() == null, WAIT);
        settle(app);
    }

    /** Configuration and the waiter login of seller Ana, up to the tables; then the table's order. */
    private SellActivity openTable(String screens, int table) throws Exception {
        start();
        AppRunner app = this.app = new AppRunner(screens);
        TablesActivity tables = StartActivityTest.logInAsAna(app, StartActivityTest.configureAndLogIn(app, server.getPort()));
        SellActivity sell = StartActivityTest.openTable(app, tables, table);
        settle(app);
        return sell;
    }

    /** The order screen's customer button: the first customer found by the text is put on the order. */
    private void pickCustomer(SellActivity sell, String text) throws Exception {
        tap(find(sell.getWindow().getDecorView(), SellMainMenu.class).get(0), 270, 40);
        CustomerActivity customers = shown(CustomerActivity.class);
        View search = find(customers.getWindow().getDecorView(), FormTextBoxLupa.class).get(0);
        find(search, EditText.class).get(0).setText(text);
        tap(find(search, ImageButton.class).get(0));
        app.runUntil("customers found", () -> find(customers.getWindow().getDecorView(), SummaryCustomerList.class).get(0).getChildCount() > 0, WAIT);
        tap(find(customers.getWindow().getDecorView(), SummaryCustomerList.class).get(0).getChildAt(0));
        DetailCustomerList found = find(customers.getWindow().getDecorView(), DetailCustomerList.class).get(0);
        app.runUntil("customer listed", () -> found.getChildCount() > 0, WAIT);
        tap(found.getChildAt(0));
        settle(app);
        tap(found.getChildAt(0));
        shown(SellActivity.class);
    }

    /** A product of the family shown, by its row and column in the products' grid. */
    private void tapProduct(AppRunner app, int row, int column) throws Exception {
        tap(find(app.top().getWindow().getDecorView(), TicketLineWizard.class).get(0), 55 + 111 * column, 55 + 111 * row);
        app.runUntil("line added", () -> app.dialog() == null || app.alert() != null, WAIT);
        settle(app);
    }

    /** The screen once shown and loaded. */
    private <T extends Activity> T shown(Class<T> type) throws Exception {
        T screen = app.runUntilShown(type, WAIT);
        app.runUntil(type.getSimpleName() + " loaded", () -> app.dialog() == null, WAIT);
        settle(app);
        return screen;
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

    /** Taps the command on the screen's toolbar (placed when it draws; one tap each 400 ms), or with a label the option of that text behind More options. */
    private void command(Activity screen, int id, String label) throws Exception {
        Toolbar bar = find(screen.getWindow().getDecorView(), Toolbar.class).get(0);
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        Method byId = Toolbar.class.getDeclaredMethod("getButtonById", int.class);
        byId.setAccessible(true);
        ToolbarButton button = (ToolbarButton) byId.invoke(bar, label == null ? id : 999);
        Thread.sleep(450);
        tap(bar, ScreenHelper.getdpix((button.getStartX() + button.getEndX()) / 2f), ScreenHelper.getdpiy((button.getStartY() + button.getEndY()) / 2f));
        if (label == null)
            return;
        app.runUntil("more options", () -> app.top() != screen, WAIT);
        settle(app);
        View option = find(app.top().getWindow().getDecorView(), TextView.class).stream().filter(t -> t.getText().toString().equals(label)).findFirst().get();
        while (!option.hasOnClickListeners())
            option = (View) option.getParent();
        tap(option);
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
}
