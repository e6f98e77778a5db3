package icg.telecomanda.bussiness.controllers.tableswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import icg.telecomanda.bussiness.controllers.ServerSessionBase;
import icg.telecomanda.bussiness.controllers.accounts.IAccountsController;
import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.entities.TableId;
import icg.telecomanda.bussiness.entities.Ticket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ticket operations: splitting a table's ticket, moving an order and giving a ticket to a customer, as their screens drive the controllers. */
@RunWith(RobolectricTestRunner.class)
public class TicketOperationsTest extends ServerSessionBase {

    private ITableswitchController openSplit(TableId table) throws Exception {
        ITableswitchController split = injector.getInstance(ITableswitchController.ITableswitchControllerFactory.class)
                .create(table, table, false, this.<Boolean>event("loaded"));
        assertEquals("loaded[true]", await("loaded"));
        return split;
    }

    private static double units(Ticket ticket) {
        return ticket.getLineas().get(0).getUnits();
    }

    /** Two units split three ways: each part gets a third and the parts add up to the two units; the split is saved and read back. */
    @Test
    public void ticketSplitInThreePartsKeepsItsUnits() throws Exception {
        sell(1, 5, 2);
        TableId table = new TableId(1, 5);
        ITableswitchController split = openSplit(table);
        assertTrue(split.canSplit());
        split.split(3);
        // as the split screen does after each operation (fullUpdate)
        split.activeHasToSend();
        assertEquals(3, split.getTicketsFrom().size());
        double sum = 0;
        for (int i = 0; i < 3; i++) {
            assertEquals(2.0 / 3, units(split.getTicketsFrom().get(i)), 0.01);
            sum += units(split.getTicketsFrom().get(i));
        }
        assertEquals(2.0, sum, 0.0001);
        assertTrue(split.saveChanges(true, true, true, true, true));

        split = openSplit(table);
        assertEquals(3, split.getTicketsFrom().size());
        assertEquals(2.0 / 3, units(split.getTicketsFrom().get(2)), 0.01);
    }

    /** The whole order of a table is moved to another table: the second table holds it and the first has none left. */
    @Test
    public void orderMovedToAnotherTable() throws Exception {
        sell(1, 1, 1);
        TableId from = new TableId(1, 1), to = new TableId(1, 2);
        ITableswitchController move = injector.getInstance(ITableswitchController.ITableswitchControllerFactory.class)
                .create(from, to, false, this.<Boolean>event("loaded"));
        assertEquals("loaded[true]", await("loaded"));
        move.sendAll();
        move.activeHasToSend();
        // as the table-change screen saves it
        assertTrue(move.saveChanges(false, false, true, true, true));

        assertEquals(1, openSplit(to).getTicketsFrom().get(0).getLineas().size());
        injector.getInstance(ITableswitchController.ITableswitchControllerFactory.class).create(from, from, false, this.<Boolean>event("loaded"));
        assertEquals("loaded[false]", await("loaded"));
    }

    /** Accounts: the table's ticket is given to a customer and saved; the table's order then belongs to that customer. */
    @Test
    public void ticketIsGivenToACustomer() throws Exception {
        TableId table = new TableId(1, 4);
        // sent, then the table opened again (sending leaves the order screen)
        sell(1, 4, 1).setOnLoaded(table, "", mark("reopened"));
        await("reopened");
        IAccountsController accounts = injector.getInstance(IAccountsController.IAccountsControllerFactory.class)
                .create(table, this.<Boolean>event("accounts"));
        assertEquals("accounts[true]", await("accounts"));
        Customer customer = new Customer();
        customer.setId(2);
        accounts.changeCustomer(customer, mark("customerChanged"));
        await("customerChanged");
        accounts.saveTickets();

        assertEquals(2, openSplit(table).getTicketsFrom().get(0).getId().getClientId());
    }
}
