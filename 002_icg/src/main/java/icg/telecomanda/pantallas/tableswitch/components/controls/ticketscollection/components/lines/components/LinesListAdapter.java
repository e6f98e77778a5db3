/*
 * Turns ticket lines into rows that show the description, "units x price" with any discount, the
 * line total, an options button, and nested modifier and comment rows. The three constructor flags
 * select the mode. In accounts mode row clicks are off and options are hidden. Order-server mode
 * numbers the lines and marks served ones. Menus can also be summarised without their contents.
 * Row taps go to the OnLineClicked listener and options taps go to the popup listener. The adapter
 * reads its own copy of the lines, FLista, and setLineas is the way to change it.
 */
package icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.lines.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.common.android.controls.core.SingleLineTextView;
import icg.common.utilities.Utils;
import icg.telecomanda.bussiness.entities.Comment;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.TicketLineModifier;
import icg.telecomanda.bussiness.entities.TicketModifierSlice;
import icg.telecomanda.controls.ticket.OnLineClicked;
import icg.telecomanda1.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LinesListAdapter extends ArrayAdapter<TicketLine> {

    /**
     * Private copy of the lines. getCount, getItem and getView read only this list, not the
     * ArrayAdapter's own storage.
     */
    private List<TicketLine> FLista;
    /**
     * Prints at least one and at most two decimals, e.g. 0.333 becomes "0.33" and 0.5 becomes
     * "0.5".
     */
    private static final DecimalFormat format = new DecimalFormat("0.0#");
    /**
     * Indent step in dp for each nesting level of modifier rows; comments always use one step.
     */
    private static final int PADDING_MODIFIERS = 13;
    private boolean fromAccounts;   // si se pide desde pantalla de Cuentas
    private boolean fromOrderServer; //Línea pedida desde OrderServer para indicar como servido.
    private boolean resumirMenusFraccionarCambioMesa; //Indica si se deben resumir los menús cuando se pide fraccionar cuenta o se desea cambiar de mesa

    private OnLineClicked listener;
    private OnLineClicked listenerPopUp;

    public LinesListAdapter(Context context, int textViewResourceId, List<TicketLine> items, boolean fromAccounts, boolean fromOrderServer, boolean resumirMenusFraccionarCambioMesa) {

        super(context, textViewResourceId, items);
        this.FLista = new ArrayList<TicketLine>();
        // Because this is a separate list, later changes to the caller's list are not seen by
        // getCount or getView until setLineas is called.
        this.FLista.addAll(items);
        this.fromAccounts = fromAccounts;
        this.fromOrderServer = fromOrderServer;
        this.resumirMenusFraccionarCambioMesa = resumirMenusFraccionarCambioMesa;
    }

    public void setOnLineClickedListener(OnLineClicked listener) {
        this.listener = listener;
    }

    public void setOnLineClickedPopupListener(OnLineClicked listener) {
        this.listenerPopUp = listener;
    }

    /**
     * Refills FLista and the ArrayAdapter's storage with the same lines so the two agree, then
     * redraws.
     */
    public void setLineas(List<TicketLine> lines) {
        List<TicketLine> copia = new ArrayList<TicketLine>(lines);
        FLista.clear();
        FLista.addAll(copia);
        clear();
        addAll(FLista);
        notifyDataSetChanged();
    }

    public void loadLines(Runnable runnable) {
        // The callback runs at once, on the calling thread.
        runnable.run();
    }

    public List<TicketLine> getLines() {
        return FLista;
    }

    @Override
    public TicketLine getItem(int position) {
        // Positions past the end give null instead of throwing.
        if (FLista == null)
            return null;
        if (FLista != null && position >= FLista.size())
            return null;
        return FLista.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        if (FLista != null)
            return FLista.size();
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (FLista != null && FLista.size() > 0) {
            final TicketLine line = FLista.get(position);

            LineaViewHolder lineaViewHolder;
            // A new row is inflated and its children looked up once; a recycled row reuses the
            // holder kept in its tag. The context must be an Activity for the inflater cast.
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
                convertView = inflater.inflate(R.layout.line_ticket_collection, null);
                lineaViewHolder = new LineaViewHolder();
                lineaViewHolder.root = (LinearLayout) convertView.findViewById(R.id.root);
                lineaViewHolder.descripcion = (SingleLineTextView) convertView.findViewById(R.id.desc_linea);
                lineaViewHolder.unidadPrecio = (TextView) convertView.findViewById(R.id.unidades);
                lineaViewHolder.total = (TextView) convertView.findViewById(R.id.total);
                lineaViewHolder.opciones = (ImageView) convertView.findViewById(R.id.opciones);
                lineaViewHolder.modifierList = (LinearLayout) convertView.findViewById(R.id.modifierList);
                convertView.setTag(lineaViewHolder);

            } else {
                lineaViewHolder = (LineaViewHolder) convertView.getTag();
            }


            if (FLista.size() == 0) {
                return convertView;
            }

            // A recycled row may still carry the previous line's listener, so it is cleared before
            // the mode decides whether to set a new one.
            convertView.setOnClickListener(null);

            if (!fromAccounts) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read when the row is tapped, so one set after binding is
                        // still used.
                        if (listener != null) {
                            listener.OnClicked(line);
                        }
                    }
                });
            }

            // Order-server rows show the order number before the description. A served line gets
            // the selected background with white units text; other lines keep the normal grey
            // look.
            if (fromOrderServer) {
                lineaViewHolder.descripcion.setText(line.getOrden() + "   " + line.getDescription());

                if (line.getServido()) {
                    lineaViewHolder.root.setBackgroundResource(R.drawable.list_item_collection_selected);

                    lineaViewHolder.unidadPrecio.setTextColor(Color.WHITE);
                } else {
                    lineaViewHolder.root.setBackgroundResource(R.drawable.list_item_collection);

                    lineaViewHolder.unidadPrecio.setTextColor(Color.parseColor("#FFAAAAAA"));
                }
            } else {
                lineaViewHolder.descripcion.setText(line.getDescription());

                lineaViewHolder.root.setBackgroundResource(R.drawable.list_item_collection);

                lineaViewHolder.unidadPrecio.setTextColor(Color.parseColor("#FFAAAAAA"));
            }


            String str = genUnitsString(line);
            lineaViewHolder.unidadPrecio.setText(str);

            lineaViewHolder.total.setText(line.getFormatedTotalLinePrice());

            if (fromAccounts || fromOrderServer) { // desde pantalla de cuentas ocultamos las opciones
                lineaViewHolder.opciones.setVisibility(View.GONE);
                // The listener is cleared as well, so a recycled row cannot open the popup in
                // these modes.
                lineaViewHolder.opciones.setOnClickListener(null);
            } else {
                lineaViewHolder.opciones.setVisibility(View.VISIBLE);

                lineaViewHolder.opciones.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listenerPopUp != null) {
                            listenerPopUp.OnClicked(line);
                        }
                    }
                });
            }

            // Modifiers are drawn only outside order-server mode, for lines with a product, and
            // for menus only when menus are not summarised. For example, a menu line with
            // resumirMenusFraccionarCambioMesa true shows no modifier block.
            if (!fromOrderServer && line.getProduct() != null && (!line.getProduct().isMenu() || (line.getProduct().isMenu() && !resumirMenusFraccionarCambioMesa))) {
                // Recycled rows still hold the previous line's modifier rows, which must be
                // removed before new ones are added.
                lineaViewHolder.modifierList.removeAllViews();
                lineaViewHolder.modifierList.setPadding(0, Utils.densityPixelsToPixels(getContext(), 5), 0, 0);

                if (line.hasModifiersToShow() || !line.getComentarios().isEmpty()) {
                    lineaViewHolder.modifierList.setVisibility(View.VISIBLE);
                } else {
                    lineaViewHolder.modifierList.setVisibility(View.GONE);
                }

                // Depth starts at 1, so top-level modifier rows are indented 13 dp.
                renderModifiers(line, lineaViewHolder, 1);
                renderComments(line, lineaViewHolder);
            } else {
                lineaViewHolder.modifierList.setVisibility(View.GONE);
            }
            return convertView;
        }
        return null;
    }

    /**
     * Walks the modifier tree depth first. For each used slice of each modifier it adds a bold
     * header, then an italic row for each non-cancelled slice line, and recurses into that line's
     * modifiers one level deeper. A header and its lines share the level's indent, so a
     * submodifier under level 1 is drawn at 26 dp.
     */
    private void renderModifiers(TicketLine line, LineaViewHolder lineaViewHolder, int level) {
        //MODIFICADORES
        for (TicketLineModifier modifier : line.getModifiers()) {
            for (TicketModifierSlice slice : modifier.getUsedSlices()) {
                String modifierDesc = modifier.getDescription();
                // Only modifiers with slices add the slice description in brackets; other
                // modifiers repeat the plain description for each used slice.
                if (modifier.getHasSlices()) {
                    modifierDesc += " (" + slice.getSlice().getDescription() + ")";
                }
                addModifier(lineaViewHolder, modifierDesc, true, level * PADDING_MODIFIERS);

                for (TicketLine sliceLine : slice.getLines()) {
                    if (!sliceLine.getAnulado()) {
                        addModifier(lineaViewHolder, sliceLine.getDescription(), false, level * PADDING_MODIFIERS);
                        //SUBMODIFICADORES
                        if (!sliceLine.getModifiers().isEmpty()) {
                            renderModifiers(sliceLine, lineaViewHolder, level + 1);
                        }
                    }
                }
            }
        }
    }

    private void renderComments(TicketLine line, LineaViewHolder lineaViewHolder) {
        //COMENTARIOS
        for (Comment comment : line.getComentarios()) {
            // Comments are prefixed "+ " and are always indented one step, whatever the modifier
            // depth.
            addModifier(lineaViewHolder, "+ " + comment.getDescription(), false, PADDING_MODIFIERS);
        }
    }

    /**
     * level is already the indent in dp, not a depth; it is converted to pixels and applied as
     * left padding. A new row view is inflated on every call, because the block is rebuilt on
     * every bind.
     */
    private void addModifier(LineaViewHolder lineaViewHolder, String modifier, boolean isSlice, int level) {
        int padding = Utils.densityPixelsToPixels(getContext(), level);
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        View row = inflater.inflate(R.layout.line_ticket_collection_modifier, null);
        TextView txtRow = (TextView) row.findViewById(R.id.line_ticket_collection_modifier_desc);
        txtRow.setText(modifier);
        txtRow.setTextColor(Color.BLACK);
        // Slice headers are bold black; slice lines and comments are italic dark grey.
        if (isSlice) {
            txtRow.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            txtRow.setTextColor(Color.BLACK);
        } else {
            txtRow.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
            txtRow.setTextColor(Color.parseColor("#343434"));
        }
        txtRow.setPadding(padding, 0, 0, 0);
        lineaViewHolder.modifierList.addView(row);
    }


    /**
     * For example, 2 units at price text "3.50" with a 10% discount give "2 x 3.50 - 10%". Without
     * a discount, the part after the price is left out.
     */
    private String genUnitsString(TicketLine item) {
        String str = "";
        str = convertUnitsToString(item.getUnits()) + " x " + item.getFormatedLinePrice();
        if (item.hasDiscountAplied()) {
            str = str + " - " + convertUnitsToString(item.getDiscount()) + "%";
        }
        return str;
    }

    private static String convertUnitsToString(double units) {
        // The cast truncates toward zero, so 3.0 equals 3 and prints "3", while 2.5 differs from 2
        // and goes through format as "2.5".
        int units_int = (int) units;
        String str = "";
        if (units_int == units) {
            str = "" + units_int;
        } else {
            str = format.format(units);
        }
        return str;
    }

    /**
     * Holds the child views found once per inflated row; it is stored in that row's tag.
     */
    private static class LineaViewHolder {
        private SingleLineTextView descripcion;
        private TextView unidadPrecio;
        private TextView total;
        private ImageView opciones;
        private LinearLayout modifierList;
        private LinearLayout root;
    }
}
