/*
 * Declares how the item selector lays out its favorites list and ticket line wizard, and exposes
 * the favorites column and button sizes.
 */
package icg.telecomanda.pantallas.sell.controls.products.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.controls.favorites.Favorites;
import icg.telecomanda.controls.ticketlinewizard.TicketLineWizard;
import icg.telecomanda.layout.ITelecomandaLayoutController;

/**
 * Guice injects ItemSelectorLayoutController wherever this interface is requested without an
 * explicit binding.
 */
@ImplementedBy(ItemSelectorLayoutController.class)
public interface IItemSelectorLayoutController extends ITelecomandaLayoutController
{
	void lay(Favorites familiesList);
	void lay(TicketLineWizard ticketLineWizard);
	int getFavoritesColumnWidth();
	int getFavoriteButtonHeight();
	int getFavoriteButtonsSpacing();
}
