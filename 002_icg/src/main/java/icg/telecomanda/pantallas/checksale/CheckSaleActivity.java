/*
 * Shows a ticket's lines and its computed total, and lets the user accept or reject it. navigate
 * stores the ticket in a static field, and onCreate reads that field to build the lines view and
 * to start the total calculation. A worker thread fetches the total metadata, derives the amount
 * to show, and posts the formatted string to the PTotal view. The menu's two commands close the
 * screen with result code 1 or 0.
 */
package icg.telecomanda.pantallas.checksale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TotalMetadata;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.utils.Importes;
import icg.telecomanda.bussiness.webservice.interfaces.ITotalWebService;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.controls.ticket.LinesTicket;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.pantallas.updatesell.PTotal;
import icg.telecomanda.pantallas.updatesell.layout.IUpdateSellLayoutController;
import icg.telecomanda1.R;

public class CheckSaleActivity extends TelecomandaActivity {

	private CheckSaleMainMenu menu;
	/**
	 * This field is static so navigate can hand the ticket over without putting it in the Intent.
	 * It must be set before the activity is created, and every instance shares it.
	 */
	private static Ticket ticket;
	private LinesTicket lineas;
	@Inject
	private IUpdateSellLayoutController layoutController;
	private PTotal infoTotal;
	@Inject
	private ITotalWebService totalizarTiquet;
	@Inject
	private TelecomandaConfig configTelecomanda;
	
	
	public static void navigate(Activity activity, Ticket ticket, int requestCode) {
		
		Intent myIntent = new Intent(activity, CheckSaleActivity.class);
		CheckSaleActivity.ticket = ticket;
		
		activity.startActivityForResult(myIntent, requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//El teclado no redimensiona ni desplaza el layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		overridePendingTransition(R.anim.zoom_in, R.anim.stay);
		// Views are created first so registerEvents can attach to menu and layout can place them.
		// setTotal runs last so infoTotal already exists when the result is posted back.
		createContent();
		registerEvents();
		applyLayout();
		setTotal();
	}
	
	private void createContent(){
		
		menu = new CheckSaleMainMenu();
		addView(menu);
		lineas = new LinesTicket(this, null, ticket, configTelecomanda.getTimesList());
		addView(lineas);
		infoTotal = new PTotal();
		addView(infoTotal);
	}
	
	@Override
	protected void layout() {
		layoutController.lay(menu);
		layoutController.lay(lineas);
		layoutController.lay(infoTotal);
	}
	
	private void registerEvents(){
		
		menu.setOnCommandListener(new OnCommandListener() {
			
			@Override
			public void onCommand(Object sender, int command) {
				
				// Command 1 finishes with result code 1 and command 2 with result code 0. Any
				// other id is ignored.
				switch(command){
				case 1:
					finish(1);
					break;
				case 2:
					finish(0);
					break;
				}
			}
		});
	}
	
	private void setTotal(){
		
		Progress.showMessage("Cargando");
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				final String sTotal;
				
				try{
					TotalMetadata details = totalizarTiquet.loadMetadata(ticket, false, null, -1, false, false);
					Amount total;
					
					// When prices include tax, the full amount is kept; otherwise tax is removed
					// first. Tip and cargosDtos are then subtracted in both cases. For example,
					// amount 12.10, tax 2.10, tip 1.00 and cargosDtos 0.50 with tax excluded gives
					// 10.00 - 1.00 - 0.50 = 8.50.
					if (ticket.getHeader().getSaleRate().isTaxIncluded())
						total = new Amount(details.getAmount().toBigDecimal(), details.getAmount().getCurrency());
					else	
						total = new Amount(details.getAmount().subtract(details.getTaxAmount()).toBigDecimal(), details.getAmount().getCurrency());
					
					total = total.subtract(details.getTipAmount());
					total = total.subtract(details.getCargosDtos());
					
					sTotal = Importes.getImporteWithMask(total.toBigDecimal(), total.getCurrency().getMask());

					// The view update and Progress.dismiss are posted to the UI thread because
					// this code runs on the worker thread.
					CheckSaleActivity.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							infoTotal.setImporte(sTotal);
							Progress.dismiss();
						}
					});
				}
				catch(Exception ex){
					CheckSaleActivity.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Progress.dismiss();
						}
					});
				}
			}
		});
		t.start();
	}
	
	@Override
	protected void onActivityResponse(int requestCode, int resultCode, Intent data) {

	}
	
	private void finish(int resultCode){
		
		setResult(resultCode);
		finish();
		overridePendingTransition(R.anim.stay, R.anim.zoom_out);
	}
	
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event){
		
		// Back finishes without calling setResult, so the caller gets Android's default
		// RESULT_CANCELED (0). That is the same code as command 2, and the closing animation is
		// the same too.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			
			finish();
			overridePendingTransition(R.anim.stay, R.anim.zoom_out);
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
}
