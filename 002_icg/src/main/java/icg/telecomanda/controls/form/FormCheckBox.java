/*
 * Custom checkbox view that paints a checked or unchecked icon with a caption and toggles on each
 * finger release. Callers must give it a size with setSize, since onMeasure reports only the
 * stored width and height, and a caption before it is drawn. check and unCheck both repaint and
 * notify the OnCheckChangedListener, so changes made in code fire the listener just as taps do.
 */
package icg.telecomanda.controls.form;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda1.R;

public class FormCheckBox extends View {

	private Bitmap bmpChecked;
	private Bitmap bmpUnChecked;
	private boolean isChecked;
	private String caption;
	private Paint textPaint;
	private OnCheckChangedListener onCheckChangedlistener;
	private int width, height;
	
	public FormCheckBox(Context context) {
		super(context);
		
		Resources r = context.getResources();		
		bmpChecked = BitmapFactory.decodeResource(r, R.drawable.check);
		bmpUnChecked = BitmapFactory.decodeResource(r, R.drawable.uncheck);
		
		this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextSize(ScreenHelper.convertFontSize(17));
		textPaint.setTextAlign(Align.LEFT);
		
		isChecked = false;
	}

	public void setSize(int width, int height){
		this.width = width;
		this.height = height;		
		setMeasuredDimension(width, height);
	}

	
	/**
	 * Ignores the parent's measure specs. Until setSize runs, width and height are 0 and the view
	 * measures as 0x0.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}
		
	public boolean isChecked(){
		return isChecked;
	}
	

	/**
	 * Notifies the listener even when the box was already checked; unCheck behaves the same way.
	 */
	public void check(){
		isChecked = true;		
		invalidate();
		sendCheckChanged(true);
	}

	
	public void unCheck(){
		isChecked = false;
		invalidate();
		sendCheckChanged(false);
	}
	
	
	/**
	 * Does not invalidate, so a new caption shows only on the next redraw.
	 */
	public void setCaption(String caption){
		this.caption = caption;
	}
	
	public void setTextSize(int size){
		textPaint.setTextSize(size);
		invalidate();
	}
	
		
	/**
	 * The icon is scaled into a 25-unit square placed 10 units below the top. The caption is
	 * darker grey (102) when checked and lighter grey (153) when not.
	 */
	@Override
	public void draw(Canvas canvas) {		
		int top = ScreenHelper.getdpiy(10);
		
		if (isChecked){			
			textPaint.setColor(Color.rgb(102, 102, 102));
			canvas.drawBitmap(bmpChecked, null, new Rect(0, top, ScreenHelper.getdpix(25), ScreenHelper.getdpiy(25) + top), null);
		}else{
			textPaint.setColor(Color.rgb(153, 153, 153));
			canvas.drawBitmap(bmpUnChecked, null, new Rect(0, top, ScreenHelper.getdpix(25), ScreenHelper.getdpiy(25) + top), null);
		}
		
		canvas.drawText(caption, ScreenHelper.getdpix(48), ScreenHelper.getdpiy(29), textPaint);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			if (isChecked) {
				unCheck();
			}else{
				check();
			}
		}
		
		return true;
	}
	
	public void setOnCheckChangedListener (OnCheckChangedListener listener){
		onCheckChangedlistener = listener;
	}
	
	void sendCheckChanged(boolean isChecked){
		if (onCheckChangedlistener!=null)
			onCheckChangedlistener.onCheckChanged(this, isChecked);
	}
}
