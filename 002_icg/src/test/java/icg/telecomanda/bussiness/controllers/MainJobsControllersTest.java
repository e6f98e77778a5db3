/*
 * Drives the controllers that the screens use against the local server and the logged-in session
 * that ServerSessionBase sets up. Controllers report through listener proxies and value events,
 * and each one writes a text entry into the shared queue. A test waits for the entry it expects
 * with await before making the next call. Entries are checked by their exact text, such as
 * "onTableLocked[3]" or "onMessage[..., TINFORMATION]", so these tests depend on the exact
 * listener method names, arguments and message texts. One test uses MOrderPoint directly and makes
 * no server calls.
 */
package icg.telecomanda.bussiness.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.controllers.mensajescocina.IMensajesCocinaController;
import icg.telecomanda.bussiness.controllers.order.IOrderController;
import icg.telecomanda.bussiness.controllers.orderserver.IOrderServerController;
import icg.telecomanda.bussiness.controllers.sell.declaration.ISellController;
import icg.telecomanda.bussiness.controllers.sell.implementation.SellController;
import icg.telecomanda.bussiness.controllers.sellersellection.EAuthenticationTarget;
import icg.telecomanda.bussiness.controllers.sellersellection.IControllerSellerSellection;
import icg.telecomanda.bussiness.controllers.sellersellection.OnControllerSellerSellectionListener;
import icg.telecomanda.bussiness.controllers.tablesellection.ITableSelectionController;
import icg.telecomanda.bussiness.controllers.tablesellection.ITableSelectionControllerListener;
import icg.telecomanda.bussiness.entities.Comment;
import icg.telecomanda.bussiness.entities.Modifier;
import icg.telecomanda.bussiness.entities.OrderTicketLine;
import icg.telecomanda.bussiness.entities.ParamsMensajesCocina;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.RoomCell;
import icg.telecomanda.bussiness.entities.TableId;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.entities.tools.MOrderPoint;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.bussiness.types.EOrderLineType;

import java.math.BigDecimal;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Waiter login, tables, selling and kitchen orders through the controllers the
 * screens use, against the back-office stand-in, each test on its own tables.
 */
@RunWith(RobolectricTestRunner.class)
public class MainJobsControllersTest extends ServerSessionBase {

    /** A controller drops a call made while its previous one is still leaving its thread (busy flag): let that thread end. */
    @Override
    protected String await(String prefix) throws InterruptedException {
        // The 20 ms pause comes after the event arrives. Without it, the next controller call can
        // be dropped, and the await that follows fails only after its 30-second limit.
        String event = super.await(prefix);
        Thread.sleep(20);
        return event;
    }

    private IControllerSellerSellection sellers() {
        // The listener is set on whatever instance the injector returns, so that instance's
        // callbacks reach this test's queue.
        IControllerSellerSellection sellers = injector.getInstance(IControllerSellerSellection.class);
        sellers.setOnControllerSellerSellectionListener(listener(OnControllerSellerSellectionListener.class));
        return sellers;
    }

    private ITableSelectionController tables() throws Exception {
        ITableSelectionController tables = injector.getInstance(ITableSelectionController.class);
        tables.setOnControllerTableSellectionListener(listener(ITableSelectionControllerListener.class));
        // Room 1 is loaded, and its event awaited, before the caller makes any table call on it.
        tables.loadSala(1);
        await("onSalaLoaded");
        return tables;
    }

    private TicketLine lastLine(ISellController sell) {
        // Assumes the ticket has at least one line; with none, get(-1) throws.
        List<TicketLine> lines = sell.getTicket().getLineas();
        return lines.get(lines.size() - 1);
    }

    @Test
    public void sellerEntersWithTheirPasswordAndAnUnknownOneIsRefused() throws Exception {
        // The correct password for seller 2 authenticates, and the selected-seller model then
        // returns code 2.
        sellers().verifyPassword("2222", EAuthenticationTarget.EnterProgram, false);
        assertEquals("onSellerAuthenticated[2]", await("on"));
        assertEquals(2, injector.getInstance(ISelectedSellerModel.class).getSelectedSeller().getCodVendedor());

        sellers().verifyPassword("9999", EAuthenticationTarget.EnterProgram, false);
        // An unknown password produces an information message and no authentication event.
        assertEquals("onMessage[Password not found, TINFORMATION]", await("on"));
    }

