/*
 * Before every test, builds a session like the screens': it starts BaseActivity so Dependencies
 * has an injector, and points the configuration at a local server that is started once per class.
 * It then creates the database, imports its data, loads the terminal type settings and logs seller
 * 1 in. Listener proxies, value events and marks all write text into one queue. await reads that
 * queue in order and runs the Robolectric main looper each round, so callbacks posted to the main
 * thread are delivered. sell gives tests a table with one sent order to work from.
 */
package icg.telecomanda.bussiness.controllers;

import static org.junit.Assert.assertEquals;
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
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.TableId;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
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
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import stubs.backoffice.BackOfficeServer;

/**
 * A session as the screens run it: the injector that Dependencies builds within an open screen,
 * a local database synchronised with the back-office stand-in (on loopback), and a seller logged in.
 * Listener calls are recorded as "name[args]" so a test can wait for them.
 */
public abstract class ServerSessionBase {

    /**
     * One server is shared by every test in a class; it is started and stopped by the class-level
     * hooks.
     */
    protected static BackOfficeServer server;
    protected Injector injector;
    /**
     * Controller threads write to this queue while the test thread waits on it, so a blocking
     * queue with a timed poll connects them.
     */
    protected final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<String>();
    /**
     * Keeps every event that await took from the queue, matched or not, so a failure can list what
     * actually arrived.
     */
    private final List<String> seen = new ArrayList<String>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server choose a free port, which setup reads back with getPort.
        server = new BackOfficeServer(0);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A listener of the given type that records each call in events. */
    protected <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Object's own methods are answered here and record nothing: equals by identity,
                // hashCode as 0, and every other such method as "listener".
                if (method.getDeclaringClass() == Object.class)
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "listener";
                // A call with no arguments is recorded by name only; otherwise deepToString gives
                // forms such as onTableLocked[3].
                events.add(method.getName() + (args == null ? "" : Arrays.deepToString(args)));
                Class<?> r = method.getReturnType();
                // Returns false or 0 for boolean and int methods, because a proxy that returns
                // null for a primitive type throws when the value is unboxed.
                return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : null;
            }
        }));
    }

    protected <T> IOnValueEventListener<T> event(final String name) {
        return new IOnValueEventListener<T>() {
            public void onEvent(T value) {
                // The value is written through string concatenation, so null becomes
                // "reloaded[null]".
                events.add(name + "[" + value + "]");
            }
        };
    }

    protected Runnable mark(final String name) {
        return new Runnable() {
            public void run() {
                events.add(name);
            }
        };
    }

    /** Waits for the next call whose text starts with the given one. */
    protected String await(String prefix) throws InterruptedException {
        // Each call gets its own 30-second limit.
        long end = System.currentTimeMillis() + 30000;
        String event;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks waiting on the main looper, so controllers that post callbacks there
            // can deliver them while the test waits.
            ShadowLooper.idleMainLooper();
            // The 50 ms poll keeps the loop turning, so the looper is run again even when nothing
            // has arrived.
            if ((event = events.poll(50, TimeUnit.MILLISECONDS)) == null)
                continue;
            seen.add(event);
            // Events that do not match are used up and dropped, so any event that arrived before
            // the awaited one cannot be awaited afterwards.
            if (event.startsWith(prefix))
                return event;
        }
        fail("no " + prefix + " among " + seen);
        return null;
    }

    @Before
    public void synchroniseAndLogIn() throws Exception {
        Robolectric.buildActivity(BaseActivity.class).create().start();
        // The injector can be taken only after BaseActivity has been created and started.
        injector = Dependencies.getInjector();
        TelecomandaConfig config = injector.getInstance(TelecomandaConfig.class);
        config.getServer().setUrl("127.0.0.1");
        config.getServer().setPort(server.getPort());
        config.getServer().getTerminalType().setIdTerminalType(1);

        IControllerDatabaseCreation creation = injector.getInstance(IControllerDatabaseCreation.class);
        creation.setOnControllerDatabaseCreationListener(listener(OnControllerDatabaseCreationListener.class));
        creation.checkDataBase("9070.155");
        // The database must exist before import starts, because import writes into it.
        await("onDatabaseCreated");

        IControllerImportation sync = injector.getInstance(IControllerImportation.class);
        sync.setEventListener(listener(OnControllerImportationEventListener.class));
        sync.importation();
        await("onEndProcess");
        // Terminal type settings are loaded after import, and setup stops here if they cannot be
        // loaded.
        assertTrue(injector.getInstance(IConfigController.class).loadConfigTerminalType());

        IControllerSellerSellection sellers = injector.getInstance(IControllerSellerSellection.class);
        sellers.setOnControllerSellerSellectionListener(listener(OnControllerSellerSellectionListener.class));
        // Seller 1 enters; a test that needs another seller logs in again itself.
        sellers.verifyPassword("1111", EAuthenticationTarget.EnterProgram, false);
        await("onSellerAuthenticated");
    }

    /** Opens the table, adds the cheapest product of the first favourite group the given times and sends the order. */
    protected ISellController sell(int room, int table, int units) throws Exception {
        ISellController sell = injector.getInstance(ISellController.class);
        // Errors during initialisation and selling are recorded as events, so they show in the
        // list an await failure prints.
        sell.addOnErrorSellEventInit(this.<String>event("errorInit"));
        sell.addOnErrorSellEvent(this.<String>event("error"));
        // Each step waits for its mark: the table loads first, then the favourites, and only then
        // is a group selected.
        sell.setOnLoaded(new TableId(room, table), "", mark("tableLoaded"));
        await("tableLoaded");
        sell.loadFavorites(mark("favoritesLoaded"));
        await("favoritesLoaded");
        sell.selectFavorite(sell.getFavorites().get(0));
        // the cheapest product of the rate: ProductDao.getProduct prices only the rate's lowest
        // VALOR (its TOP 1 rate query), so others would come in at 0 (reported, given SQL stays)
        Product product = sell.getProducts(20, 0, "").get(0);
        // Uses a strict less-than, so when prices tie the earliest product in the list is kept.
        for (Product p : sell.getProducts(20, 0, ""))
            if (p.getPrice().compareTo(product.getPrice()) < 0)
                product = p;
        // Each selection adds one unit, so units of 2 means two selections of the same product.
        for (int i = 0; i < units; i++)
            sell.selectProductFromList(product.getProductId());
        assertTrue(sell.sendMinuta());
        // Checks that sending left no line unsent before the ticket is handed to the test.
        assertEquals(0, sell.getTicket().getNumLineasNoEnviadas());
        return sell;
    }
}
