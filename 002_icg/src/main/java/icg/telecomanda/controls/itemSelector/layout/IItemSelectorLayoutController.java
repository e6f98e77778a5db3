/*
 * Declares the layout operations for the item selector screen: the favorite button metrics and
 * placement of the favorites column and the ticket line wizard.
 */
package icg.telecomanda.controls.itemSelector.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.controls.favorites.Favorites;
import icg.telecomanda.controls.ticketlinewizard.TicketLineWizard;
import icg.telecomanda.layout.ITelecomandaLayoutController;

/**
 * Guice binds this interface to ItemSelectorLayoutController unless another binding overrides it.
 */
@ImplementedBy(ItemSelectorLayoutController.class)
public interface IItemSelectorLayoutController extends ITelecomandaLayoutController {
    int getFavoriteButtonHeight();

    int getFavoriteButtonsSpacing();

    int getFavoritesColumnWidth();

    void lay(Favorites familiesList);

    void lay(TicketLineWizard ticketLineWizard);
}