    /** With presence check on, a seller enters only between their clock-in and clock-out, each refused when repeated. */
    @Test
    public void presenceCheckLetsOnlyClockedInSellersEnter() throws Exception {
        // Turns on the presence check in the injected configuration, which the controller reads on
        // the calls that follow.
        injector.getInstance(TelecomandaConfig.class).getTerminalTypeSettings().setWorkWithPresenceCheck(true);
        IControllerSellerSellection sellers = sellers();
        sellers.verifyPassword("2222", EAuthenticationTarget.EnterProgram, false);
        // The presence check refuses the seller even with the right password, because there is no
        // clock-in yet.
        assertEquals("onMessage[The seller is not clocked in, TINFORMATION]", await("on"));

        sellers.verifyPassword("2222", EAuthenticationTarget.CheckIn, false);
        assertEquals("onCheckinCheckout[2, Luis, TCHECKIN]", await("on"));
        // A second clock-in, this time by seller id, is refused with a message because the seller
        // is already clocked in.
        sellers.verifySellerId(2, EAuthenticationTarget.CheckIn);
        assertEquals("onMessage[The seller is clocked in, TINFORMATION]", await("on"));
        // With the presence check on, the first page of sellers then has one entry.
        assertEquals(1, sellers.getSellersPage(1).size());
        sellers.verifyPassword("2222", EAuthenticationTarget.NoSpecified, false);
        // The longer prefix skips any other listener call that arrives first, so only the
        // authentication itself is matched.
        assertEquals("onSellerAuthenticated[2]", await("onSeller"));

        sellers.verifyPassword("2222", EAuthenticationTarget.CheckOut, false);
        assertEquals("onCheckinCheckout[2, Luis, TCHECKOUT]", await("on"));
        sellers.verifyPassword("2222", EAuthenticationTarget.CheckOut, false);
        // A second clock-out is refused, because the first one already ended the presence.
        assertEquals("onMessage[The seller is not clocked in, TINFORMATION]", await("on"));
    }

    @Test
    public void roomShowsItsTablesAndTheTappedTableIsLocked() throws Exception {
        ITableSelectionController tables = tables();
        List<Integer> numbers = new ArrayList<Integer>();
        // Only cells marked as tables are kept, so the list holds table numbers in cell order.
        for (RoomCell cell : tables.getSala().getSala().getRoomCells())
            if (cell.isMesa())
                numbers.add(cell.getTableNumber());
        assertEquals(List.of(1, 2, 3, 4, 5, 6), numbers);

        tables.lockTableAsync(3);
        assertEquals("onTableLocked[3]", await("on"));
    }

    @Test
    public void tableLockedByAnotherTerminalIsRefusedUntilItIsUnlocked() throws Exception {
        ITableSelectionController tables = tables();
        TelecomandaConfig config = injector.getInstance(TelecomandaConfig.class);
        String terminal = config.getDeviceID();
        tables.lockTableAsync(4);
        // Waits for this lock to finish before switching terminal, so the second attempt cannot
        // race the first.
        await("onTableLocked[4]");

        try {
            // Changing the device id makes the same controller act as another terminal. The
            // finally block restores the id for the rest of the session.
            config.setDeviceID("other terminal");
            tables.lockTableAsync(4);
            assertEquals("onMessage[La mesa esta bloqueada por otro terminal, TINFORMATION]", await("on"));

            config.setDeviceID(terminal);
            // The unlock is sent under the original id, the terminal that took the lock. Only
            // after it completes does the other terminal succeed.
            tables.unlockTablesAsync(true);
            await("onTableUnLocked");
            config.setDeviceID("other terminal");
            tables.lockTableAsync(4);
            assertEquals("onTableLocked[4]", await("on"));
        } finally {
            config.setDeviceID(terminal);
        }
    }

