/*
 * Each test gets a new H2 file database inside a JUnit temporary folder, builds a Guice injector
 * that binds the datasource settings and the creation and alteration model and DAO, and takes the
 * database-creation controller from it. The controller reports through a listener that puts both
 * its creation result and any message onto a one-slot queue. checkDataBase starts a check and
 * waits on that queue, so each test reads the outcome in order. storedVersion reads the version
 * row back with plain SQL. closeDatabase empties the datasource's pool after every test.
 */
package icg.telecomanda.bussiness.controllers.databasecreation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;

import icg.telecomanda.bussiness.dao.implementation.DatabaseAlterDao;
import icg.telecomanda.bussiness.dao.interfaces.IDatabaseAlterDao;
import icg.telecomanda.bussiness.datasource.TelecomandaDatasource;
import icg.telecomanda.bussiness.datasource.TelecomandaDatasourceMetadata;
import icg.telecomanda.bussiness.model.implementations.DatabaseAlterModel;
import icg.telecomanda.bussiness.model.implementations.DatabaseCreationModel;
import icg.telecomanda.bussiness.model.interfaces.IDatabaseAlterModel;
import icg.telecomanda.bussiness.model.interfaces.IDatabaseCreationModel;
import icg.telecomanda.bussiness.types.TMessage;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The first run's local database: created from the bundled ScriptBD.txt on an H2 file database
 * with the app's settings, then found to exist, then brought to a later version in place. The
 * data-source and model bindings are the ones Dependencies gives these classes.
 */
public class LocalDatabaseCreationTest {

    /**
     * The rule gives each test its own empty directory and deletes it afterwards, so no database
     * file carries over from one test to the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Injector injector;
    private IControllerDatabaseCreation creation;
    /**
     * It holds the single outcome of one check; with capacity one, add throws
     * IllegalStateException if a second outcome arrives before the first has been polled.
     */
    private final BlockingQueue<Object> results = new ArrayBlockingQueue<Object>(1);

    @Before
    public void openDatabase() {
        // The database file name is fixed, and its directory is unique to the test.
        final String path = folder.getRoot().getAbsolutePath() + "/BDFront2";
        injector = Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                // Settings for the file database: user, password, the file path above and a cache
                // size of 8 * 1024 = 8192.
                bind(TelecomandaDatasourceMetadata.class).toInstance((TelecomandaDatasourceMetadata) new TelecomandaDatasourceMetadata()
                        .withUser("sa").withPassword("masterkey").withDatabaseFilePath(path).withCacheSize(8 * 1024));
                bind(IDatabaseCreationModel.class).to(DatabaseCreationModel.class);
                bind(IDatabaseAlterModel.class).to(DatabaseAlterModel.class);
                bind(IDatabaseAlterDao.class).to(DatabaseAlterDao.class);
            }
        });
        // The listener must be set here, before any check, because results only reach the queue
        // through it.
        creation = injector.getInstance(IControllerDatabaseCreation.class);
        creation.setOnControllerDatabaseCreationListener(new OnControllerDatabaseCreationListener() {
            // A result and a message both go to the same queue, so whichever arrives first is what
            // checkDataBase returns.
            public void onDatabaseCreated(TDatabaseCreationResult result) { results.add(result); }
            // A message becomes "TYPE: text", so an unexpected message shows its type and wording
            // in the failing assertEquals.
            public void onMessage(String message, TMessage type) { results.add(type + ": " + message); }
            public void onExistsDatabase() { }
            public void onNotExistsDatabase() { }
        });
    }

    @After
    public void closeDatabase() {
        // @After runs inside the TemporaryFolder rule, so the pool is emptied before the folder is
        // deleted, even when the test failed.
        injector.getInstance(TelecomandaDatasource.class).emptyPool();
    }

    private Object checkDataBase(String version) throws InterruptedException {
        creation.checkDataBase(version);
        // poll returns null if nothing arrives within 30 seconds, and that null then fails the
        // caller's assertEquals.
        return results.poll(30, TimeUnit.SECONDS);
    }

    private String storedVersion() throws Exception {
        // The row is selected by CLAVE "Version" with SUBCLAVE and USUARIO both ".", and its VALOR
        // is returned as text.
        return injector.getInstance(TelecomandaDatasource.class).getConnection()
                .getString("SELECT VALOR FROM PARAMETROS WHERE CLAVE = ? AND SUBCLAVE = ? AND USUARIO = ?").withParameters("Version", ".", ".").go();
    }

    @Test
    public void scriptCreatesTheDatabaseWhichThenExistsAndKeepsItsVersion() throws Exception {
        // At this point the temporary folder is empty, so no database exists yet.
        assertFalse(creation.existsDataBase());

        assertEquals(OnControllerDatabaseCreationListener.TDatabaseCreationResult.TNEWDATABASE, checkDataBase("9070.155"));
        assertTrue(creation.existsDataBase());
        assertEquals("9070.155", storedVersion());
    }

    @Test
    public void databaseOfAnOldVersionRunsEveryAlterationOnTheScriptSchema() throws Exception {
        // The first check creates the database at 9070.155; its result is not needed here.
        checkDataBase("9070.155");
        // This lowers the stored version to 8000.1 on every row whose CLAVE is "Version", so the
        // next check meets an older database.
        injector.getInstance(TelecomandaDatasource.class).getConnection()
                .execute("UPDATE PARAMETROS SET VALOR = ? WHERE CLAVE = ?").withParameters("8000.1", "Version").go();

        // The check at 9070.156 finds the database present and reports TDATABASEEXISTS; the stored
        // version then reads 9070.156, the version requested.
        assertEquals(OnControllerDatabaseCreationListener.TDatabaseCreationResult.TDATABASEEXISTS, checkDataBase("9070.156"));
        assertEquals("9070.156", storedVersion());
    }
}
