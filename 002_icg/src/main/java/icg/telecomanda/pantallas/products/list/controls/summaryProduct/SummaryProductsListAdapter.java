/*
 * Renders each ProductsList entry as a title showing its type and a counter of its results,
 * coloured by type, and reports taps to an OnSummaryProductsClicked listener. Unlike the detail
 * adapter, it keeps the caller's list itself as FLista. ArrayAdapter's list and FLista are
 * therefore one object, and edits made through either are seen by both.
 */
package icg.telecomanda.pantallas.products.list.controls.summaryProduct;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import icg.telecomanda.bussiness.entities.ProductsList;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class SummaryProductsListAdapter extends ArrayAdapter<ProductsList> {

    private Activity context;
    private ArrayList<ProductsList> FLista;
    private OnSummaryProductsClicked listener;

    public SummaryProductsListAdapter(Activity context, int textViewResourceId, ArrayList<ProductsList> lineas) {
        super(context, textViewResourceId, lineas);
        this.context = context;
        // Stores the reference, not a copy. SummaryProductsList relies on this to add and clear
        // rows.
        this.FLista = lineas;
    }

    public void setOnSummaryProductsClickedListener(OnSummaryProductsClicked l){
        this.listener = l;
    }

    @Override
    public int getCount() {
        return this.FLista.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        LineaViewHolder holder = null;

        // Views are inflated and looked up only for a new row. Recycled rows reuse the holder
        // stored in their tag.
        if (vi == null) {
            LayoutInflater inflater = this.context.getLayoutInflater();
            vi = inflater.inflate(icg.telecomanda1.R.layout.summary_productlist, null);
            holder = new LineaViewHolder();
            holder.titulo = (TextView) vi.findViewById(R.id.titulo);
            holder.resultados = (TextView) vi.findViewById(R.id.resultados);
            vi.setTag(holder);
        } else {
            holder = (LineaViewHolder) vi.getTag();
        }

        // An empty list returns the row unbound, so FLista.get is never reached.
        if (this.FLista.size() == 0)
            return vi;

        final ProductsList productsList = this.FLista.get(position);
        // A fresh handler is bound every time, so a recycled row reports its current entry.
        vi.setOnClickListener(null);
        vi.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                if(listener != null){
                    listener.onClicked(productsList);
                }
            }
        });

        // The title stays plain when not selected. Selected titles use blue for ByDescription, red
        // for BySection and green for any other type.
        if (!productsList.isSelected()) {
            holder.titulo.setBackgroundResource(icg.telecomanda1.R.drawable.filter_item);
        } else {
            switch (productsList.getType()) {
                case ByDescription:
                    holder.titulo.setBackgroundResource(icg.telecomanda1.R.drawable.filter_item_selected_blue);
                    break;
                case BySection:
                    holder.titulo.setBackgroundResource(icg.telecomanda1.R.drawable.filter_item_selected_red);
                    break;
                default:
                    holder.titulo.setBackgroundResource(icg.telecomanda1.R.drawable.filter_item_selected_green);
                    break;
            }

        }

        // The counter's colour follows the type whether or not the entry is selected, using the
        // same blue, red and green mapping.
        switch (productsList.getType()) {
            case ByDescription:
                holder.resultados.setBackgroundResource(icg.telecomanda1.R.drawable.filter_item_blue);
                break;
            case BySection:
                holder.resultados.setBackgroundResource(icg.telecomanda1.R.drawable.filter_item_red);
                break;
            default:
                holder.resultados.setBackgroundResource(icg.telecomanda1.R.drawable.filter_item_green);
                break;
        }

        holder.titulo.setText(productsList.getTypeAsString());

        String contador;
        // Counts above 100 show as ">100 ". Otherwise the number is padded with three spaces, so 7
        // becomes "7   " and exactly 100 still shows as "100   ".
        if (productsList.getQuantity() > 100)
            contador = ">100 ";
        else
            contador = String.valueOf(productsList.getQuantity()) + "   ";

        // The word after the count is looked up in Messages under the key Resultados.
        holder.resultados.setText(contador + Messages.messages.getString("Resultados"));
        return vi;
    }

    public List<ProductsList> getLista() {
        return this.FLista;
    }

    private static class LineaViewHolder {
        private TextView titulo;
        private TextView resultados;
    }


}
