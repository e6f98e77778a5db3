/*
 * Wraps a ListView around a DetailProductsListAdapter of Product rows and keeps selection on the
 * Product objects themselves, through their selected flag. update must run first, because it
 * creates the adapter that every other method goes through, and calls made earlier hit a null
 * adapter. The selection helpers scan the adapter's list and act on the first selected product
 * they meet, so any product flagged after it is ignored.
 */
package icg.telecomanda.pantallas.products.list.controls.detailProduct;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import icg.common.utilities.Utils;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.types.EProductsList;

import java.util.ArrayList;
import java.util.List;

public class DetailProductsList extends ListView {

    private DetailProductsListAdapter adapter;

    public DetailProductsList(Context context) {
        super(context);
        configuration();
    }

    public DetailProductsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        configuration();
    }

    public DetailProductsList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configuration();
    }

    public void setOnDetailProductsClickedListener(OnDetailProductsClicked oDPC){
        this.adapter.setOnDetailProductsClickedListener(oDPC);
    }

    public void notifyDataSetChanged(){
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Only clears the flags. The check marks stay on screen until notifyDataSetChanged is called.
     */
    public void deselectAll(){
        for (Product fc : this.adapter.getLista()) {
            fc.setSelected(false);
        }
    }

    /**
     * Removes the default divider but keeps a 5 dp gap between rows, and indents the rows 10 dp
     * from the left.
     */
    public void configuration() {
        this.setDivider(null);
        this.setDividerHeight(Utils.densityPixelsToPixels(this.getContext(), 5));
        this.setPadding(Utils.densityPixelsToPixels(this.getContext(), 10), 0, 0, 0);
    }

    /**
     * data must be an ArrayList and the view's context an Activity, or the casts throw. Each call
     * builds a new adapter, so a click listener set earlier is lost and must be set again.
     */
    public void update(List<Product> data) {
        setAdapter(adapter = new DetailProductsListAdapter((Activity) this.getContext(), 0, (ArrayList<Product>) data));
    }

    public void setObjects(List<Product> data){
        this.adapter.setObjects(data);
    }

    public void clearAll() {
        this.adapter.clearAll();
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Copies c into the first selected product and redraws. With nothing selected, the list is
     * left unchanged.
     */
    public void updateSelected(Product c) {
        for (Product fc : this.adapter.getLista()) {
            if (fc.isSelected()) {
                fc.Clone(c);
                this.adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public boolean isCustomerSelected() {
        for (Product fc : this.adapter.getLista()) {
            if (fc.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Never returns null: when nothing is selected it returns a fresh Product.
     */
    public Product getSelected() {
        for (Product fc : this.adapter.getLista()) {
            if (fc.isSelected()) {
                return fc;
            }
        }
        return new Product();
    }

    public void setCampoFiltro(EProductsList campoFiltro){
        this.adapter.setCampoFiltro(campoFiltro);
    }
}
