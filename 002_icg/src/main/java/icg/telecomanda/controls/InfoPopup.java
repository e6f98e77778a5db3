/*
 * Draws a fixed background bitmap with a white centered message at the size given by setSize. As
 * an animation listener it shows itself when an animation starts and hides when it ends.
 */
package icg.telecomanda.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import icg.telecomanda1.R;

public class InfoPopup extends View implements Animation.AnimationListener {
	
	Bitmap backgroundBitmap;
	int width, height;
	String message;
	Paint textPaint;
	
	public InfoPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.greeninfo);
		
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(26);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}
	
	public void setMessage(String message){
		this.message = message; 
	}
	
	public void setSize(int width, int height){
		this.width  = width;
		this.height = height;
		
		setMeasuredDimension(width, height);
	}
	
	/**
	 * Measure specs are ignored; the view is 0 by 0 until setSize is called.
	 */
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
    }
	
	@Override
	public void onDraw(Canvas canvas){
		if (backgroundBitmap != null)
			canvas.drawBitmap(backgroundBitmap, 0, 0, null);
		
		// The text baseline sits at the vertical center, shifted 5 right and 1 down; the bitmap is
		// drawn unscaled from the top-left corner.
		if (message != null)
			canvas.drawText(message, width/2 + 5, height/2 + 1, textPaint);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {
		setVisibility(View.VISIBLE);
	}
}
