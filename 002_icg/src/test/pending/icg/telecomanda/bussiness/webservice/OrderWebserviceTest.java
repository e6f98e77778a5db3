package icg.telecomanda.bussiness.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Singleton;

import icg.common.guice.InjectorAccess;
import icg.telecomanda.bussiness.dao.implementation.*;
import icg.telecomanda.bussiness.dao.interfaces.*;
import icg.telecomanda.bussiness.datasource.TelecomandaDatasourceMetadata;
import icg.telecomanda.bussiness.entities.InfoTotal;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.Total;
import icg.telecomanda.bussiness.entities.TotalMetadata;
import icg.telecomanda.bussiness.model.implementations.*;
import icg.telecomanda.bussiness.model.interfaces.*;
import icg.telecomanda.bussiness.types.EDBTablesInfo;
import icg.telecomanda.bussiness.webservice.interfaces.*;

import java.io.File;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.backoffice.BackOfficeServer;

/** Sending an order and totalling it through the app's web service classes, against the back-office stand-in on loopback, after the app's own synchronisation into its local database. */
public class OrderWebserviceTest {

    /** The terminal the app's static lookups (InjectorAccess) see. */
    private static Injector current;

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

    /** The injector of a terminal with this id, its server setting pointing at the given port, its local database in a new folder. */
    private Injector terminal(String terminal) throws Exception {
        TelecomandaConfig config = new TelecomandaConfig();
        config.setDeviceID(terminal);
        config.getServer().setUrl("127.0.0.1");
        config.getServer().setPort(server.getPort());
        File database = new File(Files.createTempDirectory("telecomanda").toFile(), "telecomanda");
        Injector injector = Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                bind(TelecomandaConfig.class).toInstance(config);
                bind(TelecomandaDatasourceMetadata.class).toInstance((TelecomandaDatasourceMetadata) new TelecomandaDatasourceMetadata()
                        .withUser("sa").withPassword("masterkey").withDatabaseFilePath(database.getPath()));
                bind(ILogWebService.class).to(LogWebService.class);
                bind(ITicketWebService.class).to(TicketWebService.class);
                bind(ITablesWebService.class).to(TablesWebservice.class);
                bind(ISellersWebservice.class).to(SellersWebservice.class);
                bind(IImportWebservice.class).to(ImportWebservice.class);
                bind(ICustomerWebService.class).to(CustomerWebservice.class);
                bind(ICurrencyWebService.class).to(CurrencyWebservice.class);
                bind(IPaymentMeanWebService.class).to(PaymentMeanWebservice.class);
                bind(IImportationDao.class).to(ImportationDao.class);
                bind(ICustomerDao.class).to(CustomerDao.class);
                bind(ICurrencyDao.class).to(CurrencyDao.class);
                bind(IDatabaseAlterDao.class).to(DatabaseAlterDao.class);
                bind(IFormatDao.class).to(FormatDao.class);
                bind(IIdiomaDao.class).to(IdiomaDao.class);
                bind(IModifierDao.class).to(ModifierDao.class);
                bind(IPaymentMeanDao.class).to(PaymentMeanDao.class);
                bind(ISaleRateDao.class).to(SaleRateDao.class);
                bind(ITurnDao.class).to(TurnDao.class);
                bind(ICustomerModel.class).to(CustomerModel.class);
                bind(IDatabaseAlterModel.class).to(DatabaseAlterModel.class);
                bind(IRoomModel.class).to(RoomModel.class);
                bind(ISaleRateModel.class).to(SaleRateModel.class);
                bind(ITurnsModel.class).to(TurnsModel.class);
                bind(ISourceCurrency.class).to(SourceCurrency.class).in(Singleton.class);
                bind(ISourcePaymentMean.class).to(SourcePaymentMean.class).in(Singleton.class);
                bind(ISelectedSellerModel.class).to(SelectedSellerModel.class).in(Singleton.class);
            }
        });
        current = injector;
        InjectorAccess.setInjectorGetter(() -> current);
        return injector;
    }

    /** Synchronises, opens table 1/2, sends an order to the kitchen, reads it back, totals it and finds the table free. */
    @Test
    public void orderSentIsReadBackAndItsTotalClosesTheTable() throws Exception {
        Injector terminal = terminal("T1");
        terminal.getInstance(DatabaseCreationModel.class).CreateDataBase(
                getClass().getResourceAsStream("/icg/telecomanda/bussiness/controllers/databasecreation/ScriptBD.txt"));
        for (EDBTablesInfo table : EDBTablesInfo.values())
            if (table != EDBTablesInfo.ARTICULOSCAMPOSLIBRES)
                terminal.getInstance(IImportationDao.class).importTable(table, 0, true);
        terminal.getInstance(ISourceCurrency.class).loadCurrencies(true);
        terminal.getInstance(ISelectedSellerModel.class).setSelectedSeller(terminal.getInstance(ISellerDao.class).getSellerById(1));

        TicketWebService tickets = terminal.getInstance(TicketWebService.class);
        Ticket ticket = tickets.parseXMLTicket(tickets.receiveTicket(1, 2, 0, false));
        assertTrue(ticket.getLineas().isEmpty());
        Product beer = terminal.getInstance(IProductDao.class).getProduct(2, 1);
        beer.setPrice(terminal.getInstance(IProductDao.class).getProductPrice(2, 0, 1));
        ticket.getLineas().add(new TicketLine(2, beer));
        tickets.sendTicket(ticket);

        Ticket sent = tickets.parseXMLTicket(tickets.receiveTicket(1, 2, 0, false));
        assertEquals(1, sent.getLineas().size());
        assertEquals("Cerveza", sent.getLineas().get(0).getProduct().getDescription());
        assertEquals(List.of("Pedido 1/2: 1 lineas"), server.getKitchenOrders());
        assertEquals(1, terminal.getInstance(TablesWebservice.class).getRoomInfo(1).getTableState().size());

        TotalWebservice totals = terminal.getInstance(TotalWebservice.class);
        TotalMetadata metadata = totals.loadMetadata(sent, false, null, 1, false, false);
        assertEquals(0, new BigDecimal("5.00").compareTo(metadata.getAmount().toBigDecimal()));
        InfoTotal sale = totals.totalize(new Total().withAmount(metadata.getAmount()), sent.getId(), 1, 1, 1, false, false, sent, "", false, "", false);
        assertEquals(1, sale.getNumero());
        assertTrue(terminal.getInstance(TablesWebservice.class).getRoomInfo(1).getTableState().isEmpty());
    }

}
