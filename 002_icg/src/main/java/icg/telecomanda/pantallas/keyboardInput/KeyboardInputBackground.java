/*
 * Popup background for keyboard input, drawn as a nine-patch at a fixed 700x300 with an optional
 * white caption at (40,55). setCaption stores the text and invalidates the view so that onDraw
 * paints it.
 */
package icg.telecomanda.pantallas.keyboardInput;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;

import icg.telecomanda1.R;

public class KeyboardInputBackground extends View {

	private String caption;
	NinePatchDrawable background;
	private Paint textPaint;

	public KeyboardInputBackground(Context context,AttributeSet attrs) {
		super(context,attrs);

		Resources resources = context.getResources();
		
		background = (NinePatchDrawable)resources.getDrawable(R.drawable.popupbottom);
		
	  textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(23);
		textPaint.setTextAlign(Paint.Align.LEFT);
	}

	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
	{ 
	   // The measure specs are ignored, so the view always asks for 700x300 whatever its parent
	   // offers.
	   this.setMeasuredDimension(700,300);
	}
	
	public void setCaption(String caption)
	{
		this.caption = caption;
		invalidate();
	}
	@Override 
	public void onDraw(Canvas canvas)
	{
		// The bounds are set on every draw to match the fixed measured size, so the nine-patch
		// stretches to fill 700x300.
		background.setBounds(0,0,700,300);
		background.draw(canvas);	
		

    // With a null caption only the background is drawn.
    if (caption != null)
        canvas.drawText(caption, 40, 55, textPaint);

	}
}