    /** With tables locked per seller, a seller kept to their own tables is refused another seller's table, not a free one. */
    @Test
    public void tableOfAnotherSellerIsRefusedWhenTablesAreLockedPerSeller() throws Exception {
        // Seller 1, logged in during setup, sells on table 1 before the per-seller rule is turned
        // on, so that table is recorded with seller 1's order.
        sell(1, 1, 1);
        injector.getInstance(TelecomandaConfig.class).getTerminalTypeSettings().setLockTablesForSeller(true);
        // Logs in as seller 2, so the lock attempts that follow come from a different seller than
        // table 1's owner.
        sellers().verifyPassword("2222", EAuthenticationTarget.EnterProgram, false);
        await("onSellerAuthenticated[2]");
        ITableSelectionController tables = tables();

        tables.lockTableAsync(1);
        // Table 1 holds seller 1's order and is refused; table 2 has no order and is locked.
        assertEquals("onMessage[The table is locked by Ana, TINFORMATION]", await("on"));
        tables.lockTableAsync(2);
        assertEquals("onTableLocked[2]", await("on"));
    }

    /** As the tables screen joins them: a free first table to an occupied second one; only joined tables split. */
    @Test
    public void freeTableJoinsAnOccupiedOneAndOnlyJoinedTablesSplit() throws Exception {
        // Puts an order on table 5 so that it is taken while table 6 stays free.
        sell(1, 5, 1);
        ITableSelectionController tables = tables();
        // Table states must be loaded before isTableTaken reflects the sale.
        tables.loadEstadoMesas(false, true);
        await("onEstadosMesasLoaded");
        assertTrue(tables.isTableTaken(5) && !tables.isTableTaken(6));

        // In room 1, free table 6 is joined to occupied table 5, the order the tables screen uses.
        tables.joinTables(1, 6, 5);
        await("onRefreshNeeded");
        tables.splitTables(1, 6);
        await("onRefreshNeeded");
        // After the first split the tables are no longer joined, so splitting again gives an error
        // message.
        tables.splitTables(1, 6);
        assertEquals("onMessage[La mesa no esta junta a otra, TERROR]", await("onMessage"));
    }

    /** A product tapped in another favourite group, with a coded and a free comment, is sent and comes back priced and commented. */
    @Test
    public void productWithCommentsIsSentAndReadBack() throws Exception {
        // sell has already sent one unit of the cheapest product from the first favourite group on
        // room 2, table 1.
        ISellController sell = sell(2, 1, 1);
        sell.selectFavorite(sell.getFavorites().get(1));
        Product salad = sell.getProducts(20, 0, "").get(0);
        sell.addTicketLine(new TicketLine(1, salad), true, true, false, true, false, true);
        Comment coded = new Comment();
        coded.setCodComment(1);
        coded.setDescription("Poco hecha");
        // Attaches the coded comment to the last line, the salad just added.
        sell.addComments(new ArrayList<Comment>(List.of(coded)), sell.getTicket().getLineas().size() - 1);
        // This free comment comes back prefixed with "# ", which sets it apart from coded
        // comments.
        sell.addFreeComment("sin cebolla");
        assertTrue(sell.sendMinuta());

        sell.addOnReloadTickets(this.<Exception>event("reloaded"));
        // Reloads the ticket from the server, so the checks below read the stored copy and not the
        // local one.
        sell.reloadTickets(new TableId(2, 1), "");
        // A null value means the reload finished with no exception.
        assertEquals("reloaded[null]", await("reloaded"));
        // Two lines: the one sent during sell and the salad with its comments.
        assertEquals(2, sell.getTicket().getLineas().size());
        assertEquals("Ensalada", lastLine(sell).getProduct().getDescription());
        // compareTo ignores scale, so 7 and 7.00 count as equal.
        assertEquals(0, new BigDecimal("7.00").compareTo(lastLine(sell).getPrice().toBigDecimal()));
        List<String> comments = new ArrayList<String>();
        for (Comment comment : lastLine(sell).getComentarios())
            comments.add(comment.getDescription());
        assertEquals(List.of("Poco hecha", "# sin cebolla"), comments);
    }

