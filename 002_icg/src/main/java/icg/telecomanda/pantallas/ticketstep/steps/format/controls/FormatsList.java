/*
 * Shows formats in an auto-fitting grid with 100dp columns and 8dp spacing. It creates its adapter
 * lazily on the first update and passes a tapped format on to the registered listener.
 */
package icg.telecomanda.pantallas.ticketstep.steps.format.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import icg.common.utilities.Utils;
import icg.telecomanda.bussiness.entities.Format;

import java.util.ArrayList;
import java.util.List;

public class FormatsList extends GridView {
    
    private FormatsListAdapter adapter;
    private OnFormatsClicked listener;
    private boolean mostrarLinea = false;
    private boolean mostrarImagenes = false;
    
    public FormatsList(Context context) {
        super(context);
        configure();
    }

    public FormatsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public FormatsList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configure();
    }
    
    private void configure() {
        setColumnWidth(Utils.densityPixelsToPixels(getContext(), 100));
        setHorizontalSpacing(Utils.densityPixelsToPixels(getContext(), 8));
        setVerticalSpacing(Utils.densityPixelsToPixels(getContext(), 8));
        setNumColumns(GridView.AUTO_FIT);
    }
    
    /**
     * Requires update to have run first, since the adapter does not exist before then.
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }
    
    public void setOnFormatsClickedListener(OnFormatsClicked listener) {
        this.listener = listener;
    }
    
    /**
     * The first call wraps the list, which must be an ArrayList, and captures the current listener
     * and display flags. Later calls only replace the adapter's contents, so listener or flag
     * changes made after that are not passed on.
     */
    public void update(List<Format> lineas) {

        if (adapter == null) {
            adapter = new FormatsListAdapter(getContext(), 0, (ArrayList<Format>)lineas, mostrarLinea, mostrarImagenes);
            adapter.setOnOrderClickedListener(listener);
            setAdapter(adapter);
        } else {
            adapter.setLineas(lineas);
        }
    }
    
    public void setPropiedades(boolean mostrarLinea,boolean mostrarImagenes){
        this.mostrarLinea=mostrarLinea;
        this.mostrarImagenes=mostrarImagenes;
    }
}
