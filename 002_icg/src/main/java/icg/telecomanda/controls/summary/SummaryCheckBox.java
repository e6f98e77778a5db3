/*
 * A check box for the summary panel that draws a bitmap and its caption inside the bounds given by
 * setBounds. isClicked lets callers hit-test a tap, and changeIsChecked or setIsChecked then
 * change the state. Height is fixed at 55. The enabled flag is stored and returned but plays no
 * part in drawing.
 */
package icg.telecomanda.controls.summary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import icg.telecomanda1.R;

public class SummaryCheckBox implements ISummaryControl {
	private int id;
	private String caption;
	private Rect bounds;
	private Bitmap bmpChecked;
	private Bitmap bmpUnChecked;
	private boolean isVisible = true;
	private boolean isEnabled = true;
	private TextPaint textPaint;
	private boolean isChecked;
	
	public SummaryCheckBox(Context context, int id, String caption){
		this.id = id;
		this.caption = caption;
		
		bmpChecked = BitmapFactory.decodeResource(context.getResources(), R.drawable.check);
		bmpUnChecked = BitmapFactory.decodeResource(context.getResources(), R.drawable.uncheck);
		
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xFF888888);
		textPaint.setTextSize(20);
		textPaint.setTextAlign(Paint.Align.LEFT);
	}
	@Override
	public int getId() {
		return id;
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
	public void setBounds(int left, int top, int canvasWidth, int height) {
		// The right edge is left plus canvasWidth minus 50. For example, left 10 and canvasWidth
		// 400 give 360.
		this.bounds = new Rect(left, top, canvasWidth + left - 50, top + height);
	}

	@Override
	public void draw(Canvas canvas) {
		// A checked box gets a darker caption (0xFF666666) than an unchecked one (0xFF999999).
		if (isChecked
			){
			textPaint.setColor(0xFF666666);		
			canvas.drawBitmap(bmpChecked, bounds.left, bounds.top + 5, null);
		} else {
			textPaint.setColor(0xFF999999);
			canvas.drawBitmap(bmpUnChecked, bounds.left, bounds.top + 5, null);
		}
				
		// The caption starts 48 px to the right of the bitmap's left edge, with its baseline 34 px
		// below the top.
		canvas.drawText(caption, bounds.left + 48, bounds.top + 34, textPaint);
	}
	
	@Override
	public boolean isClicked(int x, int y) {
		// Like the button, this hit test ignores visibility and the enabled flag.
		return bounds.contains(x, y);
	}
	
	public boolean getIsChecked(){
		return isChecked;
	}
	
	public void setIsChecked(boolean isChecked){
		this.isChecked = isChecked;
	}
	
	public void changeIsChecked(){
		isChecked = !(isChecked);
	}

	@Override
	public int getHeight() {
		return 55;
	}
}
