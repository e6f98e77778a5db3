/*
 * Callback interface that delivers a list of favorites along with a selected position index.
 */
package icg.telecomanda.controls.favorites.components;

import icg.telecomanda.bussiness.entities.Favorite;

import java.util.List;

public interface OnFavoritesLoaded {
	public void OnLoaded(List<Favorite>favorites, int posSelected);
}
