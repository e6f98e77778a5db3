package icg.telecomanda.bussiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.inject.Injector;

import icg.telecomanda.bussiness.controllers.databasecreation.IControllerDatabaseCreation;
import icg.telecomanda.bussiness.controllers.databasecreation.OnControllerDatabaseCreationListener;
import icg.telecomanda.bussiness.dao.interfaces.IImportationDao;
import icg.telecomanda.bussiness.dao.interfaces.IProductDao;
import icg.telecomanda.bussiness.datasource.TelecomandaDatasource;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.types.EDBTablesInfo;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.guice.BaseActivity;
import icg.telecomanda.guice.Dependencies;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backoffice.BackOfficeServer;

/**
 * The local database as the app builds it: the creation script, then the import of the server's
 * exported pages into its tables, through the injector and scope that a screen of the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

    private static BackOfficeServer server;
    private Injector injector;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackOfficeServer(0);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void openScreen() {
        Robolectric.buildActivity(BaseActivity.class).create().start();
        injector = Dependencies.getInjector();
        TelecomandaConfig config = injector.getInstance(TelecomandaConfig.class);
        config.getServer().setUrl("127.0.0.1");
        config.getServer().setPort(server.getPort());
    }

    private OnControllerDatabaseCreationListener.TDatabaseCreationResult checkDataBase(String version) throws Exception {
        final BlockingQueue<Object> result = new ArrayBlockingQueue<Object>(1);
        IControllerDatabaseCreation creation = injector.getInstance(IControllerDatabaseCreation.class);
        creation.setOnControllerDatabaseCreationListener(new OnControllerDatabaseCreationListener() {
            public void onDatabaseCreated(TDatabaseCreationResult created) { result.add(created); }
            public void onMessage(String message, TMessage type) { result.add(message); }
            public void onExistsDatabase() { }
            public void onNotExistsDatabase() { }
        });
        creation.checkDataBase(version);
        Object answer = result.poll(30, TimeUnit.SECONDS);
        if (!(answer instanceof OnControllerDatabaseCreationListener.TDatabaseCreationResult))
            throw new AssertionError("database not created: " + answer);
        return (OnControllerDatabaseCreationListener.TDatabaseCreationResult) answer;
    }

    @Test
    public void scriptCreatesTheDatabaseWhichThenExistsAndIsUpgradedInPlace() throws Exception {
        injector.getInstance(TelecomandaDatasource.class).getConnection().execute("DROP ALL OBJECTS").go();
        IControllerDatabaseCreation creation = injector.getInstance(IControllerDatabaseCreation.class);
        assertFalse(creation.existsDataBase());

        assertEquals(OnControllerDatabaseCreationListener.TDatabaseCreationResult.TNEWDATABASE, checkDataBase("9070.155"));
        assertTrue(creation.existsDataBase());
        assertEquals(OnControllerDatabaseCreationListener.TDatabaseCreationResult.TDATABASEEXISTS, checkDataBase("9070.156"));
    }

    @Test
    public void exportedPagesOfATableLandInItsLocalTable() throws Exception {
        checkDataBase("9070.155");
        IImportationDao importation = injector.getInstance(IImportationDao.class);
        importation.importTable(EDBTablesInfo.ARTICULOS, 0, true);

        assertEquals("Cerveza", injector.getInstance(IProductDao.class).getProductDescription(2));
        assertTrue(importation.getLocalVersion(EDBTablesInfo.ARTICULOS.getTableCode()) > 0);
    }
}
