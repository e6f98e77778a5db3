package icg.telecomanda.bussiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.inject.Injector;

import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.controllers.config.IConfigController;
import icg.telecomanda.bussiness.controllers.databasecreation.IControllerDatabaseCreation;
import icg.telecomanda.bussiness.controllers.databasecreation.OnControllerDatabaseCreationListener;
import icg.telecomanda.bussiness.controllers.sell.declaration.ISellController;
import icg.telecomanda.bussiness.controllers.sellersellection.EAuthenticationTarget;
import icg.telecomanda.bussiness.controllers.sellersellection.IControllerSellerSellection;
import icg.telecomanda.bussiness.controllers.sellersellection.OnControllerSellerSellectionListener;
import icg.telecomanda.bussiness.controllers.sync.IControllerImportation;
import icg.telecomanda.bussiness.controllers.sync.OnControllerImportationEventListener;
import icg.telecomanda.bussiness.controllers.tablesellection.ITableSelectionController;
import icg.telecomanda.bussiness.controllers.tablesellection.ITableSelectionControllerListener;
import icg.telecomanda.bussiness.controllers.total.ITotalController;
import icg.telecomanda.bussiness.controllers.total.ITotalControllerListener;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.RoomCell;
import icg.telecomanda.bussiness.entities.TableId;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.guice.BaseActivity;
import icg.telecomanda.guice.Dependencies;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.backoffice.BackOfficeServer;

/**
 * One controller per main job (seller login, table selection, selling, total), taken from the
 * injector that Dependencies builds, within the scope of an open screen, after the synchronisation
 * with the back-office stand-in has filled the local database.
 */
@RunWith(RobolectricTestRunner.class)
public class MainJobsControllersTest {

    private static BackOfficeServer server;
    private Injector injector;
    /** Names (and arguments) of the listener calls the controllers made, in order. */
    private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<String>();
    private final List<String> seen = new ArrayList<String>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackOfficeServer(0);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A listener of the given type that records each call in events. */
    private <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getDeclaringClass() == Object.class)
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "listener";
                events.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                Class<?> r = method.getReturnType();
                return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : null;
            }
        }));
    }

    private IOnValueEventListener<String> event(final String name) {
        return new IOnValueEventListener<String>() {
            public void onEvent(String value) {
                events.add(name + "[" + value + "]");
            }
        };
    }

    /** Waits for the next call whose text starts with the given one. */
    private String await(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        String event;
        while (System.currentTimeMillis() < end) {
            // events raised through ValueEvent reach the UI thread: let the main looper run them
            ShadowLooper.idleMainLooper();
            if ((event = events.poll(50, TimeUnit.MILLISECONDS)) == null)
                continue;
            seen.add(event);
            if (event.startsWith(prefix))
                return event;
        }
        fail("no " + prefix + " among " + seen);
        return null;
    }

    @Before
    public void synchroniseAndOpenScreen() throws Exception {
        Robolectric.buildActivity(BaseActivity.class).create().start();
        injector = Dependencies.getInjector();
        TelecomandaConfig config = injector.getInstance(TelecomandaConfig.class);
        config.getServer().setUrl("127.0.0.1");
        config.getServer().setPort(server.getPort());
        config.getServer().getTerminalType().setIdTerminalType(1);

        IControllerDatabaseCreation creation = injector.getInstance(IControllerDatabaseCreation.class);
        creation.setOnControllerDatabaseCreationListener(listener(OnControllerDatabaseCreationListener.class));
        creation.checkDataBase("9070.155");
        await("onDatabaseCreated");

        IControllerImportation sync = injector.getInstance(IControllerImportation.class);
        sync.setEventListener(listener(OnControllerImportationEventListener.class));
        sync.importation();
        await("onEndProcess");
        assertTrue(injector.getInstance(IConfigController.class).loadConfigTerminalType());
    }

    private void enterAsSeller(String password) throws InterruptedException {
        IControllerSellerSellection sellers = injector.getInstance(IControllerSellerSellection.class);
        sellers.setOnControllerSellerSellectionListener(listener(OnControllerSellerSellectionListener.class));
        sellers.verifyPassword(password, EAuthenticationTarget.EnterProgram, false);
    }

    @Test
    public void sellerEntersWithTheirPasswordAndAnUnknownOneIsRefused() throws Exception {
        enterAsSeller("2222");
        assertEquals("onSellerAuthenticated[2]", await("onSeller"));
        assertEquals(2, injector.getInstance(ISelectedSellerModel.class).getSelectedSeller().getCodVendedor());

        enterAsSeller("9999");
        assertTrue(await("onMessage").contains("TINFORMATION"));
    }

    @Test
    public void roomLoadsItsTablesAndATableIsLocked() throws Exception {
        enterAsSeller("1111");
        await("onSellerAuthenticated");
        ITableSelectionController tables = injector.getInstance(ITableSelectionController.class);
        tables.setOnControllerTableSellectionListener(listener(ITableSelectionControllerListener.class));

        tables.loadSala(1);
        await("onSalaLoaded");
        List<Integer> numbers = new ArrayList<Integer>();
        for (RoomCell cell : tables.getSala().getSala().getRoomCells())
            numbers.add(cell.getTableNumber());
        assertTrue(numbers.toString(), numbers.contains(3));

        tables.lockTableAsync(3);
        assertEquals("onTableLocked[3]", await("onTableLocked"));
    }

    /** Opens table 2 of room 1, adds the first product of the first family and sends the order. */
    private ISellController sellOneProduct() throws Exception {
        enterAsSeller("1111");
        await("onSellerAuthenticated");
        final ISellController sell = injector.getInstance(ISellController.class);
        sell.addOnErrorSellEventInit(event("errorInit"));
        sell.addOnErrorSellEvent(event("error"));
        sell.setOnLoaded(new TableId(1, 2), "", new Runnable() {
            public void run() {
                events.add("tableLoaded");
            }
        });
        await("tableLoaded");
        sell.loadFavorites(new Runnable() {
            public void run() {
                events.add("favoritesLoaded");
            }
        });
        await("favoritesLoaded");
        sell.selectFavorite(sell.getFavorites().get(0));
        Product product = sell.getProducts(20, 0, "").get(0);
        sell.selectProductFromList(product.getProductId());

        Ticket ticket = sell.getTicket();
        assertEquals(1, ticket.getLineas().size());
        assertEquals(product.getProductId(), ticket.getLineas().get(0).getProduct().getProductId());
        assertTrue(sell.sendMinuta());
        return sell;
    }

    @Test
    public void productAddedToTheTableTicketIsSent() throws Exception {
        ISellController sell = sellOneProduct();
        assertEquals(0, sell.getTicket().getNumLineasNoEnviadas());
    }

    @Test
    public void ticketIsPaidWithTheDefaultPaymentMean() throws Exception {
        Ticket ticket = sellOneProduct().getTicket();
        ITotalController total = injector.getInstance(ITotalController.class);
        total.setOnControllerTotalListener(listener(ITotalControllerListener.class));

        total.initController(ticket, false, false);
        await("onControllerInizialized");
        total.loadFormasPago(false);
        await("onFormasPagoLoaded");
        total.addFormaPago(total.getDefaultPaymentMean(true).getId(), true);
        assertFalse(total.getPaymentsTicket().isEmpty());

        total.totalize(0, 0, 0, false, 0, 0, false, "", false);
        await("onTotalizeFinished");
    }
}
