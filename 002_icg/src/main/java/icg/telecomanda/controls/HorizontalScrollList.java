/*
 * A horizontally scrolling strip of items that allows exactly one selection at a time and reports
 * it to a listener. addItem wraps each data object in a ScrollListItem drawn with the shared
 * template, and the items call back into changeSelection. The items list and the layout's children
 * are kept in step, so clear empties both.
 */
package icg.telecomanda.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollList extends HorizontalScrollView {

    private LinearLayout layout;
    private List<ScrollListItem> items;
    private GroupListItemTemplate itemTemplate;
    OnItemSelectedListener onItemSelectedListener = null;

    public HorizontalScrollList(Context context, AttributeSet attrs) {
        super(context, attrs);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        items = new ArrayList<>();
    }

    public void setItemTemplate(GroupListItemTemplate itemTemplate) {
        this.itemTemplate = itemTemplate;
        for (ScrollListItem item : items)
            item.setTemplate(this.itemTemplate);
    }

    public void addItem(Object data) {
        ScrollListItem item = new ScrollListItem(getContext());

        // Index is the item's position in items, and after clear it starts again at 0.
        item.index = items.size();
        item.setTemplate(itemTemplate);
        item.dataContext = data;
        item.parentHorizontal = this;

        items.add(item);
        layout.addView(item, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public int count() {
        return items.size();
    }

    public void clear() {
        items.clear();
        layout.removeAllViews();
    }

    /**
     * Selects the given item, deselects all the others, then notifies once. If currentItem is not
     * in this list, every item ends up deselected and no event is sent.
     */
    public void changeSelection(ScrollListItem currentItem) {
        ScrollListItem selectedItem = null;

        for (ScrollListItem item : items) {
            if (item == currentItem) {
                item.setIsSelected(true);
                selectedItem = item;
            } else {
                item.setIsSelected(false);
            }
        }
        if (selectedItem != null)
            SendItemSelected(0, selectedItem.dataContext);
    }

    public Object getItem(int index) {
        // Returns null for an index at or beyond the size instead of throwing.
        if (items != null && items.size() > index)
            return items.get(index).dataContext;
        else
            return null;
    }

    public void selectFirst() {
        // Skips the call when the first item is already selected, so repeated calls do not notify
        // the listener again.
        if (items.size() > 0)
            if (!items.get(0).isSelected)
                changeSelection(items.get(0));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    private void SendItemSelected(int count, Object data) {
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(this, count, data);
        }
    }

    /**
     * Returns the backing list itself rather than a copy.
     */
    public List<ScrollListItem> getItems() {
        return items;
    }
}
