/*
 * A custom view that draws a framed popup menu of icon-and-caption rows and reports taps to a
 * listener as item ids. AddItem stacks rows vertically, onDraw paints the frame, the close icon
 * and every row, and onTouchEvent tracks the pushed row between finger down and up. On release,
 * the pushed row's id is sent, or -1 if no row was pushed and the touch ended on the close button.
 * The view's size must be given through setSize, because onMeasure only reuses the stored width
 * and height.
 */
package icg.telecomanda.controls.notifications;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.controls.MenuItem;
import icg.telecomanda.controls.OnMenuSelectedListener;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class MenuPopup extends View {

    private int width;
    private int height;
    /**
     * Hit rectangle for the close button in view pixels; the icon itself is drawn offset from it
     * by 10 and 5, at (230, 15).
     */
    private final Rect buttonCloseBounds = new Rect(220, 10, 280, 80);
    private Bitmap buttonClose;
    private int itemWidth = 260;
    private int itemHeight = 50;
    int leftMargin = 0;
    int topMargin = 50;
    NinePatchDrawable frameRight;
    NinePatchDrawable frameLeft;

    public enum Direction {
        rightTop, leftTop
    }

    Direction direction;
    private MenuItem pushedItem;
    OnMenuSelectedListener onMenuSelectedListener = null;
    private Paint backgroundPushedPaint;
    private Paint textPaint;
    private List<MenuItem> items;

    public MenuPopup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        buttonClose = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_close);
        frameRight = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.popupright);
        frameLeft = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.popupleft);

        items = new ArrayList<>();

        backgroundPushedPaint = new Paint();
        backgroundPushedPaint.setColor(0xFF70A965);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(20);

        direction = Direction.rightTop;
    }

    public MenuItem AddItem(int command, String caption, Bitmap bmp) {
        MenuItem menuItem = new MenuItem();

        menuItem.id = command;
        menuItem.idParent = 0;
        menuItem.caption = caption;
        menuItem.image = bmp;
        // Width and height are copied into each item when it is added, so setItemSize only affects
        // items added afterwards, while onDraw uses the current values for the highlight.
        menuItem.itemWidth = itemWidth;
        menuItem.itemHeight = itemHeight;
        // Rows stack below topMargin by insertion order; with the default height of 50, the third
        // item (two already present) gets y = 50 + 2 * 50 = 150.
        menuItem.position = new Point(leftMargin, topMargin + items.size() * itemHeight);

        items.add(menuItem);

        return menuItem;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;

        setMeasuredDimension(width, height);
    }

    public void setItemSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs; the view is always the size last passed to setSize,
        // or 0 by 0 if setSize was never called.
        setMeasuredDimension(width, height);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // Direction is recomputed from the screen orientation on every draw, so any value passed
        // to setDirection is replaced here.
        if (ScreenHelper.isHorizontal)
            setDirection(Direction.rightTop);
        else
            setDirection(Direction.leftTop);

        switch (direction){
            case leftTop:
                frameLeft.setBounds(0, 0, width, height);
                frameLeft.draw(canvas);
                break;
            case rightTop:
                frameRight.setBounds(0, 0, width, height);
                frameRight.draw(canvas);
                break;
        }

        canvas.drawBitmap(buttonClose, buttonCloseBounds.left + 10, buttonCloseBounds.top + 5, null);

        for (MenuItem menuItem : items) {

            // The highlight starts 30 pixels right of the item's x and extends to the current
            // itemWidth.
            if (menuItem.isPushed)
                canvas.drawRect(menuItem.position.x + 30, menuItem.position.y, menuItem.position.x + itemWidth, menuItem.position.y + itemHeight, backgroundPushedPaint);

            // Icon at offset (35, 7) and caption baseline at (85, 34) within the row.
            canvas.drawBitmap(menuItem.image, menuItem.position.x + 35, menuItem.position.y + 7, null);
            canvas.drawText(menuItem.caption, menuItem.position.x + 85, menuItem.position.y + 34, textPaint);
        }

    }

    /**
     * Returns the first item, in insertion order, whose isInBounds accepts the point, or null when
     * none does.
     */
    private MenuItem getItemByPosition(int x, int y) {
        for (MenuItem item : items)
            if (item.isInBounds(x, y))
                return item;

        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The raw action is compared without masking, so only exact ACTION_DOWN and ACTION_UP
        // values are handled; other actions just trigger a redraw.
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pushedItem = getItemByPosition((int) event.getX(), (int) event.getY());
                if (pushedItem != null)
                    pushedItem.isPushed = true;
                break;

            case MotionEvent.ACTION_UP:
                // The pushed row is selected on release wherever the finger lifts, since the up
                // position is not checked against the row.
                if (pushedItem != null) {
                    SendMenuSelected(pushedItem);
                    pushedItem.isPushed = false;
                    pushedItem = null;
                } else {
                    // The close button is tested only when no row was pushed on the down event.
                    if (PushedCloseButton((int) event.getX(), (int) event.getY())) {
                        // id -1 signals that the close button was pressed
                        MenuItem dummy = new MenuItem();
                        dummy.id = -1;
                        SendMenuSelected(dummy);
                    }
                }
                break;
        }

        // Redraws after every event so the pushed highlight appears and clears; returning true
        // keeps the view receiving the rest of the gesture.
        invalidate();
        return true;
    }

    private boolean PushedCloseButton(int x, int y) {
        // Edges are inclusive on all four sides.
        return x >= buttonCloseBounds.left && x <= buttonCloseBounds.right && y >= buttonCloseBounds.top && y <= buttonCloseBounds.bottom;
    }

    public void setOnMenuSelectedListener(OnMenuSelectedListener listener) {
        onMenuSelectedListener = listener;
    }

    private void SendMenuSelected(MenuItem menuItem) {
        // Without a listener the selection is dropped.
        if (onMenuSelectedListener != null)
            onMenuSelectedListener.onMenuSelected(this, menuItem.id);

    }

}
