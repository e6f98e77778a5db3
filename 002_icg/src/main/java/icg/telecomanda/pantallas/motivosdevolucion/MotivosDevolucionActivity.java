/*
 * Shows a modal screen where the user picks a return reason, a kitchen return reason, or both, and
 * hands the choices back to the caller as result extras. navigate starts it with two boolean
 * extras; onCreate reads them, hides the sections not asked for, wires toolbar and list callbacks
 * and asks the injected controller to load the reasons. The controller answers through
 * onFinishInit or onMessage, which switch to the UI thread to fill the lists or show an error. Row
 * taps go to the controller, which holds the selection, and accept reads the selected objects back
 * from it.
 */
package icg.telecomanda.pantallas.motivosdevolucion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.controllers.motivosdevolcocinalist.IMotivosDevolucionListController;
import icg.telecomanda.bussiness.controllers.motivosdevolcocinalist.OnMotivosDevolucionListControllerListener;
import icg.telecomanda.bussiness.entities.MotivoDevolucion;
import icg.telecomanda.bussiness.entities.MotivoDevolucionCocina;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.motivosdevolcocina.layout.IMotivosDevolucionListLayoutController;
import icg.telecomanda1.R;

public class MotivosDevolucionActivity extends TelecomandaActivity implements OnCommandListener, OnMotivosDevolucionCocinaClicked, OnMotivosDevolucionClicked, OnMotivosDevolucionListControllerListener{
	
	private Activity context;
	private MotivosDevolucionMainMenu menu;
	private MotivosDevolucionList listaLineasDevolucion;
	private MotivosDevolucionCocinaList listaLineasDevolucionCocina;
	private TextView tvLineasDevolucion;
	private TextView tvLineasDevolucionCocina;
	/**
	 * Copied from the launching intent; each flag decides whether its section is shown, whether
	 * its list gets listeners and whether accept may return its extra.
	 */
	private boolean pedirMotivoDevolucion;
	private boolean pedirMotivoDevolucionCocina;
	
	private LinearLayout LMotivosDevol;
	private LinearLayout LMotivosDevolCocina;
	
	private LinearLayout LMainMotivosDevolucion;
	
	@Inject
	private IMotivosDevolucionListController controller;
	
	@Inject
	private IMotivosDevolucionListLayoutController layoutcontroller;
	
	/**
	 * Navigate to MotivosDevolucion activity and wait the result.
	 * The resulting intent will contain => MOTIVODEVOL -> [MotivoDevolucion], MOTIVODEVOLCOCINA -> [MotivoDevolucionCocina]
	 * @param context
	 * @param pedirMotivoDevolucion: ask for the return reason
	 * @param pedirMotivoDevolucionCocina: ask for the kitchen return reason
	 * @param requestCode
	 */
	public static void navigate(Activity context, boolean pedirMotivoDevolucion, boolean pedirMotivoDevolucionCocina, int requestCode){
		// The same keys are reused for the result, but there they hold the selected entity objects
		// rather than booleans.
		Intent intent = new Intent(context, MotivosDevolucionActivity.class);
		intent.putExtra("MOTIVODEVOL", pedirMotivoDevolucion);
		intent.putExtra("MOTIVODEVOLCOCINA", pedirMotivoDevolucionCocina);
		context.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.overridePendingTransition(R.anim.lock, R.anim.stay);
		
		this.context = this;
		// The progress message stays until onFinishInit or onMessage dismisses it.
		Progress.showMessage("Cargando");
		setContentView(R.layout.motivos_devolucion);
		
		// Expects the extras set by navigate; an intent started without extras makes getExtras
		// return null here.
		pedirMotivoDevolucion = getIntent().getExtras().getBoolean("MOTIVODEVOL");
		pedirMotivoDevolucionCocina = getIntent().getExtras().getBoolean("MOTIVODEVOLCOCINA");
		
		// Order matters: createContent reads the flags just set to hide sections, registerEvents
		// needs the views createContent found, and the load request comes last so the controller
		// already has this activity as its listener.
		createContent();
		registerEvents();
		applyLayout();
		
		// Both result callbacks wrap their work in runOnUiThread, so the controller may call them
		// from any thread.
		controller.getListaMotivosDevolucion(pedirMotivoDevolucion, pedirMotivoDevolucionCocina);
		
	}
	
	private void createContent(){
		menu = (MotivosDevolucionMainMenu)findViewById(R.id.motivosDevolucionMainMenu);
		listaLineasDevolucionCocina = (MotivosDevolucionCocinaList)findViewById(R.id.listaMotivosDevolCocina);
		listaLineasDevolucion = (MotivosDevolucionList)findViewById(R.id.listaMotivosDevol);
		
		LMainMotivosDevolucion = (LinearLayout)findViewById(R.id.LMainMotivosDevolucion);
		LMotivosDevol = (LinearLayout)findViewById(R.id.LMotivosDevol);
		LMotivosDevolCocina = (LinearLayout)findViewById(R.id.LMotivosDevolCocina);
		
		tvLineasDevolucion = (TextView)findViewById(R.id.tvListaMotivosDevol);
		tvLineasDevolucionCocina = (TextView)findViewById(R.id.tvListaMotivosDevolCocina);
		
		tvLineasDevolucion.setText(Messages.messages.getString("MotivosDevolucion"));
		tvLineasDevolucionCocina.setText(Messages.messages.getString("MotivosDevolucionCocina"));
		
		if (!pedirMotivoDevolucion)
			LMotivosDevol.setVisibility(View.GONE);
		if (!pedirMotivoDevolucionCocina)
			LMotivosDevolCocina.setVisibility(View.GONE);
		
	}
	
