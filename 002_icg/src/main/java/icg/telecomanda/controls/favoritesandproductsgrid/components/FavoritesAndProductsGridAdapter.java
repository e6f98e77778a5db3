/*
 * The contract the host supplies to fill the grid: favorites are loaded first, then products are
 * fetched page by page for the selected favorite.
 */
package icg.telecomanda.controls.favoritesandproductsgrid.components;

import icg.telecomanda.bussiness.entities.Favorite;
import icg.telecomanda.bussiness.entities.Product;

import java.util.List;

public abstract class FavoritesAndProductsGridAdapter {
	/**
	 * Loads the favorites. Called from a background thread.
	 */
	public abstract void updateFavorites();
	
	/**
	 * @return the list of favorites.
	 * @see #getProducts(Favorite, int)
	 */
	public abstract List<Favorite> getFavorites();

	/**
	 * selectedFavorite is null until the user has selected a favorite.
	 */
	public abstract List<Product> getProducts(Favorite selectedFavorite, int page);

	public abstract int getPagesCount(Favorite selectedFavorite);
}
