/*
 * Shows a list of discount reasons for the user to pick one, and returns the choice to the calling
 * activity. navigate stores the preselected reason id and the dtoTotal flag in static fields
 * before starting the screen. onCreate wires the toolbar and the list, then asks the injected
 * controller to load the reasons. The controller answers through onFinishInit or onMessage,
 * possibly off the UI thread. A row click returns the chosen reason, and cancel or back return
 * without one.
 */
package icg.telecomanda.pantallas.motivosdto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.controllers.motivosdtolist.IMotivosDtoListController;
import icg.telecomanda.bussiness.controllers.motivosdtolist.OnMotivosDtoListControllerListener;
import icg.telecomanda.bussiness.entities.MotivoDto;
import icg.telecomanda.bussiness.model.interfaces.ISourceCurrency;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.motivosdto.layout.IMotivosDtoLayoutController;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class MotivosDtoActivity extends TelecomandaActivity implements OnCommandListener, OnMotivoDtoClicked, OnMotivosDtoListControllerListener
{
	@Inject private IMotivosDtoListController controller;
	@Inject private IMotivosDtoLayoutController layoutcontroller;
	@Inject private ISourceCurrency currency;
	
	private MotivosDtoList lineas;
	private MotivosDtoMainMenu menu;
	private Activity context;
	
	/**
	 * Id of the reason to mark as selected once the list loads; -1 means none. It is static so
	 * navigate can set it before the activity exists, and onFinishInit reads it later.
	 */
	public static int motivodto = -1;
	
	public static boolean dtoTotal;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.lock, R.anim.stay);
		context = this;
		// The progress message stays up until onFinishInit or onMessage dismisses it.
		Progress.showMessage("Cargando");
		setContentView(R.layout.motivos_dto);
		createContent();
		registerEvents();
		applyLayout();
	}
	
	private void createContent()
	{
		menu = (MotivosDtoMainMenu) findViewById(R.id.motivosDtoMainMenu);
		
		lineas = (MotivosDtoList) findViewById(R.id.listaMotivosDto);
		lineas.setContext(this);
		lineas.setOnMotivoDtoClickedListener(this);
		lineas.setCurrencyInitials(currency.getMainCurrency().getInitials());
		
		controller.setOnMotivosDtoListControllerListener(this);
		// The controller gets an empty list first, so it has a list and adapter before the load
		// finishes; onFinishInit replaces it with the loaded lines.
		List<MotivoDto> motivos = new ArrayList<MotivoDto>();
		controller.setMotivosDtoListAndAdapter(motivos);
		controller.getMotivoDtos();
		controller.setDtoTotal(dtoTotal);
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
	
	public static void navigate(Activity context, int mot, boolean dtot, int request)
	{
		Intent intent = new Intent(context, MotivosDtoActivity.class);
		// The static fields are written before startActivityForResult, so the new instance sees
		// these values in onCreate and onFinishInit.
		motivodto = mot;
		dtoTotal = dtot;
		context.startActivityForResult(intent, request);
	}
	
	@Override
	public void onCommand(Object sender, int command) 
	{
		// 1: cancel button of the main menu
		if (command == 1)
		{
			// Cancel returns RESULT_OK with no data, which tells it apart from a selection.
			setResult(Activity.RESULT_OK);
			finish();
			overridePendingTransition(R.anim.stay, R.anim.unlock);
		}
	}
	
	@Override
	public void onMessage(final String msg, TMessage type)
	{
		// The controller may call back from a worker thread, so the dialog is shown on the UI
		// thread.
		this.context.runOnUiThread(new Runnable() 
		{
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
	public void onFinishInit(final List<MotivoDto> lines) 
	{
		this.context.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				controller.setMotivosDtoListAndAdapter(lines);
				// Only the first line whose id matches is marked. For example, motivodto 3 with
				// line ids 1, 3, 3 selects only the second line. If no id matches, nothing is
				// selected.
				if (motivodto != -1)
				{
					for (int i = 0; i < controller.getLines().size(); i++)
					{
						if (controller.getLines().get(i).getIdMotivo() == motivodto)
						{
							controller.getLines().get(i).setSelected(true);
							break;
						}
					}
				}
				// Builds a new adapter from the controller's lines so that the selected flag shows
				// as a row background.
				lineas.update(controller.getLines());
				
				Progress.dismiss();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// Back behaves exactly like the cancel button.
			onCommand(null, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void OnClicked(MotivoDto mt) 
	{
		final MotivoDto m = mt;
		final Intent intent = new Intent();
		intent.putExtra("MOTIVODTO", m);
		
		// The chosen reason goes back in extra MOTIVODTO with result code 0.
		setResult(0, intent);
		finish();
		overridePendingTransition(R.anim.stay, R.anim.unlock);
	}
}
