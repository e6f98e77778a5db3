/*
 * Lets the user search products by text and pick one, returning its id to the activity that
 * started this screen. Pressing Enter or the lupa button calls controller.searchProducts. The
 * controller reports back through onNumberProductsSearched, which adds one summary row per result
 * type, and then onSearchFinished. Picking a summary row runs a second search filtered by that
 * type, and onProductsSearched fills the detail list. Every controller callback moves to the UI
 * thread before touching views. A second tap on an already selected detail row closes the screen
 * and hands the product id back.
 */
package icg.telecomanda.pantallas.products.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.controllers.productslist.IProductsListController;
import icg.telecomanda.bussiness.controllers.productslist.OnProductsListSellectionControllerListener;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.ProductsList;
import icg.telecomanda.bussiness.types.EProductsList;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.controls.OnPressedListener;
import icg.telecomanda.controls.form.Form;
import icg.telecomanda.controls.form.FormTextBoxLupa;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.products.list.controls.ProductsListMainMenu;
import icg.telecomanda.pantallas.products.list.controls.detailProduct.DetailProductsList;
import icg.telecomanda.pantallas.products.list.controls.detailProduct.OnDetailProductsClicked;
import icg.telecomanda.pantallas.products.list.controls.layout.IProductsListLayoutController;
import icg.telecomanda.pantallas.products.list.controls.summaryProduct.OnSummaryProductsClicked;
import icg.telecomanda.pantallas.products.list.controls.summaryProduct.SummaryProductsList;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class ProductListActivity extends TelecomandaActivity implements OnProductsListSellectionControllerListener, OnCommandListener, OnPressedListener
{
	public static final int REQUEST_CUSTOMER = 20;
	/**
	 * Set by startSearch and cleared only in onSearchFinished, so a text search is ignored while
	 * another is still in progress.
	 */
	private boolean bSearching=false;  
	
	private ProductsListMainMenu menu;
	private Form busqueda;
	private FormTextBoxLupa edit;
	private TextView noResults;
	private SummaryProductsList resumen;
	private DetailProductsList detail;
	
	/**
	 * Guice fields; registerEvents and every search call need controller, so injection must be
	 * done by then.
	 */
	@Inject
	private IProductsListLayoutController layoutcontroller;
	@Inject
	private IProductsListController controller;
	
	private Activity context;
	
	@Override
	protected void onCreate(Bundle savedState)
	{
		super.onCreate(savedState);
		overridePendingTransition(R.anim.lock, R.anim.stay);
		
		// Kept so the UI-thread runnables can pass this activity to the error dialog.
		this.context = this;
		
		// The order matters: registerEvents attaches listeners to views that createContent has
		// just built, and applyLayout positions them afterwards.
		createContent();
		registerEvents();
		applyLayout();
		edit.setEnabled(true);
		edit.getEditText().requestFocus();
	}	
	
	private void createContent()
	{
		
		menu = new ProductsListMainMenu();
		this.addView(menu);
		
		busqueda = new Form(this, null);
		
		TextView label=busqueda.addLabel(1, 8, 5, Messages.messages.getString("Buscar"), 200); 
		label.setTextSize(16);
		label.setTextColor(Color.BLACK);
		
		edit = busqueda.addTextBoxLupa(2, 5, 22, 460);
		
		noResults=busqueda.addLabel(3, 8, 70, "", 200);
		noResults.setTextSize(16);
		noResults.setTextColor(Color.BLACK);
		
	    this.addView(busqueda);
				
		resumen = new SummaryProductsList(this, null);
		this.addView(resumen);
		ArrayList<ProductsList> list = new ArrayList<ProductsList>();
		resumen.update(list);
		edit.getEditText().setSelectAllOnFocus(true);
		
		// Enter on key-down starts a search and consumes the event. Any other key clears both
		// lists, so results never stay on screen once the text has changed. detail is assigned
		// further down, but key events only arrive after createContent has returned.
		edit.getEditText().setOnKeyListener(new View.OnKeyListener() 
		{
	    		@Override
	    		public boolean onKey(View v, int keyCode, KeyEvent event) 
	    		{
    			     if (keyCode == KeyEvent.KEYCODE_ENTER) 
    			     {
 	    				if (event.getAction() == KeyEvent.ACTION_DOWN) 
	    		        {
	    					startSearch();
		    				return true;
	    				}
    			     }
    			     else
    			     {
	 					resumen.clearAll();
	    				detail.clearAll();
    			     }
	    			 return false;	    		        
	    		}
		 });

		detail = new DetailProductsList(this, null);
		
		this.addView(detail);
		detail.update(new ArrayList<Product>());
		
	}
	
	private void registerEvents()
	{
		menu.setOnCommandListener(this);
		controller.setOnProductsListControllerListener(this);
		resumen.setOnSummaryProductClickedListener(new OnSummaryProductsClicked() 
		{
			@Override
			public void onClicked(ProductsList productsList) 
			{
				// Keeps a single selected summary row before running the filtered search.
				resumen.deselectAll();
				productsList.setSelected(true);
				resumen.notifyDataSetChanged();
				
				Progress.showMessage("Cargando");
				startDetailedSearch(productsList.getType());
			}
		});
		detail.setOnDetailProductsClickedListener(new OnDetailProductsClicked() 
		{
			@Override
			public void OnClicked(Product objeto) 
			{
				// A first tap only selects the row. A tap on the already selected row returns its
				// id in the "PRODUCT" extra with RESULT_CANCELED and finishes, whereas back
				// returns RESULT_OK with no extra.
				if (objeto.isSelected()){
					Intent intent = new Intent();
					intent.putExtra("PRODUCT", objeto.getId());
					setResult(Activity.RESULT_CANCELED,intent);
					finish();
					overridePendingTransition(R.anim.stay, R.anim.unlock);
				}else{
					detail.deselectAll();
					objeto.setSelected(true);
					detail.notifyDataSetChanged();
				}
			}
		});
		edit.setOnPressedListener(this);
	}

	@Override
	protected void layout()
	{
		layoutcontroller.lay(menu);
		layoutcontroller.lay(busqueda);
		layoutcontroller.lay(resumen);
		layoutcontroller.lay(detail);
	}
		
	/**
	 * The caller's onActivityResult receives requestCode together with the result set here.
	 */
	public static void navigate(Activity activity, int requestCode)
	{
		Intent intent = new Intent(activity, ProductListActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onMessage(final String message, final TMessage tipo)
	{
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				Progress.dismiss();
			    // The error listener is cleared so that closing this dialog triggers no earlier
			    // handler.
			    ShowError.setOnShowErrorListener(null);
			    ShowError.ShowMsgError(context, message);
			}
		});
	}
	/**
	 * Called once per matching type, before onSearchFinished, and each call adds one summary row
	 * holding that type's count.
	 */
	@Override
	public void onNumberProductsSearched(final int Number,final EProductsList type) 
	{
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				ProductsList item= new ProductsList();
				item.setQuantity(Number);
				item.setType(type);
				resumen.add(item);
				
				resumen.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onProductsSearched(final List<Product> list) 
	{
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// Ends the detailed search; this is where the progress notice from the summary
				// click or from the automatic single-type search is dismissed.
				detail.setObjects(list);
				Progress.dismiss();
			}
		});
	}

	@Override
	public void onSearchFinished() 
	{
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// No rows shows the no-results text. Exactly one row starts the detailed search
				// for that type automatically and leaves the progress notice open. Two or more
				// rows wait for the user to pick one.
				if (resumen.getCount() == 0)
				{
					ProductsList item= new ProductsList();
					item.setQuantity(0);
					noResults.setText(Messages.messages.getString("NoCoincidenciasBusqueda"));
					Progress.dismiss();
				}
				
				if (resumen.getCount() == 1)
					startDetailedSearch(resumen.get(0).getType());
				else
					Progress.dismiss();
				
				// Only the text search uses this flag; detailed searches can run at any time.
				bSearching=false;
			}
		});
	}
	

	@Override
	public void onCommand(Object sender, int tag)
	{
		switch (tag) 
		{
			// Tag 1 is the back command from the menu and from the hardware back key. It hides the
			// keyboard and closes with RESULT_OK.
			case 1: // back
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				    	imm.hideSoftInputFromWindow(edit.getEditText().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				    
				    	setResult(RESULT_OK);
						finish();
						overridePendingTransition(R.anim.stay, R.anim.unlock);
						break;
			default:
						break;
		}
	}
	@Override
	public void onPressed(Object sender) 
	{
		startSearch();
	}
	
	private void startSearch()
	{
		
		// Drops repeated Enter or lupa presses while a search is still pending.
		if (bSearching)
		
		return;
		
		noResults.setText("");
		Progress.showMessage("Cargando");
		bSearching=true;
		// Both lists are emptied before the query, because the controller's callbacks only append
		// rows.
		detail.clearAll();
		resumen.clearAll();
		controller.searchProducts(edit.getEditText().getText().toString());
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(edit.getEditText().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}
	  
	/**
	 * Filters by type using the text now in the box; changing that text clears both lists, so it
	 * matches the summary the user clicked.
	 */
	private void startDetailedSearch(EProductsList filtro)
	{
		detail.clearAll();
		detail.setCampoFiltro(filtro);

		controller.searchProducts(edit.getEditText().getText().toString(),filtro);
	}

	@Override
	public void onPressedCancel(Object sender)
	{
	}
	
	/**
	 * Sends the hardware back key down the same path as menu tag 1, so both give the same result
	 * and animation.
	 */
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    if ((keyCode == KeyEvent.KEYCODE_BACK)) 
	    {
	    	onCommand(null, 1);
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	 }

}
