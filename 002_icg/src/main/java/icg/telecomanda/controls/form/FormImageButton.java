/*
 * Image-only button that stretches a supplied bitmap to a requested size and reports each finger
 * release to an OnPressedListener.
 */
package icg.telecomanda.controls.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.controls.OnPressedListener;

public class FormImageButton extends View{

	private Bitmap image;
	private int pxImage;
	private int pyImage;
	OnPressedListener onPressedListener;
	private boolean isPressed = false;
	
	public FormImageButton(Context context, int pxImage,int pyImage, Bitmap image) {
		super(context);
		
		this.image = image;
		this.pxImage = pxImage;
		this.pyImage = pyImage;
	}
	
	
	@Override
	public boolean isPressed() {
		return isPressed;
	}
	
	@Override
	public void draw(Canvas canvas) {					
		// pxImage and pyImage pass through ScreenHelper scaling. The bitmap is stretched to that
		// rectangle at the top-left corner, whatever its own proportions.
		canvas.drawBitmap(image, null, new Rect(0, 0, ScreenHelper.getdpix(pxImage), ScreenHelper.getdpiy(pyImage)), null);
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {	
		switch (event.getAction()) {	
			case MotionEvent.ACTION_DOWN:
				isPressed = true;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				isPressed = false;
				invalidate();
				sendPressed();
				break;
			case MotionEvent.ACTION_CANCEL:
				isPressed = false;
				invalidate();
				break;
		}
		
		// Consuming every event keeps ACTION_UP coming here. isPressed returns the flag that is
		// set between down and up.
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
