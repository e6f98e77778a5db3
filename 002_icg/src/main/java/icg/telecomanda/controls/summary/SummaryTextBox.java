/*
 * Labelled input box that SummaryLayout draws and edits through its soft keys; addChar,
 * deleteLastChar and setDecimalPoint build the value string. Drawing puts a caption either above
 * the box or to its left. It then draws a rounded box, filled and outlined in colours that depend
 * on selection, a delete or zoom icon at the right, and the value clipped to the box. The bounds
 * set during layout serve both drawing and hit testing, including the delete area that
 * isDeleteClicked checks.
 */
package icg.telecomanda.controls.summary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import icg.telecomanda1.R;

public class SummaryTextBox implements ISummaryControl {

    public enum CaptionPosition {
        over, left
    }

    public enum BitmapType {
        delete, zoom
    }

    private int id;
    private String caption;
    private boolean isSelected;
    private boolean isRightAligned;
    private boolean isVisible = true;
    private boolean isEnabled = true;

    private String value = "";
    private Bitmap zoomBitmap;
    private Bitmap deleteBitmap;
    private Rect bounds;
    private Paint textPaint;
    private Paint captionPaint;
    private ShapeDrawable drawableRect;

    private CaptionPosition captionPosition;
    private BitmapType bitmapType;

    public SummaryTextBox(Context context, int id, String caption, boolean isRightAligned) {
        this.id = id;
        this.caption = caption;

        float radius = 3;
        // Eight values give the same 3 px radius to both axes of all four corners; a null inner
        // rectangle makes a solid shape.
        float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        drawableRect = new ShapeDrawable(rr);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        captionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        captionPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Segoe Condensed.ttf"));
        captionPaint.setTextSize(21);
        captionPaint.setTextAlign(Align.LEFT);
        captionPaint.setColor(Color.GRAY);

        deleteBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_delete2);
        zoomBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_zoom);
        this.isRightAligned = isRightAligned;

        // Defaults: the caption sits over the box, and the icon is the delete bitmap.
        captionPosition = CaptionPosition.over;
        bitmapType = BitmapType.delete;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        // The right edge is x + width - 30: with x=20 and width 470, the box spans to 460.
        bounds = new Rect(x, y, width + x - 30, height + y);
    }

    @Override
    public int getHeight() {
        // 78 leaves room for the caption above a box that runs from +32 to +70; 50 fits the 40 px
        // box alone.
        if (captionPosition == CaptionPosition.over)
            return 78;
        else
            return 50;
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

    public void setCaptionPosition(CaptionPosition captionPosition) {
        this.captionPosition = captionPosition;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setBitmapType(BitmapType bitmapType) {
        this.bitmapType = bitmapType;
    }

    public String getValue() {
        return value;
    }

    public void setIsRightAligned(boolean isRightAligned) {
        this.isRightAligned = isRightAligned;
    }

    public void clear() {
        value = "";
    }

    public void deleteLastChar() {
        // An empty value stays empty.
        if (value.length() > 0)
            value = value.substring(0, value.length() - 1);
    }

    public void setDecimalPoint() {
        // An empty value becomes "0.", and a value that already has a point is left alone; for
        // example, "12" becomes "12.".
        if (value.length() == 0) {
            value = "0.";
        } else if (!value.contains(".")) {
            value += ".";
        }
    }

    public void addChar(String character) {
        // There is no check on length or characters; whatever key caption arrives is appended.
        value += character;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public boolean isClicked(int x, int y) {
        return bounds.contains(x, y);
    }

    public boolean isDeleteClicked(int x, int y) {
        // Uses the rightmost 70 px of the bounds: with right=460, x must be above 390. That covers
        // the icon at 415 and the last 20 px of the box, which ends at 410.
        return isClicked(x, y) && x > bounds.right - 70;
    }

    @Override
    public void draw(Canvas canvas) {
        // The caption is drawn first; in neither position does the box overlap it.
        drawCaption(canvas);
        drawBox(canvas);
    }

    void drawCaption(Canvas canvas) {
        switch (captionPosition) {
            case over:
                // Baseline 20 px down; the box starts 32 px down, below the caption.
                canvas.drawText(caption, bounds.left, bounds.top + 20, captionPaint);
                break;
            case left:
                // A left caption shares the row with the box, which starts 100 px to the right of
                // it.
                canvas.drawText(caption, bounds.left, bounds.top + 28, captionPaint);
                break;
        }
    }

    void drawBox(Canvas canvas) {
        Rect boxBounds = null;
        int drawX = bounds.left;
        int drawY = bounds.top;

        switch (captionPosition) {
            case over:
                // The box ends 50 px before the right edge, which leaves room for the icon drawn
                // at right-45.
                boxBounds = new Rect(drawX, drawY + 32, bounds.right - 50, drawY + 70);
                break;
            case left:
                boxBounds = new Rect(drawX + 100, drawY, bounds.right - 50, drawY + 40);
                break;
        }

        drawableRect.setBounds(boxBounds);
        // The same ShapeDrawable is painted twice, first filled and then outlined, so its style
        // and colour are set again before each pass.
        drawableRect.getPaint().setStyle(Style.FILL);

        if (isSelected)
            drawableRect.getPaint().setColor(0xFFDDDDDD);
        else
            drawableRect.getPaint().setColor(0xFFEEEEEE);

        drawableRect.draw(canvas);

        if (isSelected)
            drawableRect.getPaint().setColor(0xFF70A965);
        else
            drawableRect.getPaint().setColor(0xFFDDDDDD);

        drawableRect.getPaint().setStrokeWidth(1.5f);
        drawableRect.getPaint().setStyle(Style.STROKE);

        drawableRect.draw(canvas);

        Bitmap bitmap = null;

        switch (bitmapType) {
            case delete:
                bitmap = deleteBitmap;
                break;
            case zoom:
                bitmap = zoomBitmap;
                break;
        }

        switch (captionPosition) {
            case over:
                canvas.drawBitmap(bitmap, bounds.right - 45, drawY + 32, null);
                break;
            case left:
                canvas.drawBitmap(bitmap, bounds.right - 45, drawY + 5, null);
                break;
        }

        if (value != "" && value != null) {
            canvas.save();
            // Clips 5 px inside the box so that a long value cannot run over the border or the
            // icon; save and restore remove the clip afterwards.
            canvas.clipRect(boxBounds.left + 5, boxBounds.top, boxBounds.right - 5, boxBounds.bottom);
            textPaint.setTextSize(21);
            textPaint.setColor(0xFF777777);

            if (isRightAligned) {
                textPaint.setTextAlign(Align.RIGHT);

                switch (captionPosition) {
                    case over:
                        // Right-aligned text ends at right-65, 15 px inside the box edge at
                        // right-50; the left-caption case below ends at right-90, 40 px inside.
                        canvas.drawText(value, bounds.right - 65, boxBounds.top + 29, textPaint);
                        break;
                    case left:
                        canvas.drawText(value, bounds.right - 90, boxBounds.top + 29, textPaint);
                        break;
                }
            } else {
                textPaint.setTextAlign(Align.LEFT);

                switch (captionPosition) {
                    case over:
                        canvas.drawText(value, boxBounds.left + 8, boxBounds.top + 29, textPaint);
                        break;
                    case left:
                        canvas.drawText(value, boxBounds.left + 8, boxBounds.top + 29, textPaint);
                        break;
                }
            }
            canvas.restore();
        }
    }
}
