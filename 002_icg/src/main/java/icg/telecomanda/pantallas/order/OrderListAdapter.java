/*
 * Adapter that draws order ticket lines as rows. Title lines are shown as centred, bold separators
 * and cannot be clicked. Other lines show units and a description, followed by the non-cancelled
 * lines of their modifier slices and their comments. Clicks are forwarded to an `OnOrderClicked`
 * listener, and recycled row views are reused through a holder.
 */
package icg.telecomanda.pantallas.order;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.common.android.controls.core.SingleLineTextView;
import icg.common.utilities.Utils;
import icg.telecomanda.bussiness.entities.Comment;
import icg.telecomanda.bussiness.entities.OrderTicketLine;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.TicketLineModifier;
import icg.telecomanda.bussiness.entities.TicketModifierSlice;
import icg.telecomanda.bussiness.types.EOrderLineType;
import icg.telecomanda1.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends ArrayAdapter<OrderTicketLine> {
    private Activity context;
    private ArrayList<OrderTicketLine> FLista;
    private OnOrderClicked listener;
    /**
     * Shared format with at least one and at most two decimals.
     */
    private final static DecimalFormat format = new DecimalFormat("0.0#");

    public OrderListAdapter(Activity context, int textViewResourceId, ArrayList<OrderTicketLine> lineas) {
        super(context, textViewResourceId, lineas);
        this.context = context;
        FLista = lineas;
    }

    public void setOnOrderClickedListener(OnOrderClicked l) {
        listener = l;
    }

    @Override
    public int getCount() {
        // Counts the list given to the constructor, so later changes to that same list show after
        // a notify.
        return FLista.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Whole values drop the decimals; for example, 2.0 gives "2", 2.5 gives "2.5" and 3.333 gives
     * "3.33".
     */
    private static String convertUnitsToString(double units) {
        int uni = (int) units;
        if (uni == units) {
            return uni + "";
        } else {
            return format.format(units);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vista = convertView;
        LineaViewHolder view;

        if (vista == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            vista = inflater.inflate(R.layout.order, null);

            view = new LineaViewHolder();
            view.unidades = (TextView) vista.findViewById(R.id.unidades);
            view.descripcion = (SingleLineTextView) vista.findViewById(R.id.descripcion);
            view.rootLinea = (LinearLayout) vista.findViewById(R.id.rootlinea);
            view.contentLinea = (LinearLayout) vista.findViewById(R.id.order);
            view.modifierList = (LinearLayout) vista.findViewById(R.id.listaModifOrder);
            view.content = (LinearLayout) vista.findViewById(R.id.content);
            vista.setTag(view);
        } else {
            view = (LineaViewHolder) vista.getTag();
        }
        // An empty list yields the bare inflated row without binding anything.
        if (FLista.size() == 0) {
            return vista;
        }
        final OrderTicketLine l = FLista.get(position);
        // Recycled rows may carry a listener from an earlier line, so it is cleared here. Only
        // non-title rows get a new one.
        vista.setOnClickListener(null);
        if (l.isSelected()) {
            view.content.setBackgroundResource(R.drawable.list_item_selected);
        } else {
            view.content.setBackgroundResource(R.drawable.list_item);
        }
        // Modifier and comment children are rebuilt on every bind, so recycled rows never keep old
        // entries.
        view.modifierList.removeAllViews();
        if (l.getTipoLinea() == EOrderLineType.olTitulo) {
            // Each branch resets visibility, typeface, gravity and padding because a recycled view
            // may have been styled by the other branch.
            view.unidades.setVisibility(View.GONE);
            view.descripcion.setTypeface(null, Typeface.BOLD);
            view.descripcion.setGravity(Gravity.CENTER);
            view.contentLinea.setPadding(0, 7, 0, 7);
            view.descripcion.setText("-------- " + l.getDescription() + " --------");
        } else {

            vista.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so a null listener simply ignores
                    // clicks.
                    if (listener != null) {
                        listener.OnClicked(l);
                    }
                }
            });
            view.unidades.setVisibility(View.VISIBLE);
            view.descripcion.setTypeface(null, Typeface.NORMAL);
            view.descripcion.setGravity(Gravity.LEFT);
            view.contentLinea.setPadding(10, 10, 10, 10);
            view.unidades.setText(convertUnitsToString(l.getLine().getUnits()));
            view.descripcion.setText(l.getLine().getDescription());

            if (!l.getLine().getModifiers().isEmpty() || !l.getLine().getComentarios().isEmpty()) {
                // With sub-entries, bottom padding becomes 0 and the other sides use 10
                // density-independent pixels, so the list sits directly under the description.
                int pix = Utils.densityPixelsToPixels(context, 10);
                view.contentLinea.setPadding(pix, pix, pix, 0);
            }
            renderModifiers(l.getLine(), view, 15);
            renderComments(l.getLine(), view, 15);
        }
        return vista;
    }

    /**
     * Walks modifiers, then used slices, then lines. Lines marked as cancelled are skipped; the
     * rest are indented by `pdSize` converted to pixels.
     */
    private void renderModifiers(TicketLine line, LineaViewHolder view, int pdSize) {
        int margin = Utils.densityPixelsToPixels(context, pdSize);
        for (TicketLineModifier ticketLineModifier : line.getModifiers()) {
            for (TicketModifierSlice slice : ticketLineModifier.getUsedSlices()) {
                for (TicketLine l : slice.getLines()) {
                    if (!l.getAnulado()) {
                        View v = context.getLayoutInflater().inflate(R.layout.order_modifier, null);
                        TextView descripcion = (TextView) v.findViewById(R.id.descripcion);
                        descripcion.setText(l.getDescription());
                        descripcion.setPadding(margin, 0, 0, 0);
                        view.modifierList.addView(v);
                    }
                }
            }
        }
    }

    /**
     * Adds every comment with a "+ " prefix, using the same indent and container as the modifiers.
     */
    private void renderComments(TicketLine line, LineaViewHolder view, int pdSize) {
        int margin = Utils.densityPixelsToPixels(context, pdSize);
        for (Comment c : line.getComentarios()) {
            View v = context.getLayoutInflater().inflate(R.layout.order_comment, null);
            TextView descripcion = (TextView) v.findViewById(R.id.descripcion);
            descripcion.setText("+ " + c.getDescription());
            descripcion.setPadding(margin, 0, 0, 0);
            view.modifierList.addView(v);
        }
    }

    public List<OrderTicketLine> getLista() {
        return FLista;
    }

    /**
     * Caches the row's child views in the row's tag, so `getView` looks them up only when it
     * inflates a new row.
     */
    private static class LineaViewHolder {
        private TextView unidades;
        private SingleLineTextView descripcion;
        private LinearLayout modifierList;
        private LinearLayout rootLinea;
        private LinearLayout contentLinea;
        private LinearLayout content;
    }
}
