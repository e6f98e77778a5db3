/*
 * Positions the accounts ticket list and its info title panel with layNormalized, with the info
 * panel placed directly under a 90-unit band reserved at the top.
 */
package icg.telecomanda.pantallas.accounts.layout;

import icg.telecomanda.controls.titlepanel.TitlePanel;
import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.accounts.AccountsTicketCollectionView;

public class AccountsLayoutController  extends TelecomandaLayoutController implements IAccountsLayoutController
{
    protected static final int BOTON_CERRAR = 90;
    protected static final int VALOR_PANEL = 28;
    private static final int BOTTOMBAR = 25;
    
	@Override
	public void lay(AccountsTicketCollectionView accountsView) 
	{
		// The list starts at y 128. Its height is the container height minus 153 (128 + 25),
		// so an 800-high container gives 647.
		layNormalized(accountsView, 0, 128, diContainerWidth(), diContainerHeight() - 128 - BOTTOMBAR);		
	}

	@Override
	public void lay(TitlePanel infoPanel) 
	{
        layNormalized(infoPanel, 0, BOTON_CERRAR, diContainerWidth(), VALOR_PANEL);
	}
}
