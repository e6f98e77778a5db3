/*
 * Binds AccountPayment items to rows of the account_payment layout, reusing recycled rows through
 * a view holder. Each row shows the reservation and comment, and the amount. Its background
 * reflects the item's selected flag. A tap sends the item to the registered
 * OnAccountPaymentClicked listener.
 */
package icg.telecomanda.pantallas.accountpayments;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.common.android.controls.core.SingleLineTextView;
import icg.telecomanda.bussiness.entities.AccountPayment;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class AccountPaymentsListAdapter extends ArrayAdapter<AccountPayment>{
	private Activity context;
	private ArrayList<AccountPayment> FLista;
	private OnAccountPaymentClicked listener; 
	
	public void setOnAccountPaymentClickedListener(OnAccountPaymentClicked listener){
		this.listener = listener;
	}	
	
	public AccountPaymentsListAdapter(Activity context, int textViewResourceId, ArrayList<AccountPayment> objects) {
		super(context, textViewResourceId, objects);
		
		this.context = context;
		this.FLista = objects;
	}

	@Override
	public int getCount() {
		return FLista.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LineaViewHolder holder;
		View rowView = convertView;
		// A new row is inflated only when there is no recycled view; otherwise the holder stored
		// in its tag is reused.
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.account_payment, null);
			holder = new LineaViewHolder();
			holder.descripcion = (SingleLineTextView)rowView.findViewById(R.id.descripcion);
			holder.importe = (TextView)rowView.findViewById(R.id.importe);
			holder.rootLinea = (LinearLayout)rowView.findViewById(R.id.rootlinea);
			
			rowView.setTag(holder);
		}else{
			holder = (LineaViewHolder) rowView.getTag();
		}
		
        // Guards against an empty list, returning the row unbound.
        if (FLista.size() == 0)
        	return rowView;
		
		final AccountPayment accountPayment = FLista.get(position);
		
		//Eliminar los eventos de la vista
		rowView.setOnClickListener(null);
		//Registrar el evento click de la pantalla
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.OnClicked(accountPayment);
				}				
			}
		});
		
		// The background is set on every bind because a recycled row still carries the previous
		// item's state.
		if (accountPayment.isSelected()){
			holder.rootLinea.setBackgroundResource(R.drawable.list_item_selected);
		}else{
			holder.rootLinea.setBackgroundResource(R.drawable.list_item);
		}
		
		holder.descripcion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		
		//Para asociar una RESERVA sin necesidad de crear una nueva COLUMNA RESERVA en la tabla de entregas a cuenta, le concateno la reserva delante del COMENTARIO.
		//texto = "Reserva COMENTARIO"
		holder.descripcion.setText(accountPayment.getReserva() + (accountPayment.getReserva().trim().length() > 0 ? " " : "") + accountPayment.getComentario());
		
		holder.importe.setText(accountPayment.getImporte().toString());

		return rowView;
	}
	
	@Override
	public long getItemId(int pos) {
		// Every item reports id 0.
		return 0;
	}
	
	public List<AccountPayment> getLista(){
		return this.FLista;
	}
	
	private static class LineaViewHolder{
		private LinearLayout rootLinea;
		private SingleLineTextView descripcion;
		private TextView importe;
	}

}
