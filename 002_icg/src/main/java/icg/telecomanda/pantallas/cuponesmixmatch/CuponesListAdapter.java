/*
 * Renders each CuponLine as one row of the cupon layout, with its code in the descripcion text
 * view. It reads the list it was given directly, so the count and the rows follow whatever that
 * list holds when the ListView asks. Rows are recycled through a view holder kept in each view's
 * tag.
 */
package icg.telecomanda.pantallas.cuponesmixmatch;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import icg.common.android.controls.core.SingleLineTextView;
import icg.telecomanda.bussiness.entities.CuponLine;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class CuponesListAdapter extends ArrayAdapter<CuponLine> {

    private Activity context;
    private ArrayList<CuponLine> FLista;

    public CuponesListAdapter(Activity context, int textViewResourceId, ArrayList<CuponLine> lista) {
        // Resource id 0 goes to the base class, but getView inflates its own layout and never uses
        // it.
        super(context, textViewResourceId, lista);
        this.context = context;
        this.FLista = lista;
    }

    @Override
    public int getCount() {
        return FLista.size();
    }

    @Override
    public long getItemId(int paramInt) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CuponesListAdapter.LineaViewHolder holder;

        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.cupon, null);

            holder = new CuponesListAdapter.LineaViewHolder();
            holder.descripcion = (SingleLineTextView) convertView.findViewById(R.id.descripcion);

            convertView.setTag(holder);
        } else {
            holder = (CuponesListAdapter.LineaViewHolder) convertView.getTag();
        }

        // Avoids calling get on an empty list; the view comes back unfilled.
        if (FLista.size() == 0) return convertView;

        CuponLine m = FLista.get(position);
        holder.descripcion.setText(m.getCupon());

        return convertView;
    }

    private static class LineaViewHolder {
        private SingleLineTextView descripcion;
    }

    public List<CuponLine> getLista() {
        return FLista;
    }

}
