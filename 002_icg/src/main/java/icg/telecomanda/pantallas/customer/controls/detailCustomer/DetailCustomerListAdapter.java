/*
 * Turns a list of Customer objects into rows of the detail_customer layout, each showing name,
 * address, postal code with city, and up to three phone numbers. The adapter keeps its own copy of
 * the customers in lista, and counts and renders from it, so setObjects and clearAll update that
 * copy and the base ArrayAdapter together. Row background follows campoFiltro, a check mark
 * follows each customer's selected flag, and a tap on a row passes its customer to the registered
 * listener.
 */
package icg.telecomanda.pantallas.customer.controls.detailCustomer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.types.ESummaryCustomerType;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class DetailCustomerListAdapter extends ArrayAdapter<Customer>
{
    private Activity context;
    private ArrayList<Customer> lista;
    private OnDetailCustomerClicked listener;
    private ESummaryCustomerType campoFiltro;
    
    public DetailCustomerListAdapter(Activity context, int resource, ArrayList<Customer> lista)
    {
        super(context, resource, lista);
        this.context = context;
        // Copies the caller's customers, so later changes to the caller's list are not seen here.
        this.lista = new ArrayList<>();
        this.lista.addAll(lista);
    }
    public void setObjects(List<Customer> lista)
    {
        this.lista.clear();
        this.lista.addAll(lista);
        // The base ArrayAdapter's contents are replaced as well, keeping them in step with lista.
        this.clear();
        this.addAll(this.lista);
    }
    public void clearAll()
    {
    	lista.clear();
    	this.clear();
    }
    public void setCampoFiltro(ESummaryCustomerType campoFiltro)
    {
    	this.campoFiltro = campoFiltro;
    }
    public void setOnDetailCustomerClickedListener(OnDetailCustomerClicked listener)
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
     * Reuses convertView when one is given, taking the holder stored in its tag, so child views
     * are looked up only when a row is first inflated.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {  
        View item = convertView;
        LineaViewHolder holder;
     
        if(item == null)
        {
            LayoutInflater vi = context.getLayoutInflater();
            item = vi.inflate(R.layout.detail_customer, null);
                 
            holder = new LineaViewHolder();
            holder.Nombre = (TextView)item.findViewById(R.id.nombre);
            holder.Direccion = (TextView)item.findViewById(R.id.direccion);
            holder.Poblacion = (TextView)item.findViewById(R.id.poblacion);
            holder.Telefono = (TextView)item.findViewById(R.id.telefono);
            holder.rootLinea = (RelativeLayout)item.findViewById(R.id.rootlinea);
            holder.check = (ImageView)item.findViewById(R.id.imgcheck);
            item.setTag(holder);
        }
        else
        {
        	holder = (LineaViewHolder)item.getTag();

        }
        // With an empty lista there is no customer to read, so the row is returned as it is.
        if(lista.size() == 0) return item;
        
        final Customer customer = lista.get(position);

        // A recycled row still carries the listener bound to its previous customer, so a new one
        // that captures this position's customer replaces it.
        item.setOnClickListener(null); 
        item.setOnClickListener(new View.OnClickListener()
        {
           @Override
           public void onClick(View v) 
           {
        	   if(listener != null) listener.OnClicked(customer);
           }
        });
        
        // campoFiltro must be set before rows are drawn, because switching on a null enum throws;
        // any type not listed here gets green.
        switch(campoFiltro)
        {
        case ByCard:	holder.rootLinea.setBackgroundResource(R.drawable.paper_orange); break;
        case ByAlias:  holder.rootLinea.setBackgroundResource(R.drawable.paper_red); break;
        case ByPhone:  holder.rootLinea.setBackgroundResource(R.drawable.paper_blue); break;
        case ByCode:  	holder.rootLinea.setBackgroundResource(R.drawable.paper_purple); break;
        case ByNif:  	holder.rootLinea.setBackgroundResource(R.drawable.paper_brown); break;
        default: 	holder.rootLinea.setBackgroundResource(R.drawable.paper_green); break;
        }
        
        if(customer.isSelected()) holder.check.setVisibility(View.VISIBLE);
        else  holder.check.setVisibility(View.INVISIBLE);

        holder.Nombre.setText(customer.getName());
        holder.Direccion.setText(customer.getAddress());
        // A postal code of 28001 and the city Madrid give 28001-Madrid; an empty postal code
        // leaves only the city, without the dash.
        holder.Poblacion.setText(customer.getPostalCode() + (customer.getPostalCode().equalsIgnoreCase("") ? "" : "-") + customer.getCity());
        String Tel = customer.getPhone1();
         // Empty second or third phones are skipped: 911, an empty value and 922 give 911 - 922.
         Tel += customer.getPhone2().equalsIgnoreCase("") ? "" : " - " + customer.getPhone2();
         Tel += customer.getPhone3().equalsIgnoreCase("") ? "" : " - " + customer.getPhone3();
         holder.Telefono.setText(Tel);

        return item;
    }

    /**
     * Returns the live internal list, so selection flags set on its elements show at the next
     * redraw.
     */
    public List<Customer> getLista() 
    {
    	return lista;
    }
    
    /**
     * Caches a row's child views in that row's tag.
     */
    private static class LineaViewHolder
    {
         private TextView Nombre;
         private TextView Direccion;
         private TextView Poblacion;
         private TextView Telefono;
         private RelativeLayout rootLinea;
         private ImageView check;
    }
}
