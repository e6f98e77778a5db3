/*
 * Renders SummaryCustomer entries as two-part rows of the summary_customer layout: a title that
 * names the filter type and a box with the result count. Both parts are coloured by the entry's
 * type, the same type-to-colour pairing the detail list uses, but the title shows its colour only
 * while the entry is selected. The adapter counts and reads straight from the list it was built
 * with, and a tap passes the tapped entry to the registered listener.
 */
package icg.telecomanda.pantallas.customer.controls.summaryCustomer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.telecomanda.bussiness.entities.SummaryCustomer;
import icg.telecomanda.bussiness.types.ESummaryCustomerType;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class SummaryCustomerListAdapter extends ArrayAdapter<SummaryCustomer>
{
    private Activity context;
    private ArrayList<SummaryCustomer> lista;
    private OnSummaryCustomerClicked listener;
    
    public SummaryCustomerListAdapter(Activity context, int resource, ArrayList<SummaryCustomer> lista)
    {
        super(context, resource, lista);
        this.context = context;
        // Keeps the caller's list itself rather than a copy, so entries added through getLista
        // appear after the next notify.
        this.lista = lista;
    }
    public void setOnSummaryCustomerClickedListener(OnSummaryCustomerClicked listener)
    {
        this.listener = listener;
    }
    public int getCount()
    {
        return lista.size(); 
    }
    
    public long getItemId(int position)
    { 
        return 0;
    }
	
    /**
     * Reuses convertView and the holder in its tag when given, and inflates and looks up child
     * views only for a new row.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {  
        View item = convertView;
        LineaViewHolder holder;
     
        if(item == null)
        {
            LayoutInflater vi = context.getLayoutInflater();
            item = vi.inflate(R.layout.summary_customer, null);
                 
            holder = new LineaViewHolder();
            holder.titulo = (TextView)item.findViewById(R.id.titulo);
            holder.resultados = (TextView)item.findViewById(R.id.resultados);
            holder.rootLinea = (LinearLayout)item.findViewById(R.id.rootlinea);
            item.setTag(holder);
        }
        else
        {
        	holder = (LineaViewHolder)item.getTag();
                    
        }
        // With an empty list there is no entry to read, so the row is returned unfilled.
        if(lista.size() == 0) return item;


        final SummaryCustomer summaryCustomer = lista.get(position);

        // Replaces the listener a recycled row kept from its previous entry with one bound to this
        // position's entry.
        item.setOnClickListener(null); 
        item.setOnClickListener(new View.OnClickListener()
        {
           @Override
           public void onClick(View v) 
           {
        	   if(listener != null) listener.OnClicked(summaryCustomer);
           }
        });
        
        // Unselected entries get the plain filter_item title; selected ones get the coloured
        // variant for their type, and green for any type not listed.
        if(!summaryCustomer.isSelected())
        {
        	holder.titulo.setBackgroundResource(R.drawable.filter_item);
        }
        else
        {
	        switch(summaryCustomer.getType())
	        {
	        case ByCard:  holder.titulo.setBackgroundResource(R.drawable.filter_item_selected_orange);break;
	        case ByAlias: holder.titulo.setBackgroundResource(R.drawable.filter_item_selected_red);break;
	        case ByPhone: holder.titulo.setBackgroundResource(R.drawable.filter_item_selected_blue);break;
	        case ByCode: holder.titulo.setBackgroundResource(R.drawable.filter_item_selected_purple);break;
	        case ByNif: holder.titulo.setBackgroundResource(R.drawable.filter_item_selected_brown);break;
	        default: holder.titulo.setBackgroundResource(R.drawable.filter_item_selected_green);
	        }
        }
        // The results box is always coloured by type, whether the entry is selected or not.
        switch(summaryCustomer.getType())
        {
        case ByCard:  holder.resultados.setBackgroundResource(R.drawable.filter_item_orange);break;
        case ByAlias: holder.resultados.setBackgroundResource(R.drawable.filter_item_red);break;
        case ByPhone: holder.resultados.setBackgroundResource(R.drawable.filter_item_blue);break;
        case ByCode: holder.resultados.setBackgroundResource(R.drawable.filter_item_purple);break;
        case ByNif: holder.resultados.setBackgroundResource(R.drawable.filter_item_brown);break;
        default: holder.resultados.setBackgroundResource(R.drawable.filter_item_green);
        }
        
        // ByNone entries show an empty title.
        if(summaryCustomer.getType() == ESummaryCustomerType.ByNone)
        	holder.titulo.setText("");
        else
        	holder.titulo.setText(summaryCustomer.getTypeAsString());
        String value = "";
        // Counts above 100 are capped in the text: 150 shows >100 and 7 shows 7, while exactly 100
        // still shows 100. Each is followed by spacing and the localized text for the key
        // Resultados.
        if(summaryCustomer.getQuantity() > 100)
        	value = ">" + "100 " ; else  value = String.valueOf(summaryCustomer.getQuantity()) + "   ";
        holder.resultados.setText(value + Messages.messages.getString("Resultados"));
        
        return item;
    }

    /**
     * Returns the live list the adapter renders from.
     */
    public List<SummaryCustomer> getLista() 
    {
    	return lista;
    }
    
    private static class LineaViewHolder
    {
         private TextView titulo;
         private TextView resultados; 
         private LinearLayout rootLinea;
    }
}
