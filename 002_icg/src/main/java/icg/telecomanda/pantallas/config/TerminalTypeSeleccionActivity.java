/*
 * Full-screen picker that lists the TerminalType entries the caller passes in and returns the one
 * tapped. navigateForResult stores an ArrayList under "LISTA", and onCreate reads it back and
 * binds it to the ListView through TerminalTypeAdapter. Tapping a row finishes with the extras
 * "COD" and "DESC". The toolbar button and the back key finish with RESULT_OK and no extras.
 */
package icg.telecomanda.pantallas.config;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.entities.TerminalType;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.pantallas.config.layout.ITerminalTypeSeleccionController;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class TerminalTypeSeleccionActivity extends TelecomandaActivity implements OnCommandListener{
	
	private MainMenuTerminalTypeSeleccion menu;
	private ListView terminales;
	
	@Inject	ITerminalTypeSeleccionController layoutController;
	
	private TerminalTypeAdapter adapterterminal;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.zoom_in, R.anim.stay);
		
		// The controls must exist before setMenu wires the listener and applyLayout positions
		// them; the adapter is attached only after that.
		crearControles();
		setMenu();
		applyLayout();
		
		@SuppressWarnings("unchecked")
		List<TerminalType> lista =(List<TerminalType> ) getIntent().getExtras().getSerializable("LISTA");

		adapterterminal = new TerminalTypeAdapter(this, lista);
		terminales.setAdapter(adapterterminal);
		adapterterminal.notifyDataSetChanged();
	}
	
	private void setMenu() {
		menu.setOnCommandListener(this);
	}
	
	private void crearControles() {

		 menu=new MainMenuTerminalTypeSeleccion(this,null);
		 addView(menu);
		 terminales =new ListView(this,null);
		 addView(terminales);
		 
		 terminales.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
		     public void onItemClick(AdapterView<?> listView, View v, int position, long id){
		         Intent i = new Intent();
		         i.putExtra("COD", adapterterminal.getItem(position).getIdTerminalType());
		         i.putExtra("DESC", adapterterminal.getItem(position).getDescription());
		         // The selection is returned with RESULT_CANCELED, so callers must look for COD
		         // and DESC in the data rather than test for RESULT_OK.
		         setResult (RESULT_CANCELED, i);
		         finish();  
		         overridePendingTransition(R.anim.stay, R.anim.zoom_out);
		     }
			 });
		 
	}

	@Override
	public void onCommand(Object sender, int commandId) {
		switch (commandId){
		case 1:
			setResult (RESULT_OK);
			finish();
			overridePendingTransition(R.anim.stay, R.anim.zoom_out);
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		applyLayout();
	}
	
	@Override
	public void layout() {
		layoutController.lay(menu);
		layoutController.lay(terminales);
	}


	public static void navigateForResult(Activity activity,int requestCode, ArrayList<TerminalType> lista){
		Intent i=new Intent(activity, TerminalTypeSeleccionActivity.class).putExtra("LISTA", lista);
		// REORDER_TO_FRONT brings an existing instance of this activity forward instead of
		// stacking a new one.
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivityForResult(i, requestCode);
	}
	
	 @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back is consumed here so that it closes with the same result code and exit animation
            // as the toolbar button.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
            	setResult (RESULT_OK);
				finish();
				overridePendingTransition(R.anim.stay, R.anim.zoom_out);
                return true;
            }
            return super.onKeyDown(keyCode, event);
     }
}
