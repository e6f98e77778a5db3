/*
 * Runs the automatic sale screen: a toolbar plus two large buttons. One starts a new sale on the
 * first free table of the configured room, and the other repeats the previous sale. Both paths end
 * in a table lock request to the table-selection controller. Its onTableLocked callback opens the
 * sell screen once, guarded by bVentaIniciada until onTableUnLocked clears it. When a REQUEST_SALE
 * result returns, tables are unlocked and their states reloaded. Most other table-selection
 * callbacks have empty bodies here.
 */
package icg.telecomanda.pantallas.autoMode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.controllers.automode.IAutoModeController;
import icg.telecomanda.bussiness.controllers.tablesellection.ITableSelectionController;
import icg.telecomanda.bussiness.controllers.tablesellection.ITableSelectionControllerListener;
import icg.telecomanda.bussiness.entities.AccountSubtotal;
import icg.telecomanda.bussiness.entities.Currency;
import icg.telecomanda.bussiness.entities.InfoHabSihot;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketsCollection;
import icg.telecomanda.bussiness.types.ECommandOperation;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.autoMode.layout.IAutoModeLayoutController;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.sales.SalesActivity;
import icg.telecomanda.pantallas.sell.SellActivity;
import icg.telecomanda.tefs.baxi.BaxiController;
import icg.telecomanda.tefs.baxi.TefBaxi;
import icg.telecomanda1.R;

public class AutoModeActivity extends TelecomandaActivity implements  OnCommandListener, ITableSelectionControllerListener
{
	private MainMenuAutoMode menu;
    /**
     * Set when onTableLocked opens the sell screen and cleared by onTableUnLocked. While it is
     * true, further lock callbacks do not open another sale.
     */
    private boolean bVentaIniciada;
    /**
     * Only this request code is handled in onActivityResponse, where tables are unlocked and
     * reloaded. Results for REQUEST_SALES, used by the sales-list option, get no action there.
     */
    private static final int REQUEST_SALE = 0;
    private static final int REQUEST_SALES = 1;
    private AutoModeActivity context;
    private Button botonNuevaVenta;
    private Button botonRepetirVenta;
    /**
     * Root of the inflated automode layout. The two action buttons are looked up inside it, and
     * the layout controller sizes it.
     */
    private View v;    
    
    /**
     * Each button's view id is set to one of these ordinals, so the touch listener can map a view
     * back to its action with ACTION.values()[v.getId()].
     */
    private enum ACTION { NUEVA_VENTA_AUTO, REPETIR_VENTA_AUTO };
    private View.OnTouchListener touchListener;
    
    @Inject
    private IAutoModeController controller;
    @Inject
    private ITableSelectionController tableSelecController;
    @Inject
    private IAutoModeLayoutController layout;
    @Inject
    private TelecomandaConfig configTelecomanda;
    @Inject
    private TefBaxi tefBaxi;
    
	public static void navigate(Activity activity, int request) 
    {
        activity.startActivityForResult(new Intent(activity, AutoModeActivity.class), request);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.zoom_in, R.anim.stay);
		context=this;
		// registerEvents must run before the buttons are wired below, since it creates
		// touchListener; running it later would attach a null listener.
		createContent();
		applyLayout();
		registerEvents();
        bVentaIniciada=false;
        
        // This activity receives the table-selection callbacks. The progress message shown next is
        // dismissed in onSalaLoaded once the room of the enter-table mode has loaded.
        tableSelecController.setOnControllerTableSellectionListener(this);        
        Progress.showMessage("Cargando");
        tableSelecController.loadSala(configTelecomanda.getEnterTableMode().getRoom().getRoomId());
        
        menu.setOnCommandListener(this);        

        botonNuevaVenta = (Button)v.findViewById(R.id.botNuevaVenta);
        botonNuevaVenta.setBackgroundDrawable(getResources().getDrawable(R.drawable.visor2));
        botonNuevaVenta.setText(Messages.messages.getString("NuevaVentaAuto"));
        // Replacing the layout id with the ordinal lets onAction be chosen from the id. After
        // this, findViewById with R.id.botNuevaVenta no longer finds the button.
        botonNuevaVenta.setId(ACTION.NUEVA_VENTA_AUTO.ordinal());
        botonNuevaVenta.setOnTouchListener(touchListener);
        
