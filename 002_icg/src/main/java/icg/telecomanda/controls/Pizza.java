/*
 * A plain View whose size is fixed by setSize rather than by the parent's measure specs, and which
 * draws only what the base View draws. onMeasure always reports the stored width and height, which
 * are 0 until setSize is called.
 */
package icg.telecomanda.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import icg.telecomanda1.R;

public class Pizza extends View {

	private int width;
	private int height;
	Bitmap PizzaBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.numerickey);  

	public Pizza(Context context) { //invoked programmatically
		super(context);
	}
	public Pizza(Context context, AttributeSet attrs) { //invoked from XML
		super(context, attrs);
	}

	public void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
		// Also reported right away, so the size holds even before the next measure pass.
		this.setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		setMeasuredDimension(width,height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);    
	}
}