    /** A menu opens its course steps instead of entering a line; a plain product offers only its own non-menu modifiers. */
    @Test
    public void menuAsksForItsCoursesAndAProductOffersItsModifiers() throws Exception {
        ISellController sell = sell(2, 4, 1);
        // Records each next-step request. path.next() moves to the next step before getCurrentStep
        // is read, and null is written when no step follows.
        sell.addOncheckForNextStepEvent(new IOnValueEventListener<SellController.checkNextModifier>() {
            public void onEvent(SellController.checkNextModifier next) {
                events.add("nextStep " + (next.path.next() ? next.path.getCurrentStep() : null) + " " + next.line.getProduct().getDescription());
            }
        });
        // Product 6 is the menu. Selecting it asks for its first course step, so the ticket still
        // has only the line sent by sell.
        sell.selectProductFromList(6);
        assertEquals("nextStep MENU Menu del dia", await("nextStep"));
        assertEquals(1, sell.getTicket().getLineas().size());

        List<String> modifiers = new ArrayList<String>();
        for (Modifier modifier : sell.getModifiers(5))
            modifiers.add(modifier.getDescription());
        assertEquals(List.of("Punto de la carne"), modifiers);
        // The menu product offers no modifiers, while product 5 offers exactly one.
        assertTrue(sell.getModifiers(6).isEmpty());
    }

    /** Two units of a dish ordered at once on a menu course whose second position is free: only the second unit is free. */
    @Test
    public void twoDishesOrderedAtOnceLeaveOnlyTheFreePositionFree() throws Exception {
        MOrderPoint course = new MOrderPoint(List.of(new Product(1, "Sopa", new Amount(5))), 0, 2, true, false, List.of(2), false);
        // Orders two units in one call; the order must still produce one line per position.
        course.orderLines(new TicketLine(1, new Product(1, "Sopa", new Amount(5))), 2);

        // The first unit keeps its price of 5, and the second, in the free position, drops to 0.
        List<TicketLine> order = course.generatePointOrder();
        assertEquals(0, new BigDecimal(5).compareTo(order.get(0).getProduct().getPrice().toBigDecimal()));
        assertEquals(0, BigDecimal.ZERO.compareTo(order.get(1).getProduct().getPrice().toBigDecimal()));
    }

    /** The next course is fired, the count moves on, and serving the order reaches the kitchen too. */
    @Test
    public void kitchenFiresTheNextCourseAndServesTheOrder() throws Exception {
        ISellController sell = sell(2, 2, 1);
        sell.addOnOperationFinishEvent(this.<Boolean>event("finished"));
        // On a new table the next course to fire is 1; firing it moves the counter to 2.
        assertEquals(1, sell.getNextMarcharOrden());
        sell.marcharOrden(1);
        await("finished");
        assertEquals(2, sell.getNextMarcharOrden());

        // Serving ends with the same finished event as firing, so a second wait on the same name
        // is needed.
        sell.servePrinting();
        await("finished");
        // The kitchen orders the server recorded must include both the fire message and the serve
        // message; the list is shown if the check fails.
        assertTrue(server.getKitchenOrders().toString(), server.getKitchenOrders().containsAll(List.of("Marchar orden 1 2/2", "Servir 2/2")));
    }

    /** A course fired with a new line not yet sent sends that line first, so the server's order holds it. */
    @Test
    public void courseFiredWithANewLineSendsItFirst() throws Exception {
        ISellController sell = sell(2, 6, 1);
        sell.addOnOperationFinishEvent(this.<Boolean>event("finished"));
        // Selecting the product of the last sent line adds one unsent unit, and firing course 1
        // must send that unit too.
        sell.selectProductFromList(lastLine(sell).getProduct().getProductId());
        sell.marcharOrden(1);
        await("finished");

        sell.addOnReloadTickets(this.<Exception>event("reloaded"));
        sell.reloadTickets(new TableId(2, 6), "");
        await("reloaded");
        double units = 0;
        for (TicketLine line : sell.getTicket().getLineas())
            units += line.getUnits();
        // One unit from sell plus the new unit makes 2.0. Summing units holds whether the server
        // stores one line or two.
        assertEquals(2.0, units, 0);
    }

