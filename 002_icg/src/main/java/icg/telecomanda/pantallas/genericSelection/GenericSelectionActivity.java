/*
 * Shows a list supplied by the caller and returns the item the user taps. navigateForResult packs
 * the list and the optional CANCEL, TITLE and THEME extras into the intent. onCreate reads CANCEL
 * first, builds the views, lays them out and only then binds a GenericSelectionAdapter to the
 * list. A tap finishes the screen with the item under "ITEM"; the cancel button, or the back key
 * when cancelling is allowed, finishes it with no data.
 */
package icg.telecomanda.pantallas.genericSelection;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.entities.BaxiPrint;
import icg.telecomanda.bussiness.entities.DeviceTefConfig;
import icg.telecomanda.bussiness.entities.Hotel;
import icg.telecomanda.bussiness.entities.Idioma;
import icg.telecomanda.bussiness.entities.ImpresionCocina;
import icg.telecomanda.bussiness.entities.Modifier;
import icg.telecomanda.bussiness.entities.TicketSummary;
import icg.telecomanda.bussiness.entities.TipoConfigTefInfo;
import icg.telecomanda.bussiness.entities.TipoFacturaElec;
import icg.telecomanda.bussiness.entities.Turn;
import icg.telecomanda.controls.MessagePopup;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.pantallas.genericSelection.layout.IGenericSelectionController;
import icg.telecomanda1.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GenericSelectionActivity<T> extends TelecomandaActivity implements OnCommandListener
{
	private ListView lista;
	private TextView title;
	private GenericSelectionAdapter<T> adapter;
	private MainMenuGenericSelection menu;
	/**
	 * Defaults to true, so callers of the short navigateForResult get a cancel toolbar; only a
	 * CANCEL extra of false removes it.
	 */
	private boolean cancel = true;
	private MessagePopup messagepopup;

	@Inject
	IGenericSelectionController layoutController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		this.overridePendingTransition(R.anim.zoom_in, R.anim.stay);
		
		// Must be read before crearControles, because that method decides from this flag whether
		// the toolbar is created at all.
		if (getIntent().hasExtra("CANCEL"))
		{
			cancel = getIntent().getExtras().getBoolean("CANCEL");
		}

		crearControles();
		
		// The toolbar is null when cancelling is disabled, so the listener is attached only when
		// the toolbar exists.
		if (this.menu != null)
		{
			menu.setOnCommandListener(this);
		}
		
		this.applyLayout();
		
		// -1 is the adapter's marker for no themed row background.
		int themeId = -1;
		if (getIntent().hasExtra("THEME"))
		{
			themeId = getIntent().getExtras().getInt("THEME");
		}
		
		// Unchecked cast: the element type is whatever the launcher put in its ArrayList.
		List<T> list = (List<T>)getIntent().getExtras().getSerializable("LISTA");
		this.adapter = new GenericSelectionAdapter<T>(this, list, themeId);
		lista.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void crearControles()
	{
		if (cancel){
			menu = new MainMenuGenericSelection(this, null);
			addView(menu);
		}
		lista = new ListView(this, null);
		addView(lista);
		
		messagepopup = new MessagePopup(this, null);
		addView(messagepopup);

		// The title view exists only when a TITLE extra was sent, and layout() tests for it
		// through the title field.
		if (getIntent().hasExtra("TITLE"))
		{
			title = new TextView(this);
			addView(title);
			String titleText = getIntent().getExtras().getString("TITLE");
			title.setText(titleText);
			title.setBackgroundColor(getResources().getColor(R.color.gris_menu));
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			title.setTextColor(Color.WHITE);
			title.setGravity(Gravity.CENTER);
		}
		
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	        {
	        	Intent intent = new Intent(); 
	        	// Known entity types go into ITEM as Serializable objects. A Bluetooth device is sent
	        	// as its address, as the list shows it, and any other element as its toString text,
	        	// so the caller then reads a String.
	        	if (adapter.getItem(position) instanceof ImpresionCocina)
	        	{
	        		intent.putExtra("ITEM",(Serializable)adapter.getItem(position)); 
	        	}
	        	else if (adapter.getItem(position) instanceof TicketSummary)
	        	{
	        		intent.putExtra("ITEM",(Serializable)adapter.getItem(position)); 
	        	}
	        	else if (adapter.getItem(position) instanceof Hotel)
	        	{
	        		intent.putExtra("ITEM",(Serializable)adapter.getItem(position)); 
	        	}
	        	else if (adapter.getItem(position) instanceof Modifier)
	        	{
	        		intent.putExtra("ITEM",(Serializable)adapter.getItem(position)); 
	        	}
	        	else if (adapter.getItem(position) instanceof Turn)
	        	{
	        		intent.putExtra("ITEM",(Serializable)adapter.getItem(position)); 
	        	}
	        	else if (adapter.getItem(position) instanceof Idioma)
	        	{
	        		intent.putExtra("ITEM",(Serializable)adapter.getItem(position)); 
	        	}
	        	else if (adapter.getItem(position) instanceof BaxiPrint)
	        	{
	        		intent.putExtra("ITEM",(Serializable)adapter.getItem(position)); 
	        	}
	        	else if (adapter.getItem(position) instanceof DeviceTefConfig)
	        	{
	        		intent.putExtra("ITEM",(Serializable)adapter.getItem(position)); 
	        	}
				else if (adapter.getItem(position) instanceof TipoFacturaElec)
				{
					intent.putExtra("ITEM", (Serializable)adapter.getItem(position));
				}
	        	else if (adapter.getItem(position) instanceof TipoConfigTefInfo)
	        	{
	        		intent.putExtra("ITEM",(Serializable)adapter.getItem(position)); 
	        	}
	        	else if (adapter.getItem(position) instanceof BluetoothDevice)
	        	{
	        		intent.putExtra("ITEM",((BluetoothDevice)adapter.getItem(position)).getAddress());
	        	}
	        	else
	        	{
	        		intent.putExtra("ITEM",adapter.getItem(position).toString());             		
	        	}
				// A selection returns RESULT_CANCELED together with ITEM, while the cancel command
				// returns RESULT_OK with no intent, so within this screen only the presence of
				// ITEM tells a choice from a cancel.
				setResult(RESULT_CANCELED, intent);
				finish();
				// Called after finish so the zoom-out exit animation plays.
				overridePendingTransition(R.anim.stay, R.anim.zoom_out);
	        }
        });
	}

	@Override
	public void onCommand(Object source, int commandId) 
	{
		switch (commandId) 
		{
			// Command id 1 is the cancel button added by MainMenuGenericSelection.
			case 1:
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.stay, R.anim.zoom_out);
				break;
		}
	}	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		applyLayout();
	}

	@Override
	protected void layout() 
	{
		// With a toolbar, the menu and the list are placed. Without one, the title and the list
		// (using the overload with 45) are placed only if a title exists; otherwise only the popup
		// is positioned.
		if (cancel){
			this.layoutController.lay(menu);
			this.layoutController.lay(lista);
		}
		else if (this.title != null)
		{
			this.layoutController.lay(title);
			this.layoutController.lay(lista, 45);
		}

		this.layoutController.lay(messagepopup);
	}
	

	/**
	 * Sends only the list, so the screen opens with the cancel toolbar, no title and theme -1.
	 */
	public static <T> void navigateForResult(Activity activity, int requestCode, ArrayList<T> list)
	{
		Intent intent = new Intent(activity, GenericSelectionActivity.class)
						.putExtra("LISTA", list);

		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Sends all four extras; themeId is used by the adapter as a drawable resource id, or -1 for
	 * none.
	 */
	public static <T> void navigateForResult(Activity activity, int requestCode, ArrayList<T> list, boolean cancel, String title, int themeId)
	{
		Intent intent = new Intent(activity, GenericSelectionActivity.class)
						.putExtra("LISTA", list).putExtra("CANCEL", cancel).putExtra("TITLE", title).putExtra("THEME", themeId);

		activity.startActivityForResult(intent, requestCode);
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	switch (keyCode) 
        {
    		case KeyEvent.KEYCODE_BACK:
    			// Back acts as the cancel command only when cancelling is allowed; otherwise the
    			// key is consumed by returning true and the screen stays open.
    			if(cancel)onCommand(null, 1);
    			
    		break;
    		default:
    			return super.onKeyDown(keyCode, event);
    	}
    	return true;
    }
}
