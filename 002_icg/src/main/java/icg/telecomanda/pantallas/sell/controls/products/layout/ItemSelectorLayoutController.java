/*
 * Places the favourites column and the item selector side by side. Favourites take a fixed
 * 144-wide strip at the left, and the selector fills the rest of the container width. Both are
 * four item-button rows tall, each row one unit taller than the button height. The selector loses
 * 125 of that height when the config's getViewVenderConRefs flag is on.
 */
package icg.telecomanda.pantallas.sell.controls.products.layout;

import com.google.inject.Inject;

import icg.common.android.guice.activity.ActivityScope;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.controls.favorites.Favorites;
import icg.telecomanda.controls.ticketlinewizard.TicketLineWizard;
import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.renderers.ItemRenderer;

@ActivityScope
public class ItemSelectorLayoutController extends TelecomandaLayoutController implements IItemSelectorLayoutController {
	
	@Inject
	private TelecomandaConfig configTelecomanda;

	public void lay(Favorites favoritesSelector) {
		layNormalized(favoritesSelector, 0, 0, getFavoritesColumnWidth(), (ItemRenderer.getItemButtonHeight() + 1) * 4);
	}

	public void lay(TicketLineWizard itemSelector) {
		// For example, a 1024-wide container gives the selector 1024 - 144 = 880 in width,
		// starting at x 144.
		layNormalized(itemSelector, getFavoritesColumnWidth(), 0, diContainerWidth() - getFavoritesColumnWidth(), (ItemRenderer.getItemButtonHeight() + 1) * 4 - (configTelecomanda.getViewVenderConRefs() ? 125 : 0));
	}

	public int getFavoriteButtonHeight() {
		return 45;
	}

	public int getFavoriteButtonsSpacing() {
		return 4;
	}

	public int getFavoritesColumnWidth() {
		return 144;
	}

}
