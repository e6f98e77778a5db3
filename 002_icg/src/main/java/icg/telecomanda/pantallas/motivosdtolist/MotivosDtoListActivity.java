/*
 * Shows a screen where the user picks one MotivoDto, and returns the choice to the activity that
 * opened it. Callers go through navigate, which stores the preselected id and the dtoTotal flag in
 * static fields before starting the screen for a result. On create, the menu and an initially
 * empty list are built and wired to this activity. The controller is asked for the items, and its
 * callbacks switch to the UI thread. onFinishInit marks the preselected item and refreshes the
 * list. Cancel or Back ends with RESULT_OK and no data. A tap ends after 200 ms with
 * RESULT_CANCELED and the tapped item under the "MOTIVODTO" extra.
 */
package icg.telecomanda.pantallas.motivosdtolist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.controllers.motivosdtolist.IMotivosDtoListController;
import icg.telecomanda.bussiness.controllers.motivosdtolist.OnMotivosDtoListControllerListener;
import icg.telecomanda.bussiness.entities.MotivoDto;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.motivosdtolist.layout.IMotivosDtoListLayoutController;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MotivosDtoListActivity extends TelecomandaActivity implements OnCommandListener, OnMotivosDtoListLineClicked,OnMotivosDtoListControllerListener{	
	private LinesMotivosDtoList lineas;
	private Activity context;
	/**
	 * -1 means no item is preselected. These static fields are shared by every instance and must
	 * be set by navigate before the activity starts.
	 */
	public static int motivodto=-1;
	public static boolean dtoTotal=false;	
	@Inject private IMotivosDtoListController controller;

	private MotivosDtoListMainMenu menu;
	@Inject
	private IMotivosDtoListLayoutController layoutcontroller;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.lock, R.anim.stay);
		Progress.showMessage("Cargando");

		context = this;

		// Content must exist before registerEvents attaches listeners to menu and lineas, or those
		// calls would hit null fields.
		createContent();
		registerEvents();
		applyLayout();
	}

	private void createContent() {
		addView(menu = new MotivosDtoListMainMenu(this, null));

		controller.setOnMotivosDtoListControllerListener(this);
		// The controller starts with an empty list, so the view first shows nothing until
		// onFinishInit delivers the items.
		List<MotivoDto>  lines = new ArrayList<MotivoDto>();
		controller.setMotivosDtoListAndAdapter(lines);
		controller.getMotivoDtos();
		controller.setDtoTotal(dtoTotal);

		addView(lineas = new LinesMotivosDtoList(this, null,controller.getLines()));
	}

	private void registerEvents() {
		menu.setOnCommandListener(this);
		lineas.setOnMotivosDtoLineClickedListener(this);	
	}

	@Override
	protected void layout() {
		layoutcontroller.lay(menu);
		layoutcontroller.lay(lineas);
	}
	
	public static void navigate(Activity act,int idMotivoDto,boolean esDtoTotal,int RequestCode) {
		Intent i = new Intent(act, MotivosDtoListActivity.class);
		motivodto=idMotivoDto;
		dtoTotal = esDtoTotal;
		act.startActivityForResult(i,RequestCode);
	}

	@Override
	public void onCommand(Object sender, int commandId) {
		switch (commandId) {
		// Id 1 is the only button the menu adds. Back also routes here.
		case 1: // cancel button
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.stay, R.anim.unlock);
			break;
		default:
			break;
		}
	}

	@Override
	public void OnClicked(MotivoDto line, LineMotivosDtoListButton lineButton) {
		final MotivoDto selected = line;
		// A one-shot timer delays finishing by 200 ms. Cancelling inside run ends the timer's
		// thread after its single task.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				Intent resultIntent = new Intent();
      			resultIntent.putExtra ("MOTIVODTO",selected);
				MotivosDtoListActivity.this.setResult(Activity.RESULT_CANCELED,resultIntent);				
				finish(); 
				overridePendingTransition(R.anim.stay, R.anim.unlock);
			}
		}, 200);
	}

	@Override
	public void onMessage(final String msg, TMessage tipo) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Progress.dismiss();
				ShowError.setOnShowErrorListener(null);
				ShowError.ShowMsgError(context, msg);
			}
		});
	}

	@Override
	public void onFinishInit(final List<MotivoDto> lines) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {				
				controller.setMotivosDtoListAndAdapter(lines);
				// Only the first item whose id equals the preselected id is marked, and the loop
				// stops there. For example, with motivodto 3 and ids [1,3,3], index 1 is marked.
				if(motivodto!=-1){
					for(int i =0;i< controller.getLines().size();i++){
						if (controller.getLines().get(i).getIdMotivo()== motivodto){
							controller.getLines().get(i).setSelected(true);
							break;
						}
					}
				}
				// The view gets a new adapter over the controller's current list, and the progress
				// message shown in onCreate is dismissed.
				lineas.update(controller.getLines());
				Progress.dismiss();
			}
		});		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;

		// Back is consumed and treated exactly like the cancel button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onCommand(null, 1);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}
}
