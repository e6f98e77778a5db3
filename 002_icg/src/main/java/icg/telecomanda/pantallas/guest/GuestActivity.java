/*
 * Shows the guests of a hotel room and returns the one the user taps to the calling activity.
 * navigate stores the hotel, room, associated unit and preselected customer code in static fields
 * before starting the activity, and createContent reads them when it asks the controller for guest
 * lines. The controller answers through onFinishInit or onMessage. Both run their work on the UI
 * thread, and either one dismisses the loading progress that onCreate shows.
 */
package icg.telecomanda.pantallas.guest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.controllers.guest.IGuestController;
import icg.telecomanda.bussiness.controllers.guest.OnGuestControllerListener;
import icg.telecomanda.bussiness.entities.GuestLine;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.guest.layout.IGuestLayoutController;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class GuestActivity extends TelecomandaActivity implements OnCommandListener, OnGuestClicked, OnGuestControllerListener
{
    private Activity context;
	@Inject
	private IGuestController controller;
	@Inject
	private IGuestLayoutController layoutcontroller;
		
	//Componentes visuales 
	private GuestMainMenu menu;
	private GuestList lineas;
    /**
     * These are shared by every instance and written only by navigate, so they hold the values
     * from its last call.
     */
    public static int hotelId;
    public static int roomId;
    public static String associatedUnit = "";
    /**
     * -1 means no guest is preselected; onFinishInit marks a line only when this value is above 0.
     */
    public static int codCliente = -1;
		
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.zoom_in, R.anim.stay);
		Progress.showMessage("Cargando");
		
         context = GuestActivity.this;
        setContentView(R.layout.guests);
		
		createContent();
		registerEvents();
		applyLayout();
    }

    //Creación del contenido
    private void createContent()
    {
 		menu = (GuestMainMenu) findViewById(R.id.guestMainMenu);		
		lineas = (GuestList) findViewById(R.id.listaGuest);
		lineas.setContext(this);
		lineas.setOnGuestClickedListener(this);
        controller.setOnGuestControllerListener(this);

        // The list starts empty and is shown at once; the real lines arrive later through
        // onFinishInit.
        List<GuestLine> list = new ArrayList<GuestLine>();
        controller.setGuestAndAdapter(list);
        controller.getGuestLines(hotelId,roomId, associatedUnit);

        lineas.update(list);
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

    /**
     * The statics are set before startActivityForResult so they are in place when onCreate runs;
     * the caller gets the result back with requestCode.
     */
    public static void navigate(Activity context, int hId, int rId, String associatedRoom, int code, int requestCode) {
        Intent intent = new Intent(context, GuestActivity.class);
        GuestActivity.hotelId = hId;
        GuestActivity.roomId = rId;
        GuestActivity.associatedUnit = associatedRoom;
        GuestActivity.codCliente = code;
        context.startActivityForResult(intent, requestCode);
    }
    
	@Override
	public void onCommand(Object sender, int commandId) 
	{
		// Id 1 is the only button GuestMainMenu adds, and the back key also routes here.
		if (commandId == 1)
		{
			//Cerrar
			setResult(Activity.RESULT_OK);
			finish();
			this.overridePendingTransition(R.anim.stay, R.anim.zoom_out);
		}
	}

	@Override
	public void OnClicked(GuestLine Linea) 
	{
		//Seleccionó la línea
		Intent returnIntent = new Intent();
		// The chosen guest is returned as CODCLIENTE and OCUPANTE extras; only this path attaches
		// data to the result.
		returnIntent.putExtra("CODCLIENTE", Linea.getCodCliente());
		returnIntent.putExtra("OCUPANTE", Linea.getOcupante());		
		setResult(Activity.RESULT_CANCELED, returnIntent);
	    finish();
		this.overridePendingTransition(R.anim.stay, R.anim.zoom_out);
	}

	@Override
	public void onMessage(final String msg, TMessage tMessage) 
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				Progress.dismiss();
				ShowError.setOnShowErrorListener(null);
				ShowError.ShowMsgError(context, msg);
			}
		});
	}

	@Override
	public void onFinishInit(final List<GuestLine> lineas)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				controller.setGuestAndAdapter(lineas);
                // Only the first line whose customer code matches is marked. For example,
                // codCliente 12 highlights the first line with code 12, and the loop stops there.
                if (codCliente>0)
                    for (int i=0; i<controller.getLines().size(); i++)
                        if (controller.getLines().get(i).getCodCliente()==codCliente)
                        {
                            controller.getLines().get(i).setSelected(true);
                            break;
                        }
				// Rebuilds the list adapter from the controller's lines so the highlight is drawn.
				GuestActivity.this.lineas.update(controller.getLines());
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
	    return super.onKeyDown(keyCode, event);
	}

}
