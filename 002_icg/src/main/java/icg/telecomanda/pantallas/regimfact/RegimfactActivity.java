/*
 * Shows a list of billing regimes and returns the one the user taps. navigate stores the current
 * code in the static CodRegimen and starts the activity. onCreate builds the toolbar and list,
 * gives the controller an empty list and asks it to load lines. The controller replies through
 * onFinishInit with the loaded lines or through onMessage with an error; both post their work with
 * runOnUiThread before touching views. Closing returns RESULT_OK with no data, while a tap returns
 * RESULT_CANCELED with the chosen entry.
 */
package icg.telecomanda.pantallas.regimfact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.controllers.regimfact.IRegimfactController;
import icg.telecomanda.bussiness.controllers.regimfact.OnRegimfactControllerListener;
import icg.telecomanda.bussiness.entities.Regimfact;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.regimfact.layout.IRegimfactLayoutController;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class RegimfactActivity extends TelecomandaActivity implements OnCommandListener, OnRegimfactClicked, OnRegimfactControllerListener
{
	public static final int REQUEST_REGIMFACT = 22;
	/**
	 * Static so navigate can hand the code over without an Intent extra; it keeps its value
	 * between launches, and an empty string means nothing is preselected.
	 */
	public static String CodRegimen = "";
	
	private Activity context;
	private RegimfactMainMenu menu;
	private RegimfactList lineas;
	
	@Inject private IRegimfactController controller;
	@Inject private IRegimfactLayoutController layoutcontroller;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.zoom_in, R.anim.stay);
		
		context=this;
		
		// This progress message is dismissed either when the lines arrive in onFinishInit or when
		// onMessage shows an error.
		Progress.showMessage("Cargando");
		
		setContentView(R.layout.regimenes_fact);
		createContent();
		registerEvents();
		applyLayout();
	}

	private void createContent()
	{
		menu = (RegimfactMainMenu)findViewById(R.id.regimfactMainMenu);
		
		lineas = (RegimfactList)findViewById(R.id.listaRegimfact);
		lineas.setContext(this);
		lineas.setOnRegimfactClickedListener(this);
		
		controller.setOnRegimfactControllerListener(this);
		ArrayList<Regimfact> lstregimfact = new ArrayList <Regimfact>();
		controller.setRegimfactAndAdapter(lstregimfact);
		controller.getRegimfactLines();
		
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
	
	public static void navigate(Activity context, int requestCode, String codRegistro)
	{
		Intent intent = new Intent(context, RegimfactActivity.class);
		// Set before the launch because onFinishInit reads it to mark the matching line.
		CodRegimen = codRegistro;
		context.startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void onCommand(Object sender, int command)
	{
		switch(command)
		{
			// Command 1 is the close button that RegimfactMainMenu adds; the back key also routes
			// here.
			case 1:
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.stay, R.anim.zoom_out);
				break;
		}
	}
	
	@Override
	public void OnClicked(Regimfact registro)
	{
		Intent intent = new Intent();
		intent.putExtra("REGIMFACT", registro);
		// A selection comes back as RESULT_CANCELED with the entry under REGIMFACT, so callers
		// tell a pick from a close by the data, not the result code alone.
		setResult(RESULT_CANCELED, intent);
		finish();
		overridePendingTransition(R.anim.stay, R.anim.zoom_out);
	}
	
	@Override
	public void onMessage(final String mensaje, TMessage msgType)
	{
		this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Progress.dismiss();
				ShowError.setOnShowErrorListener (null);
				ShowError.ShowMsgError(context, mensaje);
			}
		});
	}
	
	@Override
	public void onFinishInit(final List<Regimfact> lineas)
	{
		this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				controller.setRegimfactAndAdapter(lineas);
				// The loop stops at the first case-insensitive match, so at most one line is
				// marked; with no match, no line is shown selected.
				if(!CodRegimen.equalsIgnoreCase("")){
					for(int i=0; i<controller.getLines().size();i++){
						if(controller.getLines().get(i).getCodRegimen().equalsIgnoreCase(CodRegimen)){
							controller.getLines().get(i).setSelected(true);
							break;
						}
					}	
				}
				// The qualified names are needed because the parameter lineas hides the list view
				// field of the same name.
				RegimfactActivity.this.lineas.update(RegimfactActivity.this.controller.getLines());
				Progress.dismiss();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	onCommand(null, 1);
        	return true;
        }        
        else
        	return super.onKeyDown(keyCode, event);
    }	

}
