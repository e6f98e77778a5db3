/*
 * Screen that lists rooms and returns the chosen one to the caller. onCreate inflates the layout,
 * lays out the menu and list, registers itself with the injected room controller and asks it to
 * load rooms. The controller then calls back onListaLoaded, which fills the list on the UI thread.
 * Tapping a room finishes with that room's id as the result code, while the cancel button or Back
 * finishes with RESULT_OK. Launching with CERRAR set to true finishes at once without loading.
 */
package icg.telecomanda.pantallas.tables;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.controllers.tablesellection.IRoomListController;
import icg.telecomanda.bussiness.controllers.tablesellection.IRoomListControllerListener;
import icg.telecomanda.bussiness.entities.Room;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.guice.BaseActivity;
import icg.telecomanda.pantallas.tables.layout.SalasLayoutController;
import icg.telecomanda1.R;

public class SalaSeleccionActivity extends BaseActivity implements IRoomListControllerListener, OnCommandListener
{
	/**
	 * Holds the Activity so the adapter, which is created inside a Runnable, gets the Activity it
	 * needs for inflating rows.
	 */
	private Activity context;
	@Inject IRoomListController controller;
	@Inject SalasLayoutController layoutController;
		
	private MainMenuSalaSeleccion menu;
	
	private ListView salas;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.overridePendingTransition(R.anim.zoom_in, R.anim.stay);
		context = this;
		this.setContentView(R.layout.salaseleccion);
		
		menu = (MainMenuSalaSeleccion) this.findViewById(R.id.mainMenuSalaSeleccion);
		salas = (ListView) this.findViewById(R.id.listasalas);
		
		applyLayout();

		menu.setOnCommandListener(this);
		// The listener is registered before loadListaSalas runs, so the load-finished callback has
		// a receiver.
		controller.setOnControllerListaSalasListener(this);

		salas.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,	long id) 
			{
				Room roomSelected = (Room) salas.getItemAtPosition(position);
				// The room id is returned as the result code itself rather than in an Intent, so
				// callers read it from resultCode.
				SalaSeleccionActivity.this.setResult(roomSelected.getRoomId());
				SalaSeleccionActivity.this.finish();
				SalaSeleccionActivity.this.overridePendingTransition(R.anim.stay, R.anim.zoom_out);
			}
		});
		
		
		//con CERRAR la actividad se cierra sin llegar a mostrarse
		if (this.getIntent().getExtras().getBoolean("CERRAR"))
		{
			// Finishing here with the exit animation means the screen never shows; both navigate
			// methods always set the CERRAR extra read above.
			this.finish();
			this.overridePendingTransition(R.anim.stay, R.anim.zoom_out);
		}
		
		else
			controller.loadListaSalas();
	}
	
	private void applyLayout()
	{
		layoutController.lay(menu);
		layoutController.lay(salas);
	}
	
	/**
	 * Normal entry point: the caller's onActivityResult receives either the room id or RESULT_OK
	 * under requestCode.
	 */
	public static void navigateForResult(Activity from, int requestCode)
	{
		Intent intent = new Intent(from, SalaSeleccionActivity.class);
		intent.putExtra("CERRAR", false);
		from.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Started without a result request and with CERRAR true, so the activity closes as soon as it
	 * is created.
	 */
	public static void navigateSinMostrar(Activity from)
	{
		Intent intent = new Intent(from, SalaSeleccionActivity.class);
		intent.putExtra("CERRAR", true);
		from.startActivity(intent);
	}


	@Override
	public void onMessage(String sender, TMessage messageType) 
	{
	}


	@Override
	public void onListaLoaded() 
	{
		// The adapter is set through runOnUiThread because views may only be touched on the UI
		// thread, and the controller decides which thread delivers the callback.
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				SalaSeleccionArrayAdapter adapter = new SalaSeleccionArrayAdapter(context, controller.getSalas().getLista());
				salas.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onCommand(Object sender, int commandId)
	{
		// Every toolbar command ends the screen with RESULT_OK and no room.
		setResult(RESULT_OK);
		this.finish();
		SalaSeleccionActivity.this.overridePendingTransition(R.anim.stay, R.anim.zoom_out);		
	}
	
	/*
	 * capturamos la pulsacion del boton back
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back goes through onCommand so it ends the screen the same way as cancel; returning
			// true stops the default Back handling.
			this.onCommand(null, -1);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
