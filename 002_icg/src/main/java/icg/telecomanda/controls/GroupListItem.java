/*
 * A single row of a GroupList, either a group header or an item, whose size and painting come
 * entirely from its template and whose taps are passed to the owning list. Without a template it
 * measures 0 by 0 and draws nothing.
 */
package icg.telecomanda.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GroupListItem extends View {

    public boolean isHeader;
    public int index;
    public GroupList parentGroupList;
    public Object dataContext;

    public GroupListItem(Context context) {
        super(context);
    }

    private GroupListItemTemplate template;
    float oldTouchPosition;

    public void setTemplate(GroupListItemTemplate template) {
        this.template = template;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (template != null)
            setMeasuredDimension(template.getWidth(), template.getHeight());
        else
            setMeasuredDimension(0, 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (template != null)
            template.draw(canvas, isSelected, dataContext);
    }

    /**
     * Filled only on headers, by GroupList, with the items of that group.
     */
    private List<GroupListItem> children = new ArrayList<>();

    public List<GroupListItem> getChildren() {
        return children;
    }

    /**
     * setIsSelected is the path that also repaints, and it invalidates only when the value
     * actually changes.
     */
    public boolean isSelected = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                oldTouchPosition = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A release less than 20 pixels away vertically from the press counts as a tap:
                // pressed at y 100 and released at 115 selects, while a release at 130 is treated
                // as a scroll and ignored.
                if (Math.abs(oldTouchPosition - event.getY()) < 20) {
                    if (parentGroupList != null) {
                        parentGroupList.changeSelection(this);
                    }
                }
                break;
        }
        // Consuming every event, including ACTION_DOWN, is what makes this view receive the
        // matching ACTION_UP.
        return true;
    }

    public void setIsSelected(boolean value) {
        if (isSelected != value) {
            isSelected = value;
            invalidate();
        }
    }
}
