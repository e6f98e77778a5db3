/*
 * Lays out the item selector as two side-by-side areas: a favorites column at the left edge and
 * the ticket line wizard to its right, both as tall as the container minus 90. It also supplies
 * fixed sizes for the favorite buttons.
 */
package icg.telecomanda.controls.itemSelector.layout;

import icg.telecomanda.controls.favorites.Favorites;
import icg.telecomanda.controls.ticketlinewizard.TicketLineWizard;
import icg.telecomanda.layout.TelecomandaLayoutController;

public class ItemSelectorLayoutController extends TelecomandaLayoutController implements IItemSelectorLayoutController {

    @Override
    public void lay(Favorites favorites) {
        layNormalized(favorites, 0, 0, getFavoritesColumnWidth(), diContainerHeight() - 90);
    }

    @Override
    public void lay(TicketLineWizard ticketLineWizard) {
        // The wizard starts 4 units inside the favorites column (144 - 4 = 140) and is container
        // width minus 144 wide, so its right edge ends at container width minus 4.
        layNormalized(ticketLineWizard, getFavoritesColumnWidth() - 4, 0, diContainerWidth() - getFavoritesColumnWidth(), diContainerHeight() - 90);
    }

    @Override
    public int getFavoriteButtonHeight() {
        return 45;
    }

    @Override
    public int getFavoriteButtonsSpacing() {
        return 4;
    }

    @Override
    public int getFavoritesColumnWidth() {
        return 144;
    }
}
