/*
 * Draws a fixed-size add icon with a grey caption beside it and reports a tap to an
 * OnPressedListener. The constructor loads the icon and the text paint, and setCaption supplies
 * the text. onTouchEvent tracks the pressed flag from ACTION_DOWN to ACTION_UP and then hands the
 * release to sendPressed.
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

import icg.telecomanda.controls.OnPressedListener;
import icg.telecomanda1.R;

public class FormAddButton extends View{

	private Bitmap addBitmap;
	private Paint textPaint;
	private String caption;
	OnPressedListener onPressedListener;
	private boolean isPressed=false;
	
	public FormAddButton(Context context) {
		super(context);		 
		Resources r = context.getResources();		
		addBitmap = BitmapFactory.decodeResource(r, R.drawable.square_add);	
					
		this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.textPaint.setTextSize(20);
		this.textPaint.setTextAlign(Align.LEFT);
	}
	
	
	@Override
	public boolean isPressed() {
		return isPressed;
	}
	
	
	public void setCaption(String caption){
		this.caption = caption;
		invalidate();
	}
	
	/**
	 * Overrides draw rather than onDraw and does not call super, so no background is painted. The
	 * whole icon bitmap is squeezed into a 38x38 pixel square, and the caption's baseline sits at
	 * x 47, y 28. A caption must be set before the first draw, because it goes to drawText
	 * unchecked.
	 */
	@Override
	public void draw(Canvas canvas) {			
		Rect sourceAdd, destAdd;
		
		sourceAdd = new Rect(0,0, addBitmap.getWidth(), addBitmap.getHeight() );			
		destAdd = new Rect(0, 0, 38, 38);			
		canvas.drawBitmap(addBitmap, sourceAdd,	destAdd, null);
		
		this.textPaint.setColor(Color.GRAY);
		canvas.drawText(caption, 47, 28, textPaint);
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {	
		switch (event.getAction()) {	
			case MotionEvent.ACTION_DOWN:
				isPressed=true;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				isPressed=false;
				invalidate();
				sendPressed();
				break;
			case MotionEvent.ACTION_CANCEL:
				isPressed=false;
				invalidate();
				break;
		}
		
		// Returning true for every event keeps the later ACTION_UP coming to this view. The
		// listener fires on each ACTION_UP, wherever the finger is lifted.
		return true;
	}

	
	
	public void setOnPressedListener (OnPressedListener listener){
		onPressedListener=listener;
	}
	
	void sendPressed(){
		if (onPressedListener!=null)
			onPressedListener.onPressed(this);
	}
}