        botonRepetirVenta = (Button)v.findViewById(R.id.botRepetirVenta);
        botonRepetirVenta.setBackgroundDrawable(getResources().getDrawable(R.drawable.visor2));
        botonRepetirVenta.setText(Messages.messages.getString("RepetirVentaAuto"));
        botonRepetirVenta.setId(ACTION.REPETIR_VENTA_AUTO.ordinal());
        botonRepetirVenta.setOnTouchListener(touchListener);        
       
	}

	@Override
	protected void layout() 
	{
		layout.lay(menu);
		layout.layLinearOpciones(v);
	}
	
	
	private void createContent()
	{
		this.menu = new MainMenuAutoMode(this, null);
		addView(menu);

		LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = inflater.inflate(R.layout.automode, null);
		addView(v);
	  }	
	
	private void registerEvents()
	{
		// One listener serves both buttons. It swaps in the hover drawable on press, restores the
		// normal drawable on release and consumes every event by returning true.
		touchListener = new View.OnTouchListener() 
    	{
    		@Override
    		public boolean onTouch(View v, MotionEvent event) 
    		{				
                v.performClick();
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:

                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.visor2_hover));
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.visor2));
                        // Coordinates are relative to the button. On a 200 by 80 button, a release
                        // at x 10, y 5 passes the bounds test, while y -3 only restores the
                        // drawable.
                        float x = event.getX();
                        float y = event.getY();
                        // only act when the touch is released inside the button
                        if ((y <= v.getHeight() && y >= 0) && (x <= v.getWidth() && x >= 0))
                            onAction(ACTION.values()[v.getId()]);
                        break;
                }
                return true;

    		} // onTouch
    	};
	}
	
    @Override
    public void onCommand(Object source, int actionId)
    {
        // Only commands from the toolbar are acted on: 1 exits with RESULT_CANCELED, and 2 opens
        // the sales list with an empty string argument.
        if (source == menu)
        {
            switch (actionId)
            {
                case 1:
                	setResult(RESULT_CANCELED);
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.zoom_out);
                    break;
                case 2:
                	Progress.dismiss();
                	SalesActivity.navigate(this, REQUEST_SALES, "");
                    break;                  
            }
        }
    }    
    
	@Override
	protected void onActivityResponse(int requestCode, int responseCode, Intent data) 
	{
        switch (requestCode)
        {
            case REQUEST_SALE:
            	// Tables are unlocked and their states reloaded whatever the result. Only a
            	// cancelled result that carries extras can raise the CashDro warning.
            	tableSelecController.unlockTablesAsync(true);
            	tableSelecController.loadEstadoMesas(true, true);
            	if ( (responseCode==RESULT_CANCELED) && ( data!=null) ) 
            	{
	            	if (data.hasExtra("ENVIADOACASHDRO"))
	            	{
	            		/* true si se ha enviado a cashDro. false si el cash-tag no se ha enviado a CashDro	*/
	            		if (data.getBooleanExtra("ENVIADOACASHDRO", false)==true) 	            	
	            			ShowError.ShowMsgWarning(context, Messages.messages.getString("Atencion"),Messages.messages.getString("MinutaEnviadaACashDro"));	            		
         	
	            	}
            	}
	            break;       
        }
    }    
    
	@Override
	public void onTableLocked(int idMesa) 
	{
        // Ignores repeated lock callbacks while a sale is open, so one automatic sale opens the
        // sell screen only once.
        if (bVentaIniciada)
        	return;
        
        // Opens the sell screen on the locked table in the configured room. It passes the room
        // description and whether the controller is repeating the previous sale.
        SellActivity.request(0, configTelecomanda.getEnterTableMode().getRoom().getRoomId(), idMesa, tableSelecController.getSala().getSala().getDescription(), 0, controller.getIsRepetirVenta());
        bVentaIniciada = true;

	}

	@Override
	public void onTableUnLocked() 
	{
		// Clearing the flag lets the next table lock open a new sale.
		runOnUiThread(new Runnable() 
        {
            @Override
            public void run() 
            {
                bVentaIniciada = false;
            }
        });		
	}

	@Override
	public void onAskFirstFreeTable(final int iIdTable) 
	{
		runOnUiThread(new Runnable() 
        {
            @Override
            public void run() 
            {
        		// -1 means no free table was found in the room, so only a warning is shown.
        		// Otherwise the controller prepares the automatic sale before the table is locked,
        		// and the lock callback opens the sell screen.
        		if (iIdTable != -1)
        		{
	            	controller.NuevaVentaAuto(iIdTable);
	            	tableSelecController.lockTableAsync(iIdTable);
                }
                else
                	ShowError.ShowMsgWarning(context, Messages.messages.getString("NuevaVentaAuto"),Messages.messages.getString("NoMesaLibre"));
            }
        });
	}

	@Override
	public void onSalaLoaded() 
	{
        Progress.dismiss();
	}
    

    @Override
    public void onMessage(String msg, TMessage tMessage)
    {
        // Copied into a final local so the anonymous Runnable can read it.
        final String sMsg= msg;
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Progress.dismiss();
                ShowError.ShowMsgWarning(context,Messages.messages.getString("Atencion"),sMsg);
            }
        });
    }	   
	
    private void onAction(ACTION a)
    {
    	int id_mesa;
        switch ( a )
        {
	        case NUEVA_VENTA_AUTO:
	        	// Asks for the first free table asynchronously; the answer arrives in
	        	// onAskFirstFreeTable.
	        	tableSelecController.getFirstFreeTable(configTelecomanda.getEnterTableMode().getRoom().getRoomId());
	            break;
	        case REPETIR_VENTA_AUTO:
	        	// RepetirVentaAuto returns the table id to reuse, or -1, which only shows the
	        	// warning keyed OperacionNoAplicableSinLineas.
	        	id_mesa=controller.RepetirVentaAuto();
	            if (id_mesa==-1)
	            	ShowError.ShowMsgWarning(this, Messages.messages.getString("RepetirVentaAuto"), Messages.messages.getString("OperacionNoAplicableSinLineas"));
	            else
	            {
	            	// Locking the table leads to onTableLocked, which opens the sell screen. The
	            	// progress message shown here stays up until a callback such as
	            	// onDismissProgress or onMessage dismisses it.
	            	tableSelecController.lockTableAsync(id_mesa);
	                Progress.showMessage("Cargando");
	            }	
	            break;
        }
    }	
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // Back behaves like the toolbar exit button, closing with RESULT_CANCELED and the zoom-out
        // animation.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            onCommand(menu, 1);
            return true;
        }
 
        return super.onKeyDown(keyCode, event);
    }    
    
    @Override
    public void onPrintBaxi(String sJson)
    {
        // Builds the Baxi payload from the given JSON with a new default Currency and sends it
        // through BaxiController.
        String items = tefBaxi.generarJSON(sJson, new Currency());
        BaxiController.clickedSendJson(items);
    }      
    
	/**
	 * From here on, every callback except onDismissProgress and onFinishReimprimir has an empty
	 * body, so this screen does not react to them.
	 */
	@Override
	public void onEnlaceRegimenHotel(int idTable) 
	{		
	}

	@Override
	public void onAskDesign(Ticket ticket, boolean allowSend) 
	{		
	}

	@Override
	public void onAskCustomer(Ticket tiket,	PrintDesign printDesign, boolean checkPrepare) 
	{		
	}

	@Override
	public void onSelectAccountPayments(AccountSubtotal subtotal) 
	{		
	}

	@Override
	public void onStartOperation() 
	{		
	}

	@Override
	public void onEndOperation() 
	{		
	}

	@Override
	public void onAskClientIdMinuta(TicketsCollection tickets,	ECommandOperation operation, int sharedTableId,	PrintDesign printDesign) 
	{		
	}

	@Override
	public void onErrorPrinting(String message, String idPrinters) 
	{		
	}

	@Override
	public void onDismissProgress() 
	{
        // Posted to the UI thread, like the other callbacks here that touch views.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Progress.dismiss();
            }
        });        
	}

	@Override
	public void onFinishReimprimir() 
	{
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Progress.dismiss();
            }
        });        		
	}

	@Override
	public void onLoadInfoHabSihot(InfoHabSihot infoHabSihot) {
		
	}

	
	@Override
	public void resetVentaIniciada() {
	
	}

	@Override
	public void onEstadosMesasLoaded(boolean acquireTablesTo) {
		
	}

	@Override
	public void onLoadEstadoMesasFinished(boolean informarDeMesasEnCaso) {
		
	}
	
	@Override
	public void onRefreshNeeded() 
	{
		
	}

	@Override
	public void onTableStateDeleted(int idMesa) {
		
	}

	
	@Override	
	public void onIdTableAlias(int idTable, int idAlias) {
		
	}

	@Override
	public void onTableValidated(int tableId) {		
	}

	@Override
	public void onEstadosMesasLoaded(boolean showMessageIfTimeoutError,boolean dismissProgressWhenFinish) {		
	}

	@Override
	public void onInventBeforeFirstSell() {
	
	}

	@Override
	public void onRegimenHotel(boolean isRegimenHotel) {
		
	}

	@Override
	public void onMarcharOrden(int result) {
	}

}
