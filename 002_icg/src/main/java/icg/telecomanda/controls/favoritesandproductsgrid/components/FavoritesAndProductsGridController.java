/*
 * Builds the grid's two child views and wires them together: a Favorites column and a products
 * grid, both fed by adapters that call back into this controller. Choosing a favorite stores it in
 * selectedFavorite and reloads the products grid. The grid's adapter then asks for that favorite's
 * pages, page count and background color. Favorite data comes from the
 * FavoritesAndProductsGridAdapter and is refreshed on a worker thread. init must run before any
 * other method, because it assigns every non-injected field, including productsGrid, which the
 * listener methods use.
 */
package icg.telecomanda.controls.favoritesandproductsgrid.components;

import android.content.Context;

import com.google.inject.Inject;

import icg.common.android.tools.Robot;
import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.entities.Favorite;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.controls.favorites.Favorites;
import icg.telecomanda.controls.favorites.components.FavoritesController;
import icg.telecomanda.controls.favorites.components.OnFavoriteClicked;
import icg.telecomanda.controls.favoritesandproductsgrid.FavoritesAndProductsGrid;
import icg.telecomanda.controls.productsgrid2.IProductsGrid2Adapter;
import icg.telecomanda.controls.productsgrid2.ProductsGrid2;

import java.util.List;

public class FavoritesAndProductsGridController 
{
	@Inject private Robot robot;
	@Inject private FavoritesController favoritesController;
	@Inject private IFavoritesAndProductsGridLayoutController layoutController;
	
	private Favorites favorites;
	private ProductsGrid2<Product> productsGrid;
	
	private FavoritesAndProductsGridAdapter adapter;
	private FavoritesAndProductsGrid favoritesAndProductsGrid;
	private Favorite selectedFavorite = null;

	public void addOnProductSelectedEventListener(IOnValueEventListener<Product> listener)
	{ productsGrid.addOnProductSelectedEventListener(listener); }
	
	public void removeOnProductSelectedEventListener(IOnValueEventListener<Product> listener)
	{ productsGrid.removeOnProductSelectedEventListener(listener); }
	
	public void init(Context context, FavoritesAndProductsGridAdapter adapter, FavoritesAndProductsGrid favoritesAndProductsGrid, Integer gridColumns) 
	{
		this.adapter = adapter;
		this.favoritesAndProductsGrid = favoritesAndProductsGrid;
		
		favoritesAndProductsGrid.addView(favorites = new Favorites(context, null));
		
		// The favorites view's own loaded listener is handed to the shared controller, so load
		// results flow back to this view.
		favoritesController.setOnFavoritesLoadedEventListener(favorites.getOnFavoritesLoadedListener());
		favorites.setController(favoritesController);

		// The favorites control receives the grid-specific FavoritesAdapter, which reads its list
		// back through getFavorites here.
		favorites.configure(new icg.telecomanda.controls.favoritesandproductsgrid.components.FavoritesAdapter(this), gridColumns);

		favoritesAndProductsGrid.addView(productsGrid = new Products(new ProductsAdapter(this)));
		
		favorites.addOnFavoriteSelectedEventListener(new IOnValueEventListener<Favorite>() 
		{
			@Override
			public void onEvent(Favorite favorite)
			{
				// This must be set before the reload, because getProducts, getPagesCount and
				// getProductsBackgroundColor all read selectedFavorite.
				selectedFavorite = favorite;
				productsGrid.reloadProducts("");
			}
		});

		favorites.setOnFavoriteClickedListener(new OnFavoriteClicked() {
			@Override
			public void OnClicked(Favorite favorite) {
				// A click only selects the favorite; the reload happens in the selection listener
				// above.
				favorites.selectFavorite(favorite);
			}
		});

	}
	
	public void update(final Runnable onUpdated)
	{
		// updateFavorites runs off the UI thread and onUpdated is then posted back through robot.
		// Nothing here synchronizes access to the adapter.
		new Thread()
		{ public void run() { adapter.updateFavorites(); robot.runOnUiThread(onUpdated); } }.start();
	}
	
	public void applyLayout()
	{
		layoutController.setDiContainerSize(favoritesAndProductsGrid.getLayoutWidth(), favoritesAndProductsGrid.getLayoutHeight());
		layoutController.lay(favorites);
		
		if (favoritesAndProductsGrid.getLayoutWidth() > 0 && favoritesAndProductsGrid.getLayoutHeight() > 0)
			layoutController.lay(productsGrid);
	}

	public List<Favorite> getFavorites()
	{ return adapter.getFavorites(); }
	
	public void update()
	{ favorites.update(); }

	public List<Product> getProducts(int pageIndex)
	{ return adapter.getProducts(selectedFavorite, pageIndex); }
	
	public long getProductsBackgroundColor()
	{
		// With no favorite chosen yet, the products grid gets color 0.
		if(selectedFavorite == null)
		{ return 0; }
		else
		{ return selectedFavorite.getBackgroundColor(); }
	}
	
	public void setHidePrice(boolean hide)
	{ productsGrid.setHidePrice(hide); }
	
	public int getPagesCount()
	{ return adapter.getPagesCount(selectedFavorite); }
	
	class Products extends ProductsGrid2<Product>
	{
		public Products(IProductsGrid2Adapter<Product> adapter)
		{
			super(adapter);
			// The grid gets a fixed, opaque, light grey background.
			setBackgroundColor(0xFFEFEFEF);
		}

		/**
		 * Selection state is kept on the Product item itself.
		 */
		@Override	protected void setSelected(Product item, boolean selected) 
		{ item.setSelected(selected); }
	}
}