    /** A kitchen message with an ampersand is stored and offered back whole, not in pieces. */
    @Test
    public void kitchenMessageWithAnAmpersandComesBackWhole() throws Exception {
        IMensajesCocinaController messages = injector.getInstance(IMensajesCocinaController.class);
        final List<String> offered = new ArrayList<String>();
        // Collects the offered messages and then records "offered", so await returns only after
        // the list is filled.
        messages.addOnGetImpresorasMensajesCocina(new IOnValueEventListener<ParamsMensajesCocina>() {
            public void onEvent(ParamsMensajesCocina params) {
                offered.addAll(params.getMessagesList());
                events.add("offered");
            }
        });
        messages.insertDeleteMessageCocina("Sin sal & pimienta", true);
        messages.getImpresorasMensajesCocina();
        await("offered");
        // Shows the offered list if the check fails, which makes a split message easy to spot.
        assertTrue(offered.toString(), offered.contains("Sin sal & pimienta"));
    }

    /** Serving the whole order from the serve screen marks its lines served on the server. */
    @Test
    public void orderServedFromTheServeScreenComesBackServed() throws Exception {
        // Sends two units on room 2, table 5, before the serve screen opens.
        ISellController sell = sell(2, 5, 2);
        sell.addOnOrderServerFinishEventListener(this.<Void>event("served"));
        // The factory builds the serve screen's controller for this ticket's table. Its two
        // callbacks report when it opens and when its designs load.
        IOrderServerController serve = injector.getInstance(IOrderServerController.IOrderServerControllerFactory.class)
                .create(sell.getTicket().getId().getTableId(), this.<Boolean>event("opened"), this.<Boolean>event("designs"));
        // Waiting for opened[true] makes sure the serve controller has loaded the table before
        // anything is served.
        assertEquals("opened[true]", await("opened"));
        serve.servirTodos();
        // Passes the original, edited and served tickets from the serve controller through the
        // sell controller, which sends them to the server.
        sell.servirOrden(serve.getTicketOriginal(), serve.getTicket(), serve.getTicketServido(), true, null);
        await("served");

        sell.addOnReloadTickets(this.<Exception>event("reloaded"));
        sell.reloadTickets(new TableId(2, 5), "");
        await("reloaded");
        // After reload, the line's served flag comes from the server's copy.
        assertTrue(lastLine(sell).getServido());
        assertTrue(server.getKitchenOrders().contains("Servir orden 2/5"));
    }

    /** A line moved to another course on the order screen is sent again with that course. */
    @Test
    public void courseChangedOnTheOrderScreenIsSent() throws Exception {
        ISellController sell = sell(2, 3, 1);
        IOrderController order = injector.getInstance(IOrderController.class);
        // generateOrderTicket(false) gives the order-screen form of the sell ticket that the order
        // controller edits.
        order.setTicketAndAdapter(sell.getTicket().generateOrderTicket(false));
        OrderTicketLine line = order.getLines().get(1);
        // Moves the line at index 1 to course 2; afterwards the first line is a title carrying
        // course 2.
        assertTrue(order.changeOrderLine(line, 2));
        assertEquals(EOrderLineType.olTitulo, order.getLines().get(0).getTipoLinea());
        assertEquals(2, order.getLines().get(0).getInitialOrder());
        // applyChanges writes the order screen's edits back to the ticket, so sendMinuta has
        // something new to send.
        order.applyChanges();
        assertTrue(sell.sendMinuta());

        sell.addOnReloadTickets(this.<Exception>event("reloaded"));
        sell.reloadTickets(new TableId(2, 3), "");
        await("reloaded");
        // After reload, the line carries course 2 from the server.
        assertEquals(2, lastLine(sell).getOrden());
    }

    @Test
    public void unreachableServerIsReportedOnTheTablesScreen() throws Exception {
        ITableSelectionController tables = tables();
        int closedPort;
        // Binding to a port and then closing the socket leaves a port number with nothing
        // listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The room is already loaded, so only the lock call that follows reaches the closed port.
        injector.getInstance(TelecomandaConfig.class).getServer().setPort(closedPort);
        tables.lockTableAsync(2);
        // The message names the host and port that could not be reached.
        assertEquals("onMessage[Cannot connect to the server 127.0.0.1:" + closedPort + ", TINFORMATION]", await("on"));
    }
}
