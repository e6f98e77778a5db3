/*
 * Turns a list of Product entities into rows that show description, reference and section, puts a
 * check mark on selected products, and reports row taps to an OnDetailProductsClicked listener. It
 * keeps its own copy of the products, FLista, and getCount, getView and getLista all read that
 * copy rather than ArrayAdapter's list. Changes must therefore go through setObjects or clearAll,
 * which update both lists together.
 */
package icg.telecomanda.pantallas.products.list.controls.detailProduct;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.types.EProductsList;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class DetailProductsListAdapter extends ArrayAdapter<Product> {

        private Activity context;
        /**
         * Filled with a copy of the constructor's list, so later changes to the caller's list are
         * not seen here.
         */
        private ArrayList<Product> FLista;
        private EProductsList campoFiltro;
        private OnDetailProductsClicked listener;

        public DetailProductsListAdapter(Activity context, int textViewResourceId, ArrayList<Product> lineas) {
            super(context, textViewResourceId, lineas);
            this.context = context;
            this.FLista = new ArrayList<>();
            this.FLista.addAll(lineas);
        }

        /**
         * Refills FLista first, then mirrors it into ArrayAdapter's own list so the two stay in
         * step.
         */
        public void setObjects(List<Product> data){
            this.FLista.clear();
            this.FLista.addAll(data);
            this.clear();
            this.addAll(this.FLista);
        }

        public void clearAll() {
            this.FLista.clear();
            this.clear();
        }

        public void setCampoFiltro(EProductsList campoFiltro) {
            this.campoFiltro = campoFiltro;
        }

        public void setOnDetailProductsClickedListener(OnDetailProductsClicked oPPC){
            this.listener = oPPC;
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

            // A row view is inflated only when no recycled one is offered. Its child views are
            // looked up once and kept in a LineaViewHolder tag, so recycled rows skip
            // findViewById.
            if (vi == null) {
                LayoutInflater inflater = this.context.getLayoutInflater();
                vi = inflater.inflate(icg.telecomanda1.R.layout.detail_productlist, null);
                holder = new LineaViewHolder();
                holder.Descripcion = (TextView) vi.findViewById(icg.telecomanda1.R.id.descripcion);
                holder.Referencia = (TextView) vi.findViewById(icg.telecomanda1.R.id.referencia);
                holder.Seccion = (TextView) vi.findViewById(icg.telecomanda1.R.id.seccion);
                holder.rootLinea = (LinearLayout) vi.findViewById(icg.telecomanda1.R.id.rootlinea);
                holder.check = (ImageView) vi.findViewById(icg.telecomanda1.R.id.imgcheck);
                vi.setTag(holder);
            } else {
                holder = (LineaViewHolder) vi.getTag();
            }

            // With an empty list the view is returned unbound, so FLista.get is never called with
            // an out-of-range position.
            if (this.FLista.size() == 0)
                return vi;

            final Product product = this.FLista.get(position);

            // The click handler is replaced on every bind; otherwise a recycled row would still
            // report the product it showed before.
            vi.setOnClickListener(null);
            vi.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnClicked(product);
                    }
                }
            });

            // The background is always reset to the neutral drawable, so selection shows only
            // through the check mark. The check is made INVISIBLE rather than GONE, so it keeps
            // its space in the row.
            holder.rootLinea.setBackgroundResource(R.drawable.paper_neutral);
            if (product.isSelected()) {
                holder.check.setVisibility(View.VISIBLE);
            } else {
                holder.check.setVisibility(View.INVISIBLE);
            }

            holder.Descripcion.setText(product.getDescription());
            // Labels come from Messages under the keys ReferenciaLista and SeccionLista, each
            // followed by a space and the value.
            holder.Referencia.setText(Messages.messages.getString("ReferenciaLista") + " " + product.getReference());
            holder.Seccion.setText(Messages.messages.getString("SeccionLista") + " " + product.getDescSeccion());
            return vi;
        }

        public List<Product> getLista() {
            return this.FLista;
        }

    private static class LineaViewHolder {
        private TextView Descripcion;
        private TextView Referencia;
        private TextView Seccion;
        private LinearLayout rootLinea;
        private ImageView check;
    }

}
