/*
 * Shows the choice between paying in the original currency or the converted one, built from a
 * DCCCallbackResponse handed over by navigate. navigate stores the response in a static field and
 * starts the activity. onCreate then builds the views, wires the events, lays them out and fills
 * two rows from that response. Tapping a row selects it, and tapping the selected row again or
 * pressing OK finishes. The result carries whether the chosen row is the main currency.
 */
package icg.telecomanda.pantallas.tef;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.gateway.entities.CallbackResponse;
import icg.gateway.entities.DCCCallbackResponse;
import icg.telecomanda.bussiness.entities.CurrencyItem;
import icg.telecomanda.controls.form.Form;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.tef.controls.detailCurrency.DetailCurrencyList;
import icg.telecomanda.pantallas.tef.controls.detailCurrency.OnDetailCurrencyClicked;
import icg.telecomanda.pantallas.tef.layout.ICurrencyItemLayoutController;

import java.util.ArrayList;
import java.util.List;

public class CurrencyItemActivity extends TelecomandaActivity implements OnCommandListener {

    @Inject
    ICurrencyItemLayoutController layoutController;

    private CurrencyItemMainMenu menu;
    private Form titulo;
    private DetailCurrencyList detail;
    
    /**
     * Shared between navigate and the new instance because the intent carries no extras. It must
     * be a DCCCallbackResponse, or the casts in createContent and initialize throw
     * ClassCastException.
     */
    private static CallbackResponse lcallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // createContent must run first. registerEvents reaches the adapter that createContent's
        // detail.update creates, and initialize relies on that adapter as well.
        createContent();
        registerEvents();
        applyLayout();
        initialize();
    }

    private void initialize() {

        detail.clearAll();

        // Row one is the original amount, marked as main and preselected. Row two is the converted
        // amount with its rate, commission and entity details.
        DCCCallbackResponse lcb = (DCCCallbackResponse) lcallback;

        List<CurrencyItem> datos = new ArrayList<CurrencyItem>();

        CurrencyItem det = new CurrencyItem();
      
        det.setAmountAsString(lcb.getOriginalAmount() + " " + lcb.getOriginalCurrency());
        det.setMainCurrency(true);
        det.setSelected(true);
        datos.add(det);

        det = new CurrencyItem(); //change

        det.setAmountAsString(lcb.getCurrencyChangeAmount() + " " + lcb.getCurrencyChangeSymbol());
        det.setCurrency(lcb.getCurrencyChangeCode());
        // This overload stores the original currency code on the converted row. The adapter
        // appends it to the EX.RATE line.
        det.setMainCurrency(lcb.getOriginalCurrency());
        det.setCommission(lcb.getPercentageComission() + "%");
        det.setExchangeRateWithCommission(lcb.getCurrencyRateWithComission());
        det.setNameEntAct(lcb.getNameEntTermAct());
        datos.add(det);
        
        // Replaces both the adapter's own list and the ArrayAdapter storage with the two rows.
        detail.setLista((ArrayList<CurrencyItem>)datos);


    }

    private void createContent() {

        menu = new CurrencyItemMainMenu(this, null);
        addView(menu);

        titulo = new Form(this, null);
        addView(titulo);

        
        TextView tv = titulo.addLabel(15, 20, 15, Messages.messages.getString("Moneda").toUpperCase(), 400);
        tv.setTextSize(30);

        DCCCallbackResponse callb = (DCCCallbackResponse) lcallback;
        String txt = "CHOOSE A CURRENCY: YOU HAVE THE CHOICE OF PAYING THE BILL IN EITHER " + callb.getOriginalCurrency() +
        	" OR " +callb.getCurrencyChangeSymbol();
        TextView lblInromation = titulo.addLabel(15, 20, 50, txt, 450);
        lblInromation.setTextSize(16);
        lblInromation.setTextColor(0xff414141);

        detail = new DetailCurrencyList(this, null);
        addView(detail);

        // Binds an empty adapter so that later calls on detail have an adapter to act on.
        List<CurrencyItem> datos = new ArrayList<CurrencyItem>();
        detail.update(datos);

    }

    private void registerEvents() {

        menu.setOnCommandListener(this);

        detail.setOnDetailCurrencyClickedListener(new OnDetailCurrencyClicked() {

            @Override
            public void OnClicked(CurrencyItem det) {
                // A tap on the row that is already selected confirms it. A tap on any other row
                // moves the selection: it clears every flag, marks this row, then redraws so the
                // check image follows.
                if (det.isSelected()) {
                    finishResult(det);
                } else {
                    detail.unselectedAll();
                    det.setSelected(true);
                    detail.notifyDataSetChanged();
                }
            }
  
        });
    }

    @Override
    protected void layout() {

        layoutController.lay(menu);
        layoutController.lay(titulo);
        layoutController.lay(detail);
    }

    /**
     * The result comes back through the caller's onActivityResult with this requestCode.
     */
    public static void navigate(Activity activity, int requestCode, CallbackResponse obj) {
        Intent intent = new Intent(activity, CurrencyItemActivity.class);
        lcallback = obj;
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is routed as command 0, which onCommand ignores, so the key is consumed and the
        // screen stays open.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onCommand(null, 0);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCommand(Object sender, int command) {
        // Command 1 is the OK option of CurrencyItemMainMenu. If no row is selected, getSelected
        // returns a fresh CurrencyItem.
        if (command == 1) {
            finishResult(detail.getSelected());
        }
    }

	/**
	 * The result code is RESULT_CANCELED whichever row was chosen, so the caller can tell the
	 * choice only from the ISMAINCURRENCY extra.
	 */
	protected void finishResult(CurrencyItem cur) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("ISMAINCURRENCY", cur.isMainCurrency());

        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

}
