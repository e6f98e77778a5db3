/*
 * Paints a table onto one canvas: a header row of column titles, a header column of row titles,
 * and body cells filled in for values whose titles were found. setDimensions must run before the
 * first draw, because it is the only place gridBounds and the title lists are set. setValues
 * should follow it, since it resolves each value's cell against the titles current at that moment.
 * The size reported to layout is whatever the width and height fields hold, set by setDimensions
 * and changeable by setSize.
 */
package icg.telecomanda.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GridControl extends View {

    /**
     * Offset of the grid's top-left corner inside the view; every coordinate in onDraw is added to
     * it.
     */
    private final Point position = new Point(0, 0);

    int width, height, columnWidth, rowHeight, columnCount, rowCount;
    List<String> columnTitles, rowTitles;
    List<GridValue> values;
    Paint textPaint, linePaint, titlePaint, valuePaint, textValuePaint;
    Rect gridBounds;

    public GridControl(Context context) {
        super(context);
        initialize();
    }

    public GridControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        values = new ArrayList<>();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(23.0F);
        textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/SegoeWP-Light.ttf"));
        textPaint.setTextAlign(Paint.Align.CENTER);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3.0F);

        titlePaint = new Paint();
        titlePaint.setStyle(Paint.Style.FILL);

        valuePaint = new Paint();
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setColor(0xffCDCDCD);

        textValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textValuePaint.setColor(Color.WHITE);
        textValuePaint.setTextSize(35.0F);
        textValuePaint.setTextAlign(Paint.Align.RIGHT);

    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        setMeasuredDimension(width, height);
    }

    public void setGridPosition(int left, int top) {
        position.x = left;
        position.y = top;
    }

    public void setDimensions(int columnWidth, int rowHeight, List<String> columnTitles, List<String> rowTitles) {
        // The extra column and row hold the titles, so body cells start at index 1. With three
        // column titles and columnWidth 100, columnCount is 4 and gridBounds is 400 pixels wide.
        this.columnCount = columnTitles.size() + 1;
        this.rowCount = rowTitles.size() + 1;
        this.columnWidth = columnWidth;
        this.rowHeight = rowHeight;
        this.gridBounds = new Rect(0, 0, this.columnCount * this.columnWidth, this.rowCount * this.rowHeight);
        this.columnTitles = columnTitles;
        this.rowTitles = rowTitles;
        // These fixed values replace anything set earlier through setSize, so setSize has to be
        // called after setDimensions to choose another size.
        this.width = 850;
        this.height = 500;
        setMeasuredDimension(width, height);
    }

    public void setValues(List<GridValue> values) {
        this.values.clear();
        for (GridValue value : values) {
            // Each value is stored as a resolved copy, and the caller's objects keep their own
            // indexes unchanged.
            this.values.add(value.assignValue(value, this.columnTitles, this.rowTitles));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always reports the stored width and height.
        setMeasuredDimension(width, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The background fills are drawn before the lines and text so that those end up on top of
        // them.
        titlePaint.setColor(0xffE7E7E7);
        canvas.drawRect(position.x + columnWidth, position.y + rowHeight, position.x + gridBounds.width(), position.y + gridBounds.height(), titlePaint);

        titlePaint.setColor(0xff777777);
        canvas.drawRect(position.x, position.y + 40, position.x + gridBounds.right, position.y + rowHeight, titlePaint);

        titlePaint.setColor(0xff70A965);
        canvas.drawRect(position.x, position.y + rowHeight, position.x + columnWidth, position.y + gridBounds.height(), titlePaint);

        for (int i = 1; i < columnCount; i++) {
            // Vertical separators run from the bottom of the header row to the grid bottom, and
            // starting at i = 1 leaves the outer left edge without a line.
            linePaint.setStrokeWidth(2.0F);
            linePaint.setColor(0xffefefef);
            canvas.drawLine(position.x + (i * columnWidth), position.y + rowHeight, position.x + (i * columnWidth), position.y + gridBounds.bottom, linePaint);
        }

        for (int j = 1; j < rowCount; j++) {
            // Each row boundary is drawn in two pieces: a thin line across the title column and a
            // thicker one across the body.
            linePaint.setStrokeWidth(0.5F);
            linePaint.setColor(0xffcccccc);
            canvas.drawLine(position.x, position.y + (j * rowHeight), position.x + columnWidth, position.y + (j * rowHeight), linePaint);
            linePaint.setStrokeWidth(2.0F);
            linePaint.setColor(0xffefefef);
            canvas.drawLine(position.x + columnWidth, position.y + (j * rowHeight), position.x + gridBounds.right, position.y + (j * rowHeight), linePaint);
        }

        // Alignment, size and colour are reset on every draw because the row-title pass below
        // changes textPaint, and the next draw would otherwise start with those settings.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(23.0F);
        textPaint.setColor(0xff666666);
        for (int i = 0; i < columnCount - 1; i++) {
            // Column title i sits in grid column i + 1, centred there: with columnWidth 100 the
            // first title is centred at position.x + 150.
            canvas.drawText(columnTitles.get(i), position.x + (i + 1) * columnWidth + columnWidth / 2, position.y + rowHeight / 2 + 7, textPaint);
        }

        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setTextSize(20.0F);
        textPaint.setColor(Color.WHITE);
        for (int i = 0; i < rowCount - 1; i++) {
            // Right-aligned nine pixels inside the title column's right edge, one row down per
            // title so that the header row is skipped.
            canvas.drawText(rowTitles.get(i), position.x + columnWidth - 9, position.y + (i + 1) * rowHeight + rowHeight / 2 + 7, textPaint);
        }

        for (GridValue value : values) {
            // An index of -1 means the value's title was not in the lists given to setDimensions,
            // so the value is not drawn. Otherwise the cell is shifted by one for the header row
            // and column: columnIndex 1 with columnWidth 100 gives left = position.x + 200.
            if (value.columnIndex != -1 && value.rowIndex != -1) {
                int left = position.x + (value.columnIndex + 1) * columnWidth;
                int top = position.y + (value.rowIndex + 1) * rowHeight;
                // The fill is inset one pixel at the top-left and two at the bottom-right, leaving
                // the surrounding grid lines uncovered.
                canvas.drawRect(left + 1, top + 1, left + columnWidth - 2, top + rowHeight - 2, valuePaint);
                // Right-aligned ten pixels in from the cell's right edge, with the baseline 35
                // pixels below the cell top.
                canvas.drawText(value.value, left + columnWidth - 10, top + 35, textValuePaint);
            }
        }
    }
}
