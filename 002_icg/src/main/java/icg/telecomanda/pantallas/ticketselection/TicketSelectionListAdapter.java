/*
 * Renders each ticket as a row with a numbered heading, the customer description and one sub-row
 * per ticket line showing units and description. Rows reuse a LineaViewHolder kept in the view
 * tag, so getView clears the old content before filling the row for the new position. Taps are
 * forwarded to the OnTicketSelectionClicked listener with that row's ticket.
 */
package icg.telecomanda.pantallas.ticketselection;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.common.android.controls.core.SingleLineTextView;
import icg.common.utilities.Utils;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TicketSelectionListAdapter extends ArrayAdapter<Ticket> {

    private ArrayList<Ticket> FLista;
    private Activity context;
    private OnTicketSelectionClicked listener;
    /**
     * Prints at least one and at most two decimals, for example 1.5 as "1.5" and 1.25 as "1.25".
     */
    private static final DecimalFormat format = new DecimalFormat("0.0#");

    public TicketSelectionListAdapter(Activity context, int resource, ArrayList<Ticket> lista) {
        super(context, resource, lista);
        this.context = context;
        FLista = lista;

    }

    public void setOnTicketSelectionClickedListener(OnTicketSelectionClicked listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return FLista.size();
    }

    /**
     * Whole quantities print without a decimal part: 3.0 truncates to 3, equals the original and
     * gives "3". 2.5 truncates to 2, does not match, and goes through format to give "2.5".
     */
    private static String convertUnitsToString(double units) {
        int integerUnits = (int) units;

        if (integerUnits == units)
            return "" + integerUnits; //the text view displays the decimal point if we only put the integer part

        return format.format(units);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LineaViewHolder lineaViewHolder;

        if (view == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            // Inflated with a null parent, so the inflater does not apply layout params from the
            // row's root element.
            view = inflater.inflate(R.layout.ticket_selection, null);
            lineaViewHolder = new LineaViewHolder();
            lineaViewHolder.ticket = (SingleLineTextView) view.findViewById(R.id.ticket);
            lineaViewHolder.cliente = (SingleLineTextView) view.findViewById(R.id.cliente);
            lineaViewHolder.rootLinea = (LinearLayout) view.findViewById(R.id.rootlinea);
            lineaViewHolder.articulosList = (LinearLayout) view.findViewById(R.id.listaArticulos);
            view.setTag(lineaViewHolder);
        } else {
            lineaViewHolder = (LineaViewHolder) view.getTag();
        }

        // With an empty list the view is returned as inflated or reused, without binding any
        // ticket.
        if (FLista.size() == 0)
            return view;

        final Ticket ticket = FLista.get(position);
        // The listener and sub-rows are cleared first, because a recycled view still holds the
        // previous ticket's click handler and article views.
        view.setOnClickListener(null);
        lineaViewHolder.rootLinea.setBackgroundResource(R.drawable.list_item);
        lineaViewHolder.articulosList.removeAllViews();
        // The number shown is position plus one, so the first row shows 1.
        lineaViewHolder.ticket.setText(Messages.messages.getObject("SplitTicket") + ": " + String.valueOf(position + 1));
        lineaViewHolder.cliente.setText(Messages.messages.getObject("Cliente") + ": " + ticket.getHeader().getCustomerDescription());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onTicketSelectionClicked(ticket);
            }
        });
        // The 15 is in density-independent pixels; renderArticulos converts it to pixels for each
        // sub-row's left padding.
        renderArticulos(ticket.getLineas(), lineaViewHolder, 15);

        return view;
    }

    private void renderArticulos(List<TicketLine> articulos, LineaViewHolder lineaViewHolder, int margin) {
        // Converted once per row and reused for every article.
        int densityMargin = Utils.densityPixelsToPixels(context, margin);

        for (TicketLine articulo : articulos) {
            LayoutInflater inflater = context.getLayoutInflater();
            View articuloView = inflater.inflate(R.layout.ticket_selection_articulo, null);
            LinearLayout rootArticulo = (LinearLayout) articuloView.findViewById(R.id.ticketSelectionArticulo);
            TextView unidades = (TextView) articuloView.findViewById(R.id.unidades);
            TextView descripcion = (TextView) articuloView.findViewById(R.id.descripcion);
            rootArticulo.setPadding(densityMargin, 0, 0, 0);
            unidades.setText(convertUnitsToString(articulo.getUnits()));
            descripcion.setText(articulo.getDescription());
            lineaViewHolder.articulosList.addView(articuloView);
        }
    }

    public List<Ticket> getLista() {
        return FLista;
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids never tell rows apart.
        return 0;
    }

    /**
     * Caches a row's child views so reused rows skip findViewById.
     */
    private static class LineaViewHolder {
        SingleLineTextView ticket;
        SingleLineTextView cliente;
        LinearLayout articulosList;
        LinearLayout rootLinea;
    }

}
