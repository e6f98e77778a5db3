/*
 * A ListView that owns a DetailCurrencyAdapter. It exposes list replacement, clearing,
 * single-selection helpers and click forwarding for the currency choice screen. update creates the
 * adapter and must run before any other method, since they all dereference it.
 */
package icg.telecomanda.pantallas.tef.controls.detailCurrency;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import icg.common.utilities.Utils;
import icg.telecomanda.bussiness.entities.CurrencyItem;

import java.util.ArrayList;
import java.util.List;

public class DetailCurrencyList extends ListView {

    /**
     * This field stays null until update is called.
     */
    private DetailCurrencyAdapter adapter;

    public DetailCurrencyList(Context context) {
        super(context);

        configurate();
    }

    public DetailCurrencyList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        configurate();
    }

    public DetailCurrencyList(Context context, AttributeSet attrs) {
        super(context, attrs);

        configurate();
    }

    public void configurate() {
        setDivider(null);
        // Spacing is converted from dp, for example 10 dp between rows and 15 dp of top padding.
        setDividerHeight(Utils.densityPixelsToPixels(super.getContext(), 10));
        setPadding(0, Utils.densityPixelsToPixels(super.getContext(), 15), 0, 0);

    }

    public void setOnDetailCurrencyClickedListener(OnDetailCurrencyClicked listener) {
        adapter.setOnDetailCurrencyClickedListener(listener);
    }

    public void update(List<CurrencyItem> lista) {
        // getContext must be an Activity because the adapter inflates rows through it. A new
        // adapter drops any listener set on the previous one.
        adapter = new DetailCurrencyAdapter((Activity) getContext(), 0, (ArrayList<CurrencyItem>) lista);
        this.setAdapter(adapter);
    }

    public void clearAll() {
        adapter.clearAll();
        adapter.notifyDataSetChanged();
    }

    public void setLista(ArrayList<CurrencyItem> lista) {
        adapter.setLista(lista);
    }

    /**
     * Only the flags change here, with no redraw. The caller must call notifyDataSetChanged
     * afterwards.
     */
    public void unselectedAll() {
        for (CurrencyItem det : adapter.getLista()) {
            det.setSelected(false);
        }
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the first selected item in list order. If none is selected, it returns a new
     * CurrencyItem rather than null.
     */
    public CurrencyItem getSelected() {

        for (CurrencyItem det : adapter.getLista()) {
            if (det.isSelected())
                return det;
        }
        return new CurrencyItem();
    }
}
