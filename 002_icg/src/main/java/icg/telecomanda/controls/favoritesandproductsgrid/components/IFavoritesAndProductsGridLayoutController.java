/*
 * The layout contract for the combined control: one placement method for each child view, plus the
 * favorites column width, button height and button spacing.
 */
package icg.telecomanda.controls.favoritesandproductsgrid.components;

import com.google.inject.ImplementedBy;

import icg.common.android.layout.ILayoutController;
import icg.telecomanda.controls.favorites.Favorites;
import icg.telecomanda.controls.productsgrid2.ProductsGrid2;

/**
 * Guice uses FavoritesAndProductsGridLayoutController when no other binding is given.
 */
@ImplementedBy(FavoritesAndProductsGridLayoutController.class)
public interface IFavoritesAndProductsGridLayoutController extends ILayoutController {
	void lay(Favorites favorites);
	void lay(ProductsGrid2<?> productsGrid);
	int getFavoritesColumnWidth();
	int getFavoriteButtonHeight();
	int getFavoriteButtonsSpacing();
}
