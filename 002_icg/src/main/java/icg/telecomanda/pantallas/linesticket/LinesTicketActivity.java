/*
 * Lets the user pick ticket lines from a list that navigate hands over through static fields,
 * toggling a line's selection on each click. Selected lines collect in ticketLinesSelected.
 * Accepting, or reaching the max limit, stores that list in LargeDataRequest and finishes.
 * navigate must run before the activity is created, because onCreate reads the static lines
 * straight away.
 */
package icg.telecomanda.pantallas.linesticket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.entities.LargeDataRequest;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.controls.ticket.LinesTicket;
import icg.telecomanda.controls.ticket.OnLineClicked;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.pantallas.linesticket.layout.ILinesTicketLayoutController;
import icg.telecomanda1.R;

import java.util.ArrayList;

public class LinesTicketActivity extends TelecomandaActivity implements OnLineClicked 
{
	private LinesTicketMainMenu menu; 
	private LinesTicket lineas;
	@Inject 
	private ILinesTicketLayoutController layoutController;
	private ArrayList<TicketLine> ticketLinesSelected;
	@Inject private TelecomandaConfig configTelecomanda;  
	
	/**
	 * Static so navigate can pass the lines without putting them in the Intent, which means every
	 * instance shares the same list objects as the caller.
	 */
	private static ArrayList<TicketLine> ticketLines;
	private boolean clickEvent;
	/**
	 * A max of zero or less means there is no limit. selectedUnits counts units already chosen
	 * before this screen opened, truncated from a double in navigate (2.7 becomes 2).
	 */
	private static int max, selectedUnits;
	
    // Comandos del menú
	public static final int ACEPTAR = 1;
	public static final int CANCELAR = 2;

	public static final String SELECTEDUNITS = "SELECTEDUNITS";
	public static final String MAX = "MAX";
	public static final String TICKETLINES = "TICKETLINES";
	public static final String TICKETLINESSELECTED = "TICKETLINESSELECTED";

	@Override    
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);   
		
		overridePendingTransition(R.anim.zoom_in, R.anim.stay); //activity zoom in
		
		ticketLinesSelected = new ArrayList<TicketLine>();
		// Clears any selection flags left on the shared line objects from an earlier visit, so the
		// list starts empty and matches the new, empty ticketLinesSelected.
		deselectLines();
		clickEvent = false;
		
		createContent(); 
		registerEvents();
		applyLayout();
	}
	
	private void createContent()
	{
		menu = new LinesTicketMainMenu(this, null);
		addView(menu);
		lineas = new LinesTicket (this, null, ticketLines, configTelecomanda.getTimesList()); 
		addView(lineas);
	}

	private void registerEvents()
	{
		lineas.setOnLineClickedListener(this); 
		
        menu.setOnCommandListener(new OnCommandListener ()
		{
			@Override
			public void onCommand(Object sender, int commandId) 
			{
				if (commandId == ACEPTAR)
					responseOk();
				else if (commandId == CANCELAR)
				{
					setResult(Activity.RESULT_OK);
					finish();
					overridePendingTransition(R.anim.stay, R.anim.zoom_out);
				}
			}
		});
	}

	private void responseOk ()
	{
		Intent intent = new Intent(); 
		intent.putExtras(getBundle());
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
		overridePendingTransition(R.anim.stay, R.anim.zoom_out);
	}
	
	private Bundle getBundle ()
	{
		Bundle bundle = new Bundle ();
		
		// Only the integer returned by setLargeData goes into the bundle, not the lines
		// themselves.
		bundle.putInt(TICKETLINESSELECTED, LargeDataRequest.get().setLargeData(ticketLinesSelected));
	
		return bundle;	
	}
	
	private void clicked (TicketLine line)
	{
		//Evitamos los clicks rápidos 
		if (clickEvent)
			return;
		
		// Stays true when the limit is reached, because the early return below skips the reset, so
		// clicks arriving while the activity finishes are ignored.
		clickEvent = true;
		
		line.switchSelection();
		// Refreshes right after the toggle so the row shows its new state before the selected list
		// is updated.
		updateLinesView(false);
		
		if (line.getSelected())
			ticketLinesSelected.add(line);
		else  
		{
			// The check for -1 guards against deselecting a line that was never added.
			int index = ticketLinesSelected.indexOf(line);
			if (index != -1)
				ticketLinesSelected.remove(index);
		}

		if (max > 0)
		{
			// For example, with max 5 and selectedUnits 3, selecting a second line gives 2 + 3 =
			// 5, so the screen answers at once without waiting for OK.
			if (ticketLinesSelected.size() + selectedUnits >= max)
			{
				responseOk();
				return;
			}
		}
		
		clickEvent = false;
	}
	
	@Override
	protected void layout()
	{
		layoutController.lay(menu);
		layoutController.lay(lineas);
	}

	private void updateLinesView(boolean allLines) 
	{
		//Refresh de la lista
		lineas.getCustomAdapter().notifyDataSetChanged();
	}
	
	public static void navigate(Activity activity, int requestCode, ArrayList<TicketLine> ticketLines, double selectedUnits, int max) 
	{
		//Guardamos las líneas del ticket para la nueva actividad.
		Intent intent = new Intent(activity, LinesTicketActivity.class);
		LinesTicketActivity.max = max;
		LinesTicketActivity.selectedUnits = (int) selectedUnits;
		LinesTicketActivity.ticketLines = ticketLines;

		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void OnClicked(TicketLine ticketLine) {
		clicked(ticketLine);
	}
	
	// Deteccion del boton de volver atras
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			finish();
			overridePendingTransition(R.anim.stay, R.anim.zoom_out);
			return true;
		}     
		
		return super.onKeyDown(keyCode, event);
	}

	private void deselectLines()
	{
		// Throws if ticketLines is null, so navigate must have set it.
		for (TicketLine line: ticketLines)
			line.setSelected(false);
	}
}
