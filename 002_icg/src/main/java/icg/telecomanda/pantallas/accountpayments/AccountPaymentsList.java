/*
 * A ListView that owns an AccountPaymentsListAdapter and reports which payments are selected. Call
 * setContext and setOnAccountPaymentClickedListener before update, because update passes both into
 * the new adapter. notifyDataSetChanged and getSelectedAccountPayments use that adapter, so they
 * throw NullPointerException if update has not run.
 */
package icg.telecomanda.pantallas.accountpayments;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import icg.telecomanda.bussiness.entities.AccountPayment;

import java.util.ArrayList;
import java.util.List;

public class AccountPaymentsList extends ListView {

	private Activity context;
	private OnAccountPaymentClicked listener;
	private AccountPaymentsListAdapter adapter;
	
	public AccountPaymentsList(Context context) {
		super(context);
	}
	
	public AccountPaymentsList(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public AccountPaymentsList(Context context, AttributeSet attrs, int defaultStyle){
		super(context, attrs, defaultStyle);
	}
	
	public void setOnAccountPaymentClickedListener (OnAccountPaymentClicked listener) {
		this.listener = listener;
	}
	
	public void setContext(Activity context){
		this.context = context;
	}
	
	public void update(List<AccountPayment> entregas) {
		// Resource id 0 is passed because the adapter inflates its own row layout instead of using
		// ArrayAdapter's text view.
		adapter = new AccountPaymentsListAdapter(this.context, 0, (ArrayList<AccountPayment>)entregas);
		
		adapter.setOnAccountPaymentClickedListener(this.listener);
		this.setAdapter(adapter);
	}
	
	public void notifyDataSetChanged(){
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns a new list in the adapter's order, empty when nothing is selected.
	 */
	public List<AccountPayment> getSelectedAccountPayments(){
		List<AccountPayment> selectedLineas = new ArrayList<AccountPayment>();
		List<AccountPayment> lineas = adapter.getLista();
		
		for(AccountPayment linea : lineas){
			if (linea.isSelected()){
				selectedLineas.add(linea);
			}
		}
		
		return selectedLineas;
	}
}
