/*
 * Wraps a ListView around a SummaryProductsListAdapter of ProductsList entries, each a filter type
 * with its result count. The adapter is created only in update, so every other method needs update
 * to have run first. The adapter keeps the very list passed to update, so changes made here
 * through getLista reach the rows directly.
 */
package icg.telecomanda.pantallas.products.list.controls.summaryProduct;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import icg.common.utilities.Utils;
import icg.telecomanda.bussiness.entities.ProductsList;

import java.util.ArrayList;
import java.util.List;

public class SummaryProductsList extends ListView {

    private SummaryProductsListAdapter adapter;

    public SummaryProductsList(Context context) {
        super(context);
        configuration();
    }

    public SummaryProductsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        configuration();
    }

    public SummaryProductsList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configuration();
    }

    public void setOnSummaryProductClickedListener(OnSummaryProductsClicked oSPC){
        this.adapter.setOnSummaryProductsClickedListener(oSPC);
    }

    public void configuration(){
        this.setDivider(null);
        this.setDividerHeight(Utils.densityPixelsToPixels(this.getContext(), 16));
        this.setPadding(Utils.densityPixelsToPixels(this.getContext(), 10), 0, 0, 0);
    }

    public void update(List<ProductsList> data) {
        // data must be an ArrayList and the context an Activity. Each call builds a new adapter,
        // so the click listener must be set again afterward.
        setAdapter(adapter = new SummaryProductsListAdapter((Activity) this.getContext(), 0, (ArrayList<ProductsList>) data));
    }

    public void notifyDataSetChanged(){
        this.adapter.notifyDataSetChanged();
    }

    /**
     * ArrayAdapter.clear empties the same list the adapter reads as FLista, so the count drops to
     * zero.
     */
    public void clearAll() {
        this.adapter.clear();
        this.adapter.notifyDataSetChanged();
    }

    public void deselectAll() {
        for (ProductsList fc : this.adapter.getLista()) {
            fc.setSelected(false);
        }
    }

    /**
     * Appends straight to the shared list without notifying. Call notifyDataSetChanged to show the
     * new row.
     */
    public void add(ProductsList pl){
        this.adapter.getLista().add(pl);
    }

    @Override
    public int getCount() {
        return this.adapter.getCount();
    }

    /**
     * An empty list, or an index at or past the end, yields a fresh ProductsList instead of an
     * exception.
     */
    public ProductsList get(int i){
        if (this.adapter.getLista().isEmpty()
                || i >= this.adapter.getLista().size())
            return new ProductsList();

        return this.adapter.getLista().get(i);
    }



}
