/*
 * Draws a summary row holding a grey title and a close icon, and reports clicks only near the
 * row's right end. setBounds must run before draw or isClicked, since both read bounds. The icon
 * comes from a drawable resource decoded once in the constructor and reused on every draw.
 */
package icg.telecomanda.controls.summary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import icg.telecomanda1.R;

public class SummaryTitleClosable implements ISummaryControl{

	private int id;
	private String title;
	private Rect bounds;
	private Bitmap closeBitmap;
	private Paint titlePaint;
	private boolean isVisible = true;
		
	public SummaryTitleClosable(Context context, int id, String title){
		this.id = id;
		this.title = title;
		
		titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setColor(0xff777777);
		titlePaint.setTextSize(21);
		
		closeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_closeblack);
	}
	
	@Override
	public int getId(){
		return id;
	}
	
	@Override
	public void setBounds(int x, int y, int width, int height) {
		// The stored rectangle is 40 px narrower than the given width. For example, x=0 and
		// width=400 give right=360, so draw places the icon at x=320.
		bounds = new Rect(x, y, x + width - 40, y + height);		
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
	public void setEnabled(boolean isEnabled) { }
	
	@Override
	public boolean isClicked(int x, int y) {	
		// A click counts only inside bounds and more than 100 px left of its right edge. With
		// right=360, x from 261 to 360 matches, which covers the icon drawn at 320.
		return bounds.contains(x, y) && x > bounds.right - 100;		
	}

	@Override
	public int getHeight() {
		return 35;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawText(this.title, bounds.left + 3, bounds.top + 26, titlePaint);

		Rect textBounds = new Rect();
		
		titlePaint.getTextBounds(this.title, 0, this.title.length() , textBounds);
		
		canvas.drawBitmap(closeBitmap, bounds.right - 40, bounds.top, null);
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

}
