/*
 * Radio-style option row. SummaryLayout groups items by their group number and keeps one item per
 * group selected when the user taps. Each row shows one of two tab bitmaps near its right edge and
 * a right-aligned caption to their left; the selected state chooses both the bitmap and the text
 * colour.
 */
package icg.telecomanda.controls.summary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;

import icg.telecomanda1.R;

public class SummaryOptionItem implements ISummaryControl {

    private int id;
    private String caption;
    private int group;

    private Bitmap bitmapSelected;
    private Bitmap bitmapEnabled;

    private Paint textPaint;
    private Rect bounds;

    private boolean isVisible = true;
    private boolean isEnabled = true;
    private boolean isSelected = false;

    public SummaryOptionItem(Context context, int id, String caption, int group) {
        this.id = id;
        this.caption = caption;
        this.group = group;

        bitmapEnabled = BitmapFactory.decodeResource(context.getResources(), R.drawable.graytab);
        bitmapSelected = BitmapFactory.decodeResource(context.getResources(), R.drawable.greentab);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(22);
        textPaint.setTextAlign(Align.RIGHT);
    }

    @Override
    public int getId() {
        return id;
    }

    public int getGroup() {
        return group;
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        // The right edge is x + width - 20: in a 500 px layout, x=20 and width 470 give right=470.
        // The bottom uses the height passed in, which is 55.
        bounds = new Rect(x, y, width + x - 20, height + y);
    }

    @Override
    public int getHeight() {
        // Fixed row height, used both for stacking and as the height of the hit area.
        return 55;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public void setVisibility(boolean isVisible) {
        this.isVisible = isVisible;
    }

    @Override
    public boolean isVisible() {
        return isVisible;
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    @Override
    public boolean isEnabled() {
        return isEnabled;
    }

    @Override
    public void draw(Canvas canvas) {

        // The bitmap starts 40 px left of the right edge and 10 px down; the caption ends 10 px
        // before it, at right-50, with its baseline at top+35.
        int bitmapX = bounds.right - 40;
        int bitmapY = bounds.top + 10;

        if (isSelected) {
            // The colour is set again on every draw because the same paint serves both states.
            textPaint.setColor(Color.DKGRAY);
            canvas.drawBitmap(bitmapSelected, bitmapX, bitmapY, null);
        } else {
            textPaint.setColor(Color.GRAY);
            canvas.drawBitmap(bitmapEnabled, bitmapX, bitmapY, null);
        }

        canvas.drawText(caption, bounds.right - 50, bounds.top + 35, textPaint);
    }

    @Override
    public boolean isClicked(int x, int y) {
        // The whole row is the hit area, not only the bitmap.
        return bounds.contains(x, y);
    }
}
