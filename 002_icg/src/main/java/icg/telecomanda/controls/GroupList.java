/*
 * A vertical scrolling list of groups, where each group is a header followed by its items. All of
 * them are sibling views stacked in one LinearLayout in the order they were added, while headers
 * keeps the grouping of headers and their children. Items report taps back through
 * changeSelection, which applies one of three selection modes and tells the listener about each
 * change, passing both header and item data. Templates decide how headers and items measure and
 * draw, and setting one later reapplies it to everything already added.
 */
package icg.telecomanda.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class GroupList extends ScrollView {

    protected LinearLayout layout;
    protected List<GroupListItem> headers;
    private GroupListItemTemplate headerTemplate;
    private GroupListItemTemplate itemTemplate;
    /**
     * When isMultiSelectionByGroup is true it takes precedence over isMultiSelection; with neither
     * set, exactly one item is selected at a time.
     */
    public boolean isMultiSelection = false;
    public boolean isMultiSelectionByGroup = false;
    OnGroupListEventListener onGroupListEventListener = null;

    public GroupList(Context context, AttributeSet attrs) {
        super(context, attrs);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        headers = new ArrayList<>();
    }

    public void setHeaderTemplate(GroupListItemTemplate headerTemplate) {
        this.headerTemplate = headerTemplate;
        for (GroupListItem header : headers)
            header.setTemplate(this.headerTemplate);
    }

    public void setItemTemplate(GroupListItemTemplate itemTemplate) {
        this.itemTemplate = itemTemplate;
        for (GroupListItem header : headers) {
            for (GroupListItem item : header.getChildren())
                item.setTemplate(this.itemTemplate);

        }
    }

    public void addGroup(Object data) {
        GroupListItem header = new GroupListItem(getContext());
        // Index is the group's position among headers, read before the add so that the first group
        // gets 0.
        header.index = headers.size();
        header.isHeader = true;
        header.parentGroupList = this;
        header.dataContext = data;
        header.setTemplate(headerTemplate);
        headers.add(header);
        layout.addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void addItemToCurrentGroup(Object data) {
        // Items always go to the most recently added group and are placed after every view already
        // in the layout, so groups must be filled in the order they were created. At least one
        // group must exist, since on an empty list headers.get(-1) throws
        // IndexOutOfBoundsException.
        GroupListItem header = headers.get(headers.size() - 1);
        if (header != null) {
            GroupListItem item = new GroupListItem(getContext());
            // Index counts within the group and starts again at 0 for each header.
            item.index = header.getChildren().size();
            item.isHeader = false;
            item.parentGroupList = this;
            item.dataContext = data;
            item.setTemplate(itemTemplate);
            header.getChildren().add(item);
            layout.addView(item);
        }
    }

    /**
     * Linear search over all groups that returns null when the item belongs to none; events for
     * that item then carry a null header.
     */
    private GroupListItem getHeader(GroupListItem groupListItem) {
        for (GroupListItem item : headers) {
            for (GroupListItem child : item.getChildren()) {
                if (child == groupListItem)
                    return item;
            }
        }
        return null;
    }

    public void changeSelection(GroupListItem currentItem) {
        // Headers cannot be selected, so a tap on one does nothing and sends no event.
        if (currentItem.isHeader) {
            return;
        }

        GroupListItem header = getHeader(currentItem);
        if (isMultiSelectionByGroup) {
            currentItem.setIsSelected(!currentItem.isSelected);
            sendGroupListEvent(currentItem.isSelected, header, currentItem);
            // Only a newly selected item clears the other groups, while items in its own group
            // stay selected, so several items of one group can be selected together. Each item
            // cleared this way sends its own false event.
            if (currentItem.isSelected) {
                GroupListItem currentHeader = getHeader(currentItem);
                if (currentHeader != null) {
                    for (GroupListItem item : headers) {
                        for (GroupListItem child : item.getChildren()) {
                            if (item != currentHeader && child.isSelected) {
                                child.setIsSelected(false);
                                sendGroupListEvent(false, item, child);
                            }
                        }
                    }
                }
            }
        } else if (isMultiSelection) {
            // Toggles this item without touching any other.
            currentItem.setIsSelected(!currentItem.isSelected);
            sendGroupListEvent(currentItem.isSelected, header, currentItem);
        } else {
            // Every child in every group gets an event on each tap, not just those whose state
            // changed: with two groups of three items, one tap sends one true and five false
            // events.
            for (GroupListItem item : headers) {
                for (GroupListItem child : item.getChildren()) {
                    if (child == currentItem) {
                        child.setIsSelected(true);
                        sendGroupListEvent(true, item, child);
                    } else {
                        child.setIsSelected(false);
                        sendGroupListEvent(false, item, child);
                    }
                }
            }
        }
    }

    public void setOnGroupListEventListener(OnGroupListEventListener onGroupListEventListener) {
        this.onGroupListEventListener = onGroupListEventListener;
    }

    private void sendGroupListEvent(boolean isSelected, GroupListItem header, GroupListItem child) {
        if (onGroupListEventListener != null) {
            // When both header and child are null, nothing is sent.
            if (header != null && child != null) {
                onGroupListEventListener.onGroupSelected(this, isSelected, header.dataContext, child.dataContext);
            } else if (header == null && child != null) {
                onGroupListEventListener.onGroupSelected(this, isSelected, null, child.dataContext);
            } else if (header != null && child == null) {
                onGroupListEventListener.onGroupSelected(this, isSelected, header.dataContext, null);
            }
        }
    }
}
