/*
 * Shows the price lists in a full-screen list, preselects the one whose id was passed in, and
 * returns the tapped line to the caller. The controller loads the lines and reports back through
 * onFinishInit or onMessage, both of which move to the UI thread. Whichever of them arrives
 * dismisses the progress message shown at creation. The close button and the Back key both end the
 * screen with RESULT_OK and no data.
 */
package icg.telecomanda.pantallas.pricelist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.controllers.pricelist.IPricelistController;
import icg.telecomanda.bussiness.controllers.pricelist.OnPricelistControllerListener;
import icg.telecomanda.bussiness.entities.PricelistLine;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.pricelist.layout.IPricelistLayoutController;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class PricelistActivity extends TelecomandaActivity implements OnCommandListener, OnPricelistClicked, OnPricelistControllerListener 
{
	@Inject
	private IPricelistController controller;
	
	@Inject
	private IPricelistLayoutController layoutcontroller;
	
	private Activity context;
	
	private PricelistMainMenu menu;
	private PricelistLines lineas;
	
	/**
	 * Id of the list to preselect, set by navigate before the screen starts; -1 means none.
	 * Because it is static, it keeps its value until the next navigate call.
	 */
	public static int tarifa = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.lock, R.anim.stay);
		context = this;
		Progress.showMessage("Cargando");
		setContentView(R.layout.prices_list);
		createContent();
		registerEvents();
		applyLayout();
	}

	private void createContent() 
	{
		menu = (PricelistMainMenu)findViewById(R.id.pricelistMainMenu);
		lineas = (PricelistLines)findViewById(R.id.listaPricelist);
		lineas.setContext(this);
		
		lineas.setOnPricelistClickedListener(this);
		controller.setOnPricelistControllerListener(this);
		
		// An empty list is handed to the controller before loading starts; the loaded lines
		// replace it in onFinishInit.
		List<PricelistLine> list = new ArrayList<PricelistLine>();
		controller.setPricelistAndAdapter(list);
		controller.getPricelistLines();
	}

	private void registerEvents() 
	{
		menu.setOnCommandListener(this);
	}

	@Override
	protected void layout() 
	{
		layoutcontroller.lay(menu);
		layoutcontroller.lay(lineas);
	}
	
	public static void navigate(Activity activity, int tarifa, int requestCode)
	{
		Intent intent = new Intent(activity, PricelistActivity.class);
		// The id travels through the static field rather than the intent, which is how
		// onFinishInit of the started screen sees it.
		PricelistActivity.tarifa = tarifa;
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCommand(Object sender, int command) 
	{
		switch(command)
		{
			case 1: 
			{
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.stay, R.anim.unlock);
				break;
			}
		}		
	}

	@Override
	public void onMessage(final String msg, TMessage message) 
	{
		runOnUiThread(new Runnable(){
			@Override
			public void run() 
			{
				Progress.dismiss();
				ShowError.setOnShowErrorListener(null);
				ShowError.ShowMsgError(context, msg);
			}
			
		});	
	}

	@Override
	public void onFinishInit(final List<PricelistLine> lines) 
	{
		runOnUiThread(new Runnable(){
			@Override
			public void run() 
			{
				controller.setPricelistAndAdapter(lines);
				// Only the first line whose id matches is marked selected. For tarifa 3 and lines
				// with ids 1, 3, 3, just the second line is selected.
				if(tarifa != -1)
				{
					for(int i=0; i<controller.getLines().size(); i++)
					{
						if(controller.getLines().get(i).getIdtarifa() == tarifa )
						{
							controller.getLines().get(i).setSelected(true);
							break;
						}
					}
				}
				lineas.update(controller.getLines());
				Progress.dismiss();
			}
			
		});
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(keyCode==KeyEvent.KEYCODE_BACK) //Back closes the screen
		{
			onCommand(null, 1);
			return true;
	  	}
		return super.onKeyDown(keyCode, event);
    }

	@Override
	public void OnClicked(PricelistLine line)
	{     
		Intent myIntent = new Intent(); 
		// The caller gets RESULT_CANCELED with the tapped line under TARIFA, while closing gives
		// RESULT_OK with no intent. The caller must therefore tell the two apart by the data.
		myIntent.putExtra("TARIFA", line);
		setResult(RESULT_CANCELED,myIntent); 
		finish();	
		overridePendingTransition(R.anim.stay, R.anim.unlock);
	}
}
