/*
 * Abstract source of favorites: update loads them and then runs the given callback, after which
 * getFavorites returns them, while the other methods give default sizes and refuse deletion unless
 * overridden.
 */
package icg.telecomanda.controls.favorites.components;

import icg.telecomanda.bussiness.entities.Favorite;

import java.util.List;

public abstract class FavoritesAdapter
{
	public abstract void update(Runnable arg);
	
	public boolean deletable() {
		return false;
	}
	
	public boolean isFavoriteDeletable(Favorite favorite) {
		return false;
	}
	
	public abstract List<Favorite> getFavorites();
	public abstract int getFavoritesCount();
	
	public int getFavoriteButtonHeight(){
		return 45;
	}
	
	public int getFavoriteButtonsSpacing(){
		return 4;
	}
	
	public int getFavoritesColumnWidth(){
		return 144;
	}
}
