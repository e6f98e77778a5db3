/*
 * Callback interface that passes one Favorite to its listener through OnClicked.
 */
package icg.telecomanda.controls.favorites.components;

import icg.telecomanda.bussiness.entities.Favorite;

public interface OnFavoriteClicked {
	public void OnClicked(Favorite favorite);
}
