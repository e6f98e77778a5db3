package icg.telecomanda.bussiness.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.ImportPage;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.types.EDBTablesInfo;
import icg.telecomanda.bussiness.webservice.interfaces.ILogWebService;

import java.net.ServerSocket;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.backoffice.BackOfficeServer;

/** The app's web service classes against the back-office stand-in on loopback. */
public class WebserviceTest {

    private BackOfficeServer server;

    @Before
    public void startServer() throws Exception {
        server = new BackOfficeServer(freePort());
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** The injector of a terminal with this id, its server setting pointing at the given port. */
    private static Injector terminal(String terminal, int port) {
        TelecomandaConfig config = new TelecomandaConfig();
        config.setDeviceID(terminal);
        config.getServer().setUrl("127.0.0.1");
        config.getServer().setPort(port);
        return Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                bind(TelecomandaConfig.class).toInstance(config);
                bind(ILogWebService.class).to(LogWebService.class);
            }
        });
    }

    private <T> T webservice(Class<T> type, String terminal) {
        return terminal(terminal, server.getPort()).getInstance(type);
    }

    @Test
    public void connectionTestSucceedsAndFreesTheTerminalsTables() throws Exception {
        ConnectionWebService connection = webservice(ConnectionWebService.class, "T1");
        assertTrue(connection.testWebService());

        webservice(TablesWebservice.class, "T1").lockTable(1, 3);
        connection.unlockTerminalTables();
        webservice(TablesWebservice.class, "T2").lockTable(1, 3);
    }

    @Test
    public void syncExportsATableInPagesFromItsVersion() throws Exception {
        ImportWebservice sync = webservice(ImportWebservice.class, "T1");
        long version = sync.getLastVersionTable(EDBTablesInfo.VENDEDORES);
        assertEquals(2, sync.getNumRecordsImport(EDBTablesInfo.VENDEDORES, 0));

        ImportPage page = sync.importPageOfTable(EDBTablesInfo.VENDEDORES, 0, null);
        assertEquals(version, page.getNewVersion());
        assertEquals(2, page.getNumRecords());
        List<Object> first = page.getRecordList().get(0);
        assertEquals(1, first.get(page.getColumnNames().indexOf("CODVENDEDOR")));
        assertEquals("1111", first.get(page.getColumnNames().indexOf("BIGPASSENTRADA")));

        assertEquals(0, sync.importPageOfTable(EDBTablesInfo.VENDEDORES, version, null).getNumRecords());
    }

    @Test
    public void sellerClockedInIsRegisteredUntilClockedOut() throws Exception {
        SellersWebservice sellers = webservice(SellersWebservice.class, "T1");
        assertEquals(2, sellers.getSellersPage(1, 10).getElements().size());
        assertFalse(sellers.isSellerRegistered(2));

        sellers.checkIn(2);
        assertTrue(sellers.isSellerRegistered(2));
        assertEquals(2, sellers.getIdSellerByPassRegistry("2222"));
        assertEquals(List.of(2), sellers.getRegisteredSellers());

        sellers.checkOut(2);
        assertTrue(sellers.getRegisteredSellers().isEmpty());
    }

    @Test
    public void tableLockedByOneTerminalIsRefusedToAnother() throws Exception {
        TablesWebservice first = webservice(TablesWebservice.class, "T1");
        TablesWebservice second = webservice(TablesWebservice.class, "T2");
        first.lockTable(1, 2);
        try {
            second.lockTable(1, 2);
            fail("a table locked by another terminal was locked again");
        } catch (EICGException e) {
            assertTrue(e.getMessage().contains("bloqueada"));
        }
        first.unlockTable(1, 2);
        second.lockTable(1, 2);
    }

    @Test
    public void unknownMethodAnswersTheServersError() throws Exception {
        try {
            webservice(GenericWebService.class, "T1").invoke("NoSuchMethod");
            fail("an unknown method answered success");
        } catch (EICGException e) {
            assertEquals("Metodo desconocido: NoSuchMethod", e.getMessage());
        }
    }

    @Test
    public void unreachableServerGivesNoConnectionMessage() throws Exception {
        int closedPort = freePort();
        try {
            terminal("T1", closedPort).getInstance(ConnectionWebService.class).testWebService();
            fail("a call to a closed port succeeded");
        } catch (EICGException e) {
            assertEquals("Cannot connect to the server 127.0.0.1:" + closedPort, e.getMessage());
        }
    }
}
