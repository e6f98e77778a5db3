/*
 * A header line for a group in the summary panel: a light gray title, followed on the same line by
 * larger, darker info text. It is never clicked, always counts as enabled, ignores setEnabled and
 * reports a height of 22.
 */
package icg.telecomanda.controls.summary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class SummaryGroupTitle implements ISummaryControl {
	
	private int id;
	private String title;
	private String info;
	private Rect bounds;
	private Paint titlePaint;
	private Paint infoPaint;
	private boolean isVisible = true;
	
	public SummaryGroupTitle(Context context, int id, String title, String info){
		this.id = id;
		this.title = title;
		this.info = info;
		
		titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setColor(0xFFAAAAAA); //gris muy bajito
		titlePaint.setTextSize(19);
		
		infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		infoPaint.setColor(0xFF777777); //gris oscuro
		infoPaint.setTextSize(22);
	}
	
	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setBounds(int left, int top, int canvasWidth, int height) {
		// The right edge stops 20 px short of left plus canvasWidth.
		this.bounds = new Rect(left, top, canvasWidth + left - 20, top + height);
	}

	public void setInfo(String info){
		this.info = info;
	}
	
	public void setTitle(String title){
		this.title = title;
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
	public void draw(Canvas canvas) {
		// The y value is the text baseline, so with top plus 5 most of each glyph is drawn above
		// bounds.top.
		canvas.drawText(title, bounds.left + 3, bounds.top + 5, titlePaint);
		
		Rect textBounds = new Rect();
		
		// The info text is placed after the measured title plus a 15 px gap. For example, left 10
		// and a title 80 px wide put the info at x 105. getTextBounds measures the tight glyph
		// box, not the advance width.
		titlePaint.getTextBounds(title, 0, title.length(), textBounds);
		
		canvas.drawText(info, bounds.left + textBounds.width() + 15, bounds.top + 5, infoPaint);				
	}
	
	@Override
	public int getHeight() {
		return 22;
	}

	@Override
	public boolean isClicked(int x, int y) {
		return false;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public void setEnabled(boolean isEnabled) {

	}
}
