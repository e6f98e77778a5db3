/*
 * Shows allergen information, and free-field information when the seller's config allows it, for a
 * list of products one at a time. The information sits in tabs below a header that shows the
 * product name. The product list arrives as a serialized intent extra and goes to the controller,
 * which keeps the current index. Next and previous commands move that index, and updateInfo pushes
 * it to both tab activities, the header and the navigation buttons. The tab activities are reached
 * through their static activity fields once their tabs have been shown.
 */
package icg.telecomanda.pantallas.productinfo;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.controllers.productinfo.IProductInfoController;
import icg.telecomanda.bussiness.entities.CampoLibre;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.guice.TelecomandaTabActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.productinfo.layout.IProductInfoLayoutController;
import icg.telecomanda.pantallas.productinfo.tabs.TabAlergenos;
import icg.telecomanda.pantallas.productinfo.tabs.TabCamposLibres;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProductInfoActivity extends TelecomandaTabActivity implements OnCommandListener
{
	@Inject
	private IProductInfoController controller;
	
	@Inject
	private IProductInfoLayoutController layoutcontroller;
	
	@Inject
	private TelecomandaConfig config;
	
	@Inject
	private ISelectedSellerModel selectedSeller;
	
	private MainMenuProductInfo menu;
	private LocalActivityManager mlam;
	private ArrayList<Product> products;
	private TextView descArtic;
	
	private boolean bShowCamposLibres;
	
	private TabAlergenos tabAlergenos;
	private TabCamposLibres tabCamposLibres;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
    	overridePendingTransition(R.anim.lock, R.anim.stay);
    	// Requires the PRODUCTS extra that navigate sets; if the intent has no extras, this call
    	// throws.
    	products = (ArrayList<Product>)getIntent().getExtras().getSerializable("PRODUCTS");
		controller.setProducts(products);
		bShowCamposLibres = selectedSeller.getSelectedSeller().getConfig().isShowCamposLibresInfo();
    	mlam = new LocalActivityManager(this, false);     
		createContent(savedInstanceState);
		applyLayout();
	}

	private void createContent(Bundle savedInstanceState) 
	{
		menu = new MainMenuProductInfo(this, null, products.size() > 1);
		this.addView(menu);
		menu.setOnCommandListener(this);
		
		descArtic = new TextView(this);
		// The header starts with the first product's description, so the product list must not be
		// empty.
		descArtic.setText(products.get(0).getDescription().toUpperCase());
		descArtic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		descArtic.setTextColor(Color.WHITE);
		descArtic.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
		descArtic.setTypeface(null, Typeface.BOLD);
		descArtic.setBackgroundColor(Color.parseColor(getResources().getString(R.color.gris_menu)));
		this.addView(descArtic);
		
		// The manager must receive dispatchCreate before the tab host is set up with it, because
		// tabs whose content is an intent are started through it.
		this.mlam.dispatchCreate(savedInstanceState);
		this.getHost().setup(this.mlam);
		this.getHost().getTabWidget().setBackgroundColor(Color.parseColor(getResources().getString(R.color.gris_menu)));
		
		// Both tab indicators get this height, which is the value ScreenHelper.getdpiy returns for
		// 60.
		int heightTab = ScreenHelper.getdpiy(60);
		
		getHost().addTab(getHost().newTabSpec("tabAlergenos")
				.setIndicator(Messages.messages.getString("TabAlergenos"))
				.setContent(new Intent(this, TabAlergenos.class)));
		
		changeTitleTab(0, Messages.messages.getString("TabAlergenos"));
		getHost().getTabWidget().getChildAt(0).getLayoutParams().height = heightTab;
		
		if(bShowCamposLibres)
		{
			getHost().addTab(getHost().newTabSpec("tabCamposLibres")
					.setIndicator(Messages.messages.getString("TabCamposLibres"))
					.setContent(new Intent(this, TabCamposLibres.class)));
			changeTitleTab(1, Messages.messages.getString("TabCamposLibres"));
			getHost().getTabWidget().getChildAt(1).getLayoutParams().height = heightTab;
			
			// Selecting tab 1 and then tab 0 makes the host start both tab activities, so their
			// static activity fields are set before they are read. Tab 0 ends up shown.
			getHost().setCurrentTab(1);
			tabCamposLibres = (TabCamposLibres)TabCamposLibres.activity;
		}
		
		getHost().setCurrentTab(0);
		tabAlergenos = (TabAlergenos)TabAlergenos.activity;
		
		menu.checkNavigation(controller.getCurrentIndex() == 0, controller.getCurrentIndex() == controller.getProducts().size()-1);
	}
	
	private void changeTitleTab(int tabIndex, String title) 
	{
		// The indicator's title view is looked up by the platform id and styled only if it is
		// found.
		TextView tab = (TextView) getHost().getTabWidget().getChildAt(tabIndex).findViewById(android.R.id.title);
		
		if(tab != null)
		{
			tab.setText(title.toUpperCase(new Locale(config.getIdioma().getIsoCode())));
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tab.setTextColor(Color.WHITE);
			tab.setTypeface(null, Typeface.BOLD);
		}
	}

	@Override
	protected void onActivityResponse(int request, int result, Intent data) 
	{
	}
	
	@Override
	protected void layout()
	{
		layoutcontroller.lay(menu);
		// The tab host starts at 118, below the menu and header, and is the container height minus
		// 85 tall.
		layoutcontroller.layNormalized(getHost(), 0, 118, layoutcontroller.diContainerWidth(), layoutcontroller.diContainerHeight()-85);
		layoutcontroller.lay(descArtic);
	}
	
	public static void navigate(Activity activity, int requestCode, ArrayList<Product> products)
    {
		Intent intent = new Intent(activity, ProductInfoActivity.class);
		intent.putExtra("PRODUCTS",products);
        activity.startActivityForResult(intent, requestCode);
    }
	
	private void updateInfo() 
	{
		// Each tab is refreshed only if its activity was captured in createContent; the free-field
		// tab also needs the seller setting.
		if(tabAlergenos != null)
		{
			tabAlergenos.setIndex(controller.getCurrentIndex());
			tabAlergenos.updateScreenInfo();
		}
		
		if(tabCamposLibres != null && bShowCamposLibres)
		{
			tabCamposLibres.setIndex(controller.getCurrentIndex());
			tabCamposLibres.updateScreenInfo();
		}
		
		descArtic.setText(products.get(controller.getCurrentIndex()).getDescription().toUpperCase());
		// The buttons are recomputed after every move, so next is disabled on the last product and
		// previous on the first, and the buttons cannot move past either end.
		menu.checkNavigation(controller.getCurrentIndex() == 0, controller.getCurrentIndex() == controller.getProducts().size()-1);
	}

	@Override
	public void onCommand(Object sender, int command) 
	{
		switch(command)
		{
			// Closing returns RESULT_OK with no data; the Back key also arrives here through
			// onKeyDown.
			case 1: //Cerrar
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.stay, R.anim.unlock);
				break;
				
			case 2: //Siguiente
				controller.nextIndex();
				updateInfo();
				break;
				
			case 3: //Anterior
				controller.prevIndex();
				updateInfo();
				break;
		}		
	}

	/**
	 * These delegate to the controller, letting code that holds this activity read the product
	 * list, the current index and an article's free fields.
	 */
	public ArrayList<Product> getProducts()
	{
		return controller.getProducts();
	}
	
	public int getIndex()
	{
		return controller.getCurrentIndex();
	}
	
	public List<CampoLibre> loadCamposLibresArticulo(int idArticulo)
	{
		return controller.loadCamposLibresArticulo(idArticulo);
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(keyCode == KeyEvent.KEYCODE_BACK) //Back closes the screen
		{
			onCommand(null, 1);
			return true;
	  	}
		return super.onKeyDown(keyCode, event);
    }

}
