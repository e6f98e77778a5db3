/*
 * Builds a two-part product picker: a favorites strip whose chosen favorite drives a paged product
 * wizard. onCreate builds both children from the injected fields. It wires a favorites adapter
 * backed by the favorites model and a paged products adapter that reads the currently selected
 * favorite. It also adds listeners that turn wizard events into dialogs on the UI thread or into
 * OnItemSelectorListener callbacks. The selected favorite, its product count and the cached
 * favorites list are shared between these listeners and both adapters.
 */
package icg.telecomanda.controls.itemSelector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import com.google.inject.Inject;

import icg.common.android.controls.core.GManagedLayout;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.entities.Favorite;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.ProductAddLinea;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.accessors.AItemAccessor;
import icg.telecomanda.bussiness.model.interfaces.IFavoritesModel;
import icg.telecomanda.bussiness.model.interfaces.ISourceMacro;
import icg.telecomanda.controls.favorites.Favorites;
import icg.telecomanda.controls.favorites.components.FavoritesAdapter;
import icg.telecomanda.controls.favorites.components.FavoritesController;
import icg.telecomanda.controls.favorites.components.OnFavoriteClicked;
import icg.telecomanda.controls.itemSelector.layout.IItemSelectorLayoutController;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.controls.ticketlinewizard.TicketLineWizard;
import icg.telecomanda.controls.ticketlinewizard.adapter.ATicketLineWizardAdapter;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.dialogError.ShowError;

import java.util.ArrayList;
import java.util.List;

public class itemSelector extends GManagedLayout
{
    @Inject private ISourceMacro modelmacros;
    @Inject private IFavoritesModel modelfavorites;
    @Inject private IItemSelectorLayoutController layout;  
    @Inject private FavoritesController favoritesController;
    
	private Favorites favorites;
	private TicketLineWizard products;      
	
	private Favorite selectedFavorite = null;
	
	/**
	 * Set from the model each time a favorite is selected and read by
	 * AdapterProducts.getPageCount; it is 0 when counting fails.
	 */
	private int totalproductsfavorite = 0;
    private boolean showMenus;
	private OnItemSelectorListener listener=null;
	/**
	 * Cache of loaded favorites: filled on the first getFavorites call and refreshed by update.
	 */
	private List<Favorite> listafavoritos=null;

    /**
     * Read only in onCreate, where it is copied into the wizard. setHasToAskForPriceInc must
     * therefore be called before onCreate to take effect.
     */
    private boolean hasToAskForPriceInc = false;
	
	public itemSelector(Context context, AttributeSet attrs, boolean bMostrarMenus) {
		super(context, attrs);
		showMenus = bMostrarMenus;
	}	

