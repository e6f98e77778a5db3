/*
 * Draws a title strip: a light rounded box that fills the view with small margins, and one line of
 * centered text on top of it. The setters store the colors and the text, then ask for a redraw.
 * onDensityIndependentDraw reads those values again on every pass, so the paints made in the
 * constructor only fix the corner shape and the starting values. On each draw the font goes back
 * to its base size and is then shrunk until the text fits the current width.
 */
package icg.telecomanda.controls.titlepanel;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;

public class TitlePanel extends IcgView {

	public static final int TABLE_PANEL_SALA_HEIGHT = 28;

	private ShapeDrawable  drawableRect;
	private Paint textPaint;

	private int backgroundColor = Color.rgb(239, 239, 239);
	private int textColor = Color.BLACK;
	private String text = "";

	@Override
	public void setBackgroundColor(int backgroundColor){
		this.backgroundColor = backgroundColor;
		this.invalidate();
	}

	public int getBackgroundColor(){
		return backgroundColor;
	}

	public void setTextColor(int textColor){
		this.textColor = textColor;
		this.invalidate();
	}

	public int getTextColor(){
		return textColor;
	}

	public void setText(String text){
		this.text = text;
		this.invalidate();
	}

	public String getText(){
		return text;
	}

	public TitlePanel(){
		// Eight values are the x and y radii of the four corners, so every corner is rounded by 4
		// on both axes.
		float[] r = new float[8];
		r[0] = 4; r[1] = 4; r[2] = 4; r[3] = 4; r[4] = 4; r[5] = 4; r[6] = 4; r[7] = 4;
		RoundRectShape rr = new RoundRectShape(r, null, null);
		rr.resize(this.getLayoutWidth()-7, this.getLayoutHeight());

		drawableRect = new ShapeDrawable(rr);
		drawableRect.getPaint().setColor(Color.rgb(239, 239, 239));
		drawableRect.getPaint().setStyle(Paint.Style.FILL);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.argb(255, 153, 153, 153));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(ScreenHelper.convertFontSize(18));
	}

	public TitlePanel(String text) {
		this();
		setText(text);
	}

	/**
	 * Measures the tight box around the drawn glyphs, not the advance width of the string.
	 */
	private int getTextW(Paint paint, String str){
		int w = 0;
		Rect bounds = new Rect();
		paint.getTextBounds(str, 0, str.length(), bounds);
		w = bounds.width();
		return w;
	}

	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) {
		int w = this.getLayoutWidth();
		int h = this.getLayoutHeight();

		drawableRect.getPaint().setColor(getBackgroundColor());
    	textPaint.setColor(getTextColor());
		// The arguments are left, top, right and bottom, so the box is inset 6 on the left, 5 on
		// top and 7 on the right, and it reaches the bottom edge.
		drawableRect.setBounds(6, 5, this.getLayoutWidth()-7, this.getLayoutHeight());
		canvas.drawDrawable(drawableRect);

		// Going back to the base size first lets the text grow again after a shorter string or a
		// wider layout.
		textPaint.setTextSize(ScreenHelper.convertFontSize(18));

		//adjust the text size, to fit in the control's width (it makes the font smaller, if necessary)
		while (getTextW(textPaint, getText()) > w-20 && textPaint.getTextSize() > 1){
			// The text must fit in w-20. For example, w = 200 shrinks the font by 1 until the text
			// is at most 180 wide, and the loop stops at size 1 even if the text still overflows.
			textPaint.setTextSize(textPaint.getTextSize()-1);
		}

		// With center alignment, w/2 is the middle of the text; h/2+10 is the baseline, not the
		// top.
		canvas.drawText(getText(), w/2, h/2+10, textPaint);
	}
}
