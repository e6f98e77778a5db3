/*
 * Lets the user pick a service type from a grid and returns the choice to the activity that
 * started it. onCreate finds the views, wires the listeners and applies the layout, and only then
 * asks the controller to load the types. The controller reports back through onServicesLoaded or
 * onMessage, and both hop onto the UI thread before touching views. Picking a type finishes with
 * RESULT_CANCELED and the type code in the "IDSERVICETYPE" extra. Cancel and back finish with
 * RESULT_OK and no data, so callers must read the codes this way round.
 */
package icg.telecomanda.pantallas.servicetype;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.controllers.servicetypesellection.IServiceTypeSellectionController;
import icg.telecomanda.bussiness.controllers.servicetypesellection.OnServiceTypeSellectionControllerListener;
import icg.telecomanda.bussiness.entities.ServiceType;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.controls.Panel;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.servicetype.layout.IServiceTypeLayoutController;
import icg.telecomanda1.R;

import java.util.ArrayList;

public class ServiceTypeActivity extends TelecomandaActivity implements OnCommandListener, OnServiceTypeClicked, OnServiceTypeSellectionControllerListener
{

	private ServiceTypeMainMenu menu;
	@Inject
	private IServiceTypeLayoutController layout;
	@Inject
	private IServiceTypeSellectionController controller;

	private ServiceTypeList services;
	private Panel panelInfo;
	private Activity context;

	public final static int REQUEST_SERVICETYPE = 40;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.overridePendingTransition(R.anim.zoom_in, R.anim.stay);

		context = this;
		setContentView(R.layout.services_type);

		// Views must be looked up before listeners are attached to them. Loading starts last, so
		// the controller listener is already registered when results arrive.
		createContent();
		registerEvents();
		this.applyLayout();
		controller.loadServiceTypes();
	}

	private void createContent()
	{
		menu = (ServiceTypeMainMenu) findViewById(R.id.serviceTypeMainMenu);
		panelInfo = (Panel) findViewById(R.id.panel);
		services = (ServiceTypeList) findViewById(R.id.listaServiceType);
		// The context has to be set before any update, because each update builds a new adapter
		// that inflates rows through this activity.
		services.setContext(this);
		services.setOnServiceTypeClickedListener(this);

		panelInfo.setColorsSize(-1052689, -16777216, 20);
		panelInfo.setTitulo((Messages.messages.getString("SelectServiceType")));
	}

	private void registerEvents()
	{
		menu.setOnCommandListener(this);
		controller.setOnServiceTypeSellectionControllerListener(this);
	}

	@Override
	protected void layout()
	{
		layout.lay(menu);
		layout.lay(panelInfo);
		layout.lay(services);
	}

	@Override
	public void onMessage(final String msg, TMessage tmessage)
	{
		// Dialogs may only be shown from the UI thread, so the message is posted there.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				ShowError.setOnShowErrorListener(null);
				ShowError.ShowMsgError(context, msg);
			}
		});
	}

	@Override
	public void onServicesLoaded(final ArrayList<ServiceType> services)
	{
		// The grid is only rebuilt on the UI thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				crearAdapter(services);
			}
		});

	}

	private void crearAdapter(ArrayList<ServiceType> ArrLineas)
	{
		services.update(ArrLineas);
	}

	@Override
	public void onCommand(Object sender, int commandId)
	{
		// 1 is the cancel button of the menu
		if (commandId == 1)
		{
			// Cancel returns RESULT_OK with no intent data, while a selection returns
			// RESULT_CANCELED with data (see OnClicked).
			setResult(RESULT_OK);
			finish();
			this.overridePendingTransition(R.anim.stay, R.anim.zoom_out);
		}
	}

	public static void navigate(Activity context, int requestCode)
	{
		Intent intent = new Intent(context, ServiceTypeActivity.class);
		// The caller chooses the request code; REQUEST_SERVICETYPE is the constant available for
		// it.
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is routed through the same cancel command, so both the result code and the exit
		// animation match the toolbar button.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			onCommand(null, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void OnClicked(ServiceType linea)
	{
		Intent intent = new Intent();
		// The chosen type's code is the only data handed back.
		intent.putExtra("IDSERVICETYPE", linea.getCod());
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
		this.overridePendingTransition(R.anim.stay, R.anim.zoom_out);
	}
}
