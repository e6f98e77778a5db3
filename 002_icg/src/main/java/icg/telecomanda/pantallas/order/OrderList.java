/*
 * `ListView` for order ticket lines that rebuilds its adapter on each update. It passes row clicks
 * to the listener through that adapter.
 */
package icg.telecomanda.pantallas.order;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import icg.telecomanda.bussiness.entities.OrderTicketLine;

import java.util.ArrayList;
import java.util.List;

public class OrderList extends ListView {
    private Activity context;
    private OrderListAdapter adapter;
    private OnOrderClicked listener;

    public OrderList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OrderList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderList(Context context) {
        super(context);
    }

    /**
     * The `Activity` is handed to each new adapter, which uses it to inflate rows, so this must be
     * set before `update`.
     */
    public void setContext(Activity context) {
        this.context = context;

    }

    /**
     * Relies on `update` having created the adapter.
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public void setOnOrderClickedListener(OnOrderClicked l) {
        listener = l;
    }

    public void update(List<OrderTicketLine> lineas) {
        // The list is cast to `ArrayList`, so other `List` types throw `ClassCastException`. A
        // fresh adapter also takes the current listener, so set the listener before calling this.
        adapter = new OrderListAdapter(context, 0, (ArrayList<OrderTicketLine>) lineas);
        adapter.setOnOrderClickedListener(listener);
        setAdapter(adapter);
    }
}
