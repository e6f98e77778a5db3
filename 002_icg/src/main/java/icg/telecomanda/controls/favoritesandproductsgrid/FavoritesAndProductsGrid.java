/*
 * Wraps FavoritesAndProductsGridController in a managed layout and forwards every public call to
 * it: listener registration, refresh, layout and price visibility. Each constructor passes the
 * adapter, this view and an optional column count to controller.init, which builds the favorites
 * and products child views.
 */
package icg.telecomanda.controls.favoritesandproductsgrid;

import com.google.inject.Inject;

import icg.common.android.controls.core.GManagedLayout;
import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.controls.favoritesandproductsgrid.components.FavoritesAndProductsGridAdapter;
import icg.telecomanda.controls.favoritesandproductsgrid.components.FavoritesAndProductsGridController;

public class FavoritesAndProductsGrid extends GManagedLayout
{
	@Inject private FavoritesAndProductsGridController controller;
	
	public void addOnProductSelectedEventListener(IOnValueEventListener<Product> listener) 
	{ controller.addOnProductSelectedEventListener(listener); }
	
	public void removeOnProductSelectedEventListener(IOnValueEventListener<Product> listener)
	{ controller.removeOnProductSelectedEventListener(listener); }
	
	public FavoritesAndProductsGrid(FavoritesAndProductsGridAdapter adapter) 
	{
		// With no column count given, null goes to the controller, which passes it straight on to
		// favorites.configure.
		controller.init(getContext(), adapter, this, null);
	}
	
	public FavoritesAndProductsGrid(FavoritesAndProductsGridAdapter adapter, Integer gridColumns)
	{
		controller.init(getContext(), adapter, this, gridColumns);
	}
	
	public void update()
	{ controller.update(); }

    @Override
    protected void applyLayout()
    {
    	// The controller lays the favorites column first, and lays the products grid only once
    	// this view has a positive width and height.
    	controller.applyLayout();	
    }

	public void setHidePrice(boolean hide)
	{ controller.setHidePrice(hide);	}
}