	public void onCreate() { 
		
		//add favorites from selector
		favorites = new Favorites(getContext(), null);
		addView(favorites);
		
		favoritesController.setOnFavoritesLoadedEventListener(favorites.getOnFavoritesLoadedListener());
		favorites.setController(favoritesController);
		
		//bind the favorite-model to the favoriteadapter
		FavoritesAdapter adapter = new FavoritesAdapter(){
			// If loading throws, the exception is dropped, onUpdated is not run and the previous
			// list stays cached.
			public void update(Runnable onUpdated){
				try {
					listafavoritos = modelfavorites.loadFavorites(showMenus, -1);
					onUpdated.run();
				} catch(Exception ex){					}
			}
			@Override
			public int getFavoritesCount(){
				if (listafavoritos!=null){
					return listafavoritos.size();
				}else return 0;
			}
			@Override
			public List<Favorite> getFavorites(){
				try {		
					// Loads lazily on first request. A ConnectionException returns null and leaves
					// the cache empty, so the next call tries again.
					if (listafavoritos==null){						
						listafavoritos= modelfavorites.loadFavorites(showMenus, -1);						
					}
					return listafavoritos;
				} catch (ConnectionException e) {
					e.printStackTrace();
			        return null;
				}
			}
		};

		favorites.configure(adapter, null);

		favorites.addOnFavoriteSelectedEventListener(new IOnValueEventListener<Favorite>(){
			public void onEvent(Favorite favorite){
				selectedFavorite = favorite;
				try {
					// The count must be stored before reloadProducts so the wizard pages with the
					// new favorite's total. A failure sets it to 0, which yields zero pages.
					totalproductsfavorite = modelfavorites.countFavoriteProducts(selectedFavorite, showMenus, "");
				}
				catch (Exception e) {
					totalproductsfavorite=0;
					e.printStackTrace();
				}				
				products.reloadProducts("");
			}});		
		
        //se pone el listener del click del favorito
		favorites.setOnFavoriteClickedListener(new OnFavoriteClicked(){
            @Override
            public void OnClicked(Favorite favorite)
            {
				favorites.selectFavorite(favorite);
            }
        });	
		
        products = new TicketLineWizard(new AdapterProducts());
		addView(products);
		products.setBackgroundColor(0xffefefef);
		// A chosen line goes straight to the item selector listener and is dropped when none is
		// set.
		products.addOnProductSelectedListener(new IOnValueEventListener<TicketLine>(){
			public void onEvent(TicketLine selectedProductLine){
				if (listener!=null)
					listener.onItemSelected(selectedProductLine);
			}});		
		products.addOnSelectionShowMessageListener(new IOnValueEventListener<String>(){
			public void onEvent(final String msg){					
				((TelecomandaActivity) getContext()).runOnUiThread(new Runnable() {
					public void run() {
						Progress.dismiss();
						ShowError.setOnShowErrorListener(null);
						ShowError.ShowMsgWarning(getContext(),
								Messages.messages.getString("Atencion"), msg);
					}
				});
			}
		});						
		products.addOnStockComprobadoListener(new IOnValueEventListener<ProductAddLinea>(){
			public void onEvent(final ProductAddLinea value) {
                ((TelecomandaActivity) getContext()).runOnUiThread(new Runnable() {
                        public void run() {
                        	Progress.dismiss();
                        	// The stock message is only informational: OK and cancel both go on to
                        	// add the product with the same units, and with no message it is added
                        	// at once.
                        	if (value.isMostrarMensaje()){
								AlertDialog.Builder alert = new AlertDialog.Builder((TelecomandaActivity) getContext(), AlertDialog.THEME_HOLO_DARK);
								alert.setTitle(Messages.messages.getString("Atencion"));
								alert.setMessage(value.getMensaje());
								alert.setPositiveButton(Messages.messages.getString("OK"), new DialogInterface.OnClickListener(){
                                    public void onClick(DialogInterface dialog, int which) {
                                        Progress.dismiss();
                                        products.selectedProduct(value.getProduct(), value.getLinea(), value.getUds());
                                    }
                                });
								alert.setOnCancelListener(new DialogInterface.OnCancelListener(){
                                    public void onCancel(DialogInterface dialog){
                                        Progress.dismiss();
										products.selectedProduct(value.getProduct(), value.getLinea(), value.getUds());
									}
                                });
								alert.show();
                        	}else 
                        		products.selectedProduct(value.getProduct(), value.getLinea(), value.getUds());
                    	}
                });
			}});		
		




        products.setHasToAskForPriceInc(hasToAskForPriceInc);

		// Cancelling inside the wizard is passed on as OnItemSelectorListener.onCancel.
		products.addOnSelectionCanceledListener(new IOnValueEventListener<Void>() {
            @Override
            public void onEvent(Void value)
            {
                onCancel();
            }
        });
		
		products.addOnControlUnidadesListener(new IOnValueEventListener<ProductAddLinea>() {
            public void onEvent(final ProductAddLinea value) {
                ((TelecomandaActivity) getContext()).runOnUiThread(new Runnable() {
                    public void run() {
                        Progress.dismiss();

                        // Unlike the stock check, a message here stops the selection. Only without
                        // one does the wizard go on to ask for the price.
                        if(value.isMostrarMensaje()){
                            ShowError.ShowMsgError(getContext(), value.getMensaje());
                        } else {
                            //Pedimos el precio en el wizard
                            products.selectProductAskingPrice(value.getProduct(), value.getLinea());
                        }
                    }
                });
            }
        });

		applyLayout();
	}


	/**
	 * The injected layout controller places both children. It runs last in onCreate, after both
	 * have been added.
	 */
	protected void applyLayout(){
		layout.lay(favorites);
		layout.lay(products);
	}

    public void setOnItemSelectorListener(OnItemSelectorListener listener)
    {
        this.listener=listener;
    }

    public void setHasToAskForPriceInc(boolean hasToAskForPriceInc)
    {
        this.hasToAskForPriceInc = hasToAskForPriceInc;
    }

	public void onCancel(){
		if(listener!=null){
			listener.onCancel();
		}
	}

	private class AdapterProducts extends ATicketLineWizardAdapter
	{
		List<Product> pageProducts;
		private int ProductsByPage=18;
			
		public int getPageCount(){
			// Ceiling division of the product count by 18: 0 gives 0 pages, 18 gives 1+1-1 = 1,
			// and 19 gives 1+1+0 = 2.
			return (totalproductsfavorite/ProductsByPage)+1+(totalproductsfavorite%ProductsByPage==0?-1:0);
		}
		
		public List<Product> getPage(int pageNumber,String filter){	
			try{
				// Asks for 18 products with a second argument of 18 × pageNumber, so page 2 passes
				// 36.
				pageProducts=modelfavorites.loadFavoriteProducts(selectedFavorite, ProductsByPage, ProductsByPage*pageNumber,showMenus, filter);

			} catch (Exception ex){
				pageProducts=new ArrayList<Product>();
				ex.printStackTrace();
			}
			// When loading throws, an empty page is returned.
			return pageProducts;
		}
		
		@Override
		public int getBackgroundColor(AItemAccessor product){
			// A product's own color wins when nonzero. Otherwise the selected favorite's color is
			// used, or 0 when no favorite is selected.
			if (product.getBackgroundColor()!=0)
				return product.getBackgroundColor();
			else
			if (selectedFavorite!=null)
				return (int)selectedFavorite.getBackgroundColor();
			else return 0;
		}
		
		@Override
		public boolean MacroNoDisponible(int id) {
			// Inverts the model's availability answer. A ConnectionException returns false, so the
			// macro counts as available.
			boolean res;
			try {
				res = modelmacros.MacroDisponible(id);
			} catch (ConnectionException e) {
				return false;
			}
			return !res;
		}
	}
}
