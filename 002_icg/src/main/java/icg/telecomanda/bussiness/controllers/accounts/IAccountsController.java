/*
 * Declares the operations for managing the tickets of one table: listing and selecting tickets,
 * adding or deleting them, changing the customer and saving. Guice's @ImplementedBy binds the
 * interface to AccountsController by default.
 */
package icg.telecomanda.bussiness.controllers.accounts;

import com.google.inject.ImplementedBy;

import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.entities.TableId;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketsCollection;
import icg.telecomanda.bussiness.entities.exceptions.ClientAlreadyExistsException;
import icg.telecomanda.bussiness.entities.exceptions.IllegalTableException;

@ImplementedBy(AccountsController.class)
public interface IAccountsController {
  /**
   * Instances are built per table through this factory, which Guice binds to AccountsController's
   * nested factory class; create takes the table and a Boolean listener.
   */
  @ImplementedBy(AccountsController.AccountsControllerFactory.class)
  public static interface IAccountsControllerFactory {
    IAccountsController create(TableId table, IOnValueEventListener<Boolean> listener);
  }
  
  public void addOnWarningEvent(IOnValueEventListener<AccountsController.ValuesShowWarning> listener);

  public TicketsCollection getTickets();

  public void notifyTicketSelected(Ticket selectedTicket);

  public Ticket getTicket();

  public void addTicket();

  /**
   * The Runnable is a callback for after the customer change; when it runs is left to the
   * implementation.
   */
  public void changeCustomer(final Customer newCustomer, final Runnable onChangedCustomer);

  public void deleteSelectedTicket();

  /**
   * Both exceptions are checked, so every caller of save must handle an existing client and an
   * illegal table.
   */
  public void saveTickets() throws ClientAlreadyExistsException, IllegalTableException;
}