	private void registerEvents(){
		menu.setOnCommandListener(this);
		
		// Only requested lists get a context and a click listener; an unrequested list stays
		// hidden and is never updated.
		if (pedirMotivoDevolucionCocina){
			listaLineasDevolucionCocina.setContext(context);
			listaLineasDevolucionCocina.setOnMotivosDevolucionCocinaClickedListener(this);
		}
		
		if (pedirMotivoDevolucion){
			listaLineasDevolucion.setContext(context);
			listaLineasDevolucion.setOnMotivosDevolucionClickedListener(this);
		}
		
		controller.setOnMotivosDevolucionListControllerListener(this);
	}
	
	@Override
	protected void layout() {
		layoutcontroller.lay(menu);
		layoutcontroller.lay(LMainMotivosDevolucion);
	}
	
	@Override
	public void onCommand(Object source, int command) {
		// The command ids are the ones MotivosDevolucionMainMenu gives its buttons: 1 cancel, 2
		// accept.
		switch (command){
		case 1: // cancel
			// No intent is returned, so the caller receives neither reason.
			finish(Activity.RESULT_OK, null);
			break;
		case 2: // accept
			MotivoDevolucionCocina motivoDevolucionCocina = controller.getMotivoDevolucionCocinaSeleccionado();
			MotivoDevolucion motivoDevol = controller.getMotivoDevolucionSeleccionado();
			Intent i = new Intent ();
			// An extra is added only when its kind was requested and the controller has a
			// selection; accepting with nothing selected returns an intent with no extras.
			if(pedirMotivoDevolucionCocina && motivoDevolucionCocina!=null)
				i.putExtra("MOTIVODEVOLCOCINA", motivoDevolucionCocina);
			if (pedirMotivoDevolucion && motivoDevol!=null)
				i.putExtra("MOTIVODEVOL", motivoDevol);
			finish(Activity.RESULT_CANCELED, i);
			break;
		}
	}
	
	
	@Override
	public void onMessage(final String msg, TMessage message) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Progress.dismiss();
				// Clears any earlier error listener before showing the message; the screen itself
				// stays open.
				ShowError.setOnShowErrorListener(null);
				ShowError.ShowMsgError(context, msg);
			}
		});
	}
	
	@Override
	public void onFinishInit(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Progress.dismiss();
				// Each clause is true when its kind was not requested or its list came back empty.
				// Example: only the return reason requested and getLineas empty gives true and
				// true, so the screen closes with result -2; if the kitchen reasons were requested
				// and three arrived, the first clause is false and the lists are filled.
				if ((pedirMotivoDevolucionCocina && controller.getLineasCocina().isEmpty() || !pedirMotivoDevolucionCocina) && 
					(pedirMotivoDevolucion && controller.getLineas().isEmpty() || !pedirMotivoDevolucion)){
					
					// nothing to choose from
					finish(-2, null);
					return;
				}
				// One requested list can be empty while the other is not, so its section is hidden
				// instead of showing an empty list.
				if (pedirMotivoDevolucionCocina){
					if (controller.getLineasCocina().isEmpty())
						LMotivosDevolCocina.setVisibility(View.GONE);
					else
						listaLineasDevolucionCocina.update(controller.getLineasCocina());
				}
				if (pedirMotivoDevolucion){
					if (controller.getLineas().isEmpty())
						LMotivosDevol.setVisibility(View.GONE);
					else
						listaLineasDevolucion.update(controller.getLineas());
				}
			}
		});
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Back behaves like cancel; returning true stops the default handling from finishing
        	// the activity a second time.
        	onCommand(null, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Sets the result before finishing and plays the exit animation that pairs with the lock
	 * animation set in onCreate.
	 */
	private void finish(int result, Intent intent){
		setResult(result, intent);
		finish();
		this.overridePendingTransition(R.anim.stay, R.anim.unlock);
	}
	
	@Override
	public void OnMotivoDevolucionCocinaClicked(
			MotivoDevolucionCocina motivoCocina) {
		// The controller changes which reason is selected; refresh redraws the rows so their
		// backgrounds follow isSelected.
		controller.selecionarMotivoDevolucionCocina(motivoCocina);
		listaLineasDevolucionCocina.refresh();
		
	}

	@Override
	public void OnMotivoDevolucionClicked(MotivoDevolucion motivoDevolucion) {
		controller.seleccionarMotivoDevolucion(motivoDevolucion);
		listaLineasDevolucion.refresh();
		
	}
}
