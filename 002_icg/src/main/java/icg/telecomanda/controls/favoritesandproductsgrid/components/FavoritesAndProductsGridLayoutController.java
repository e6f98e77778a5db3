/*
 * Places the favorites column and the products grid in fixed, normalized units inside the
 * container. Favorites take a 144-wide column on the left, and the products grid fills the rest to
 * the right.
 */
package icg.telecomanda.controls.favoritesandproductsgrid.components;

import icg.common.android.layout.LayoutController;
import icg.telecomanda.controls.favorites.Favorites;
import icg.telecomanda.controls.productsgrid2.ProductsGrid2;

public class FavoritesAndProductsGridLayoutController extends LayoutController implements IFavoritesAndProductsGridLayoutController
{
	@Override
	public void lay(Favorites favorites) 
	{ layNormalized(favorites, 0, 0, getFavoritesColumnWidth(), diContainerHeight() -7); }	

	@Override
	public void lay(ProductsGrid2<?> grid) 
	{ layNormalized(grid, getFavoritesColumnWidth() - 4 - 5, 0, diContainerWidth() - getFavoritesColumnWidth() + 5 + 1, diContainerHeight() - 12); }
	
	@Override
	public int getFavoriteButtonHeight()
	{ return 45; }
	
	@Override
	public int getFavoriteButtonsSpacing()
	{ return 4;}
	
	@Override
	public int getFavoritesColumnWidth(){
			return 144;
	}

}
