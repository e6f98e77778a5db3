/*
 * Renders CurrencyItem rows for DetailCurrencyList from the adapter's own FLista copy. getCount
 * reads that copy, and setLista and clearAll keep it and the ArrayAdapter storage in step. Each
 * row shows the amount and a check image for the selected item. A non-main row adds four lines of
 * exchange-rate detail. Row taps are forwarded to the registered OnDetailCurrencyClicked listener.
 */
package icg.telecomanda.pantallas.tef.controls.detailCurrency;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.common.utilities.ICGDateUtils;
import icg.telecomanda.bussiness.entities.CurrencyItem;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class DetailCurrencyAdapter extends ArrayAdapter<CurrencyItem> {

    private Activity context;
    /**
     * Items are read from this list rather than from the base storage. getLista hands out this
     * same list, so selection flags set through it show on the next redraw.
     */
    private List<CurrencyItem> FLista;
    private OnDetailCurrencyClicked listener;

    /**
     * textViewResourceId reaches only the super constructor, since getView inflates its own
     * layout.
     */
    public DetailCurrencyAdapter(Activity context, int textViewResourceId, ArrayList<CurrencyItem> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        FLista = new ArrayList<CurrencyItem>();
        FLista.addAll(objects);
    }

    @Override
    public int getCount() {
        return FLista.size();
    }

    public void setOnDetailCurrencyClickedListener(OnDetailCurrencyClicked listener) {
        this.listener = listener;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        LineaViewHolder holder = null;

        // A recycled row keeps its LineaViewHolder in the tag, so findViewById runs only once per
        // inflated view.
        if (rowView == null) {

            rowView = context.getLayoutInflater().inflate(R.layout.detail_currency_item, null);

            holder = new LineaViewHolder();

            holder.Importe = (TextView) rowView.findViewById(R.id.importe);
            holder.Linea1 = (TextView) rowView.findViewById(R.id.linea1);
            holder.Linea2 = (TextView) rowView.findViewById(R.id.linea2);
            holder.Linea3 = (TextView) rowView.findViewById(R.id.linea3);
            holder.Linea4 = (TextView) rowView.findViewById(R.id.linea4);
            holder.rootLinea = (LinearLayout) rowView.findViewById(R.id.rootlinea);
            holder.check = (ImageView) rowView.findViewById(R.id.imgcheck);

            rowView.setTag(holder);
        } else {
            holder = (LineaViewHolder) rowView.getTag();

        }

        if (FLista.size() == 0) {
            return rowView;
        }

        final CurrencyItem item = FLista.get(position);

        // A recycled row may still carry a listener bound to an earlier item. Rebinding captures
        // the current item.
        rowView.setOnClickListener(null);
        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnClicked(item);
                }
            }
        });

        holder.rootLinea.setBackgroundResource(R.drawable.paper_brown);



        if (item.isSelected()) {
            holder.check.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the check's space, so rows stay aligned.
            holder.check.setVisibility(View.INVISIBLE);
        }

        holder.Importe.setText(item.getAmountAsString());
        if (!item.isMainCurrency()) {
            // For example, amount "110.50 USD", rate "1.105" and main currency "EUR" give "EX.RATE
            // 110.50 USD=1.105EUR".
            holder.Linea1.setText("EX.RATE " + item.getAmountAsString() + "=" + item.getExchangeRateWithCommission() + item.getMainCurrency());
            holder.Linea2.setText("Includes " + item.getCommission() + " mark up over wholesale rate provided");
            holder.Linea3.setText("by " + item.getNameEntAct());
            // The date shown is the current device date at render time.
            holder.Linea4.setText("on " + ICGDateUtils.getDateAsString(ICGDateUtils.getCurrentDate(), "dd/MM/yyyy"));
        } else {
            // The lines are blanked explicitly because a recycled view could still show a non-main
            // row's text.
            holder.Linea1.setText("");
            holder.Linea2.setText("");
            holder.Linea3.setText("");
            holder.Linea4.setText("");
        }

        return rowView;
    }

    public void clearAll() {
        FLista.clear();
        super.clear();
    }


    public void setLista(ArrayList<CurrencyItem> lista) {
        FLista.clear();
        FLista.addAll(lista);
        // The base storage is cleared and refilled too, so both lists hold the same items.
        this.clear();
        this.addAll(lista);
    }

    public List<CurrencyItem> getLista() {
        return FLista;
    }


    private static class LineaViewHolder {

        private LinearLayout rootLinea;
        private ImageView check;

        private TextView Importe;
        private TextView Linea1;
        private TextView Linea2;
        private TextView Linea3;
        private TextView Linea4;


    }
}
