/*
 * Layout contract for the accounts screen, with overloads that place its title panel and its
 * ticket collection view.
 */
package icg.telecomanda.pantallas.accounts.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.controls.titlepanel.TitlePanel;
import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.accounts.AccountsTicketCollectionView;

/**
 * Guice injects AccountsLayoutController wherever this interface is requested, unless a module
 * binds it otherwise.
 */
@ImplementedBy(AccountsLayoutController.class)
public interface IAccountsLayoutController extends ITelecomandaLayoutController
{        
    void lay(TitlePanel vTitlePanel);
    
    void lay(AccountsTicketCollectionView vAccountsView);
}
