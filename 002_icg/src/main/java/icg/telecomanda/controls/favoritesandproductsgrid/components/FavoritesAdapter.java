/*
 * Adapts the favorites control so that it reads its list from the grid controller instead of
 * keeping its own. An update runs through the controller's background refresh before onLoaded is
 * posted back.
 */
package icg.telecomanda.controls.favoritesandproductsgrid.components;

import icg.telecomanda.bussiness.entities.Favorite;

import java.util.List;

public class FavoritesAdapter extends icg.telecomanda.controls.favorites.components.FavoritesAdapter
{
	private final FavoritesAndProductsGridController controller;
	
	public FavoritesAdapter(FavoritesAndProductsGridController controller)
	{ this.controller = controller; }

	@Override
	public void update(Runnable onLoaded) 
	{ controller.update(onLoaded); }

	@Override
	public int getFavoritesCount() 
	{ return getFavorites().size(); }

	@Override
	public List<Favorite> getFavorites() 
	{ return controller.getFavorites(); }
	
}
