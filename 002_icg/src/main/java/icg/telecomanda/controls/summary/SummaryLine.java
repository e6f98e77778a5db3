/*
 * Dashed horizontal rule used as a row in SummaryLayout: it takes topMargin + 1 + bottomMargin
 * pixels of height and draws the line topMargin below its top. It is never clickable and always
 * reports itself enabled, so touches pass over it.
 */
package icg.telecomanda.controls.summary;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;

public class SummaryLine implements ISummaryControl {

    private int id;
    private int topMargin = 0;
    private int bottomMargin = 0;

    private Rect bounds;

    private Paint linePaint;
    private boolean isVisible = true;

    public SummaryLine(int id, int topMargin, int bottomMargin) {

        this.id = id;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xFF666666);
        linePaint.setStyle(Paint.Style.STROKE);
        PathEffect effect = new DashPathEffect(new float[] { 2, 2 }, 0);
        linePaint.setPathEffect(effect);
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        // Stores the four arguments as left, top, right and bottom exactly as passed; draw reads
        // only left, top and right.
        bounds = new Rect(x, y, width, height);
    }

    @Override
    public int getHeight() {
        // The extra 1 is the line itself; for example, margins 10 and 5 give a height of 16.
        return topMargin + 1 + bottomMargin;
    }

    @Override
    public void setVisibility(boolean isVisible) {
        this.isVisible = isVisible;
    }

    @Override
    public boolean isVisible() {
        return isVisible;
    }

    /**
     * Ignored, because isEnabled always returns true for a line.
     */
    @Override
    public void setEnabled(boolean isEnabled) {
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawLine(bounds.left, bounds.top + topMargin, bounds.right, bounds.top + topMargin, linePaint);
    }

    @Override
    public boolean isClicked(int x, int y) {
        return false;
    }
}
