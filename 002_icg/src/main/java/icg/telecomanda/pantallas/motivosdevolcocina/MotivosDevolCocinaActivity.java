/*
 * Screen that lists kitchen-return reasons and hands the chosen one back to the activity that
 * started it for a result. onCreate shows a progress message, inflates the layout, wires the list
 * and toolbar to this activity, and asks the injected controller to load the reasons. The
 * controller answers through onFinishInit or onMessage, and both switch to the UI thread with
 * runOnUiThread before touching views. Tapping a reason finishes with RESULT_CANCELED and the
 * reason in the "MOTIVODEVOLCOCINA" extra. Cancel or Back finishes with RESULT_OK and no data, and
 * an empty list finishes with code -2.
 */
package icg.telecomanda.pantallas.motivosdevolcocina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.controllers.motivosdevolcocinalist.IMotivosDevolCocinaListController;
import icg.telecomanda.bussiness.controllers.motivosdevolcocinalist.OnMotivosDevolCocinaListControllerListener;
import icg.telecomanda.bussiness.entities.MotivoDevolCocina;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.motivosdevolcocina.layout.IMotivosDevolCocinaListLayoutController;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class MotivosDevolCocinaActivity extends TelecomandaActivity implements OnCommandListener, OnMotivosDevolCocinaClicked, OnMotivosDevolCocinaListControllerListener
{
	private MotivosDevolCocinaMainMenu menu;
	private MotivosDevolCocinaList lineas;	
	@Inject private IMotivosDevolCocinaListLayoutController layoutcontroller;
	@Inject private IMotivosDevolCocinaListController controller;
	private Activity context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		// The entry animation pairs with the stay/unlock animation that the private finish plays
		// on exit.
		overridePendingTransition(R.anim.lock,R.anim.stay);
		// Kept so the Runnable in onMessage can pass the activity to ShowError, since inside that
		// anonymous class "this" is the Runnable.
		this.context =this;		
		// The progress message stays visible until onFinishInit or onMessage dismisses it.
		Progress.showMessage("Cargando");
		setContentView(R.layout.motivos_devol_cocina);		
		// createContent must run before registerEvents because it is where menu is looked up from
		// the layout.
		createContent();
		registerEvents();
		applyLayout();		
	}
	
	private void createContent()
	{
		menu=(MotivosDevolCocinaMainMenu) findViewById(R.id.motivosDevolCocinaMainMenu);
		lineas=(MotivosDevolCocinaList) findViewById(R.id.listaMotivosDevolCocina);
		lineas.setContext(this);
		lineas.setOnMotivosDevolCocinaClickedListener(this);	
		
		controller.setOnMotivosDevolCocinaListControllerListener(this);
		// The controller is seeded with an empty list before the load starts.
		List<MotivoDevolCocina> motivos = new ArrayList<MotivoDevolCocina>();
	    controller.setMotivosDevolCocinaListAndAdapter(motivos); 
		// The result comes back later through onFinishInit, or through onMessage on error, not as
		// a return value.
		controller.getMotivosDevolCocinaListLines();	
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
	
	public static void navigate(final Activity from , final int RequestCode)
	{
	   Intent intent = new Intent(from, MotivosDevolCocinaActivity.class);
	   from.startActivityForResult(intent, RequestCode);
	}
	
	
	@Override
	public void onCommand(Object sender, int commandId) 
	{
		switch(commandId)
		{
			// Id 1 is the only button that MotivosDevolCocinaMainMenu adds (Cancel), and Back is
			// routed here too.
			case 1:
				finish(RESULT_OK,null);
				break;
			default:	
				break;
		}
	}
	
	@Override
	public void onMessage(final String msg, final TMessage tipo) 
	{
		runOnUiThread(new Runnable()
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
	public void onFinishInit(final List<MotivoDevolCocina> lines)
	{			
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{	
				// The controller's list is replaced first, and the view is then rebuilt from
				// controller.getLines().
				controller.setMotivosDevolCocinaListAndAdapter(lines); 	
				lineas.update(controller.getLines());
				Progress.dismiss();
				if (controller.getLines().isEmpty()) //sin motivos: se cierra esta ventana
				{				
					// -2 is a separate result code, so the caller can tell "no reasons available"
					// apart from OK and from a selection.
					finish(-2,null);
				}	
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean result = true;
		// Back is handled like the Cancel button and consumed, because result stays true.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
			onCommand(null, 1);
		else
			result = super.onKeyDown(keyCode, event);
		
		return result;
	}
	
	/**
	 * setResult has to be called before finish(), or the caller would not receive the code and
	 * data.
	 */
	private void finish(int resultCode, Intent intent)
	{ 	
		setResult(resultCode, intent);
		finish();
		overridePendingTransition(R.anim.stay,R.anim.unlock);  
	} 
	
	@Override
	public void OnClicked(MotivoDevolCocina motivo)
	{
		Intent intent = new Intent();
		intent.putExtra("MOTIVODEVOLCOCINA", motivo);	
	    // A selection is returned with RESULT_CANCELED, so the caller has to look at the extra to
	    // find the chosen reason.
	    finish(RESULT_CANCELED,intent);	
	}		
}
