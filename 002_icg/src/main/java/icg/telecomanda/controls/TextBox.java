/*
 * A text field that collects keys, draws them in a light grey rounded box with a coloured frame,
 * and submits on carriage return. Tab deletes the last character, carriage return sends the text
 * to the OnEdicionAvailableListener and then clears it, and other keys are appended up to MaxLen.
 * setSize stores width and height for drawing and measuring and also sets the layout size; the
 * constructor sets them to 295 by 40 through it.
 */
package icg.telecomanda.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;

public class TextBox extends IcgView {
	private int width;
	private int height;
	private String contenido; 
	private int MaxLen;
	private int left, top;
	OnEdicionAvailableListener onEdicionAvailableListener; //Listener para dejar disponible el contenido de lo editado
	ShapeDrawable drawableRect;
	private int frameColor;
	private Paint TextPaint;

	public TextBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setSize(295, 40);
		contenido = "";
		onEdicionAvailableListener = null;

		float[] outerR = new float[] { 3, 3, 3, 3, 3, 3, 3, 3 };  //esquinas
		RoundRectShape s = new RoundRectShape(outerR, null, null);
		s.resize(width,height);
		drawableRect = new ShapeDrawable(s);
		frameColor = Color.argb(255, 108, 136, 177);

		TextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		TextPaint.setColor(Color.BLACK);
		TextPaint.setTextSize(22);
		// The default limit is 13 characters; setMaxLen changes it, and PopupIntro uses it to do
		// so.
		MaxLen = 13;
	} 

	public void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
		setLayoutSize(width, height);
		invalidate();
	}

	public void setFrameColor(int color)
	{
		frameColor = color;
	}

	public void handleKey(char key)
	{
		if(key=='\0')
			return;

		if(key=='\t')
		{
			// Backspace: "123" becomes "12", and an empty field stays empty.
			if(contenido!=null && contenido.length()>0)
				contenido = contenido.substring(0,contenido.length()-1); //BACKSPACE
		}
		else if (key=='\r')
		{
			// The listener gets the text before the field is cleared.
			sendEdicionAvailable(contenido);
			contenido = "";
		}
		else
		{
			// Once the length reaches MaxLen, further characters are dropped.
			if (contenido.length()<MaxLen && String.valueOf(key).length()==1)
				contenido = contenido + key;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measured size is the stored width and height passed through ScreenHelper's x and y
		// conversions.
		this.setMeasuredDimension(ScreenHelper.getdpix(this.width), ScreenHelper.getdpiy(this.height));
	}

	public void draw(int x, int y, IcgCanvas canvas)
	{
		left = x;
		top = y;

		draw(canvas);
	}

	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) {
		// The box is 45 narrower than the stored width, so setSize(220, 30) gives a 175 by 30 box
		// at the origin.
		drawableRect.setBounds(left, top, left + width - 45, top + height);
		drawableRect.getPaint().setColor(Color.rgb(221 ,221 ,221));
		drawableRect.getPaint().setStyle(Paint.Style.FILL);
		canvas.drawDrawable(drawableRect);
		drawableRect.getPaint().setColor(frameColor);
		drawableRect.getPaint().setStrokeWidth(1.5f);
		drawableRect.getPaint().setStyle(Paint.Style.STROKE);
		canvas.drawDrawable(drawableRect);

		// The text baseline is 23 below the top, inset 6 from the left.
		canvas.drawText(contenido, left + 6, top + 23, TextPaint);
	}

	public String getContenido()	
	{
		return contenido;
	}	

	public void clear()	
	{
		contenido = "";
	}	

	public void setOnEdicionAvailableListener(OnEdicionAvailableListener onEdicionAvailableListener)
	{
		this.onEdicionAvailableListener = onEdicionAvailableListener;
	}

	private void sendEdicionAvailable(String content)
	{
		if (onEdicionAvailableListener!=null)
			onEdicionAvailableListener.onEdiciondAvailable(content);
	}

	public void setMaxLen(int maxLen)
	{
		// No range check: a limit of 0 or less blocks every appended key, while backspace and
		// submit still work.
		this.MaxLen = maxLen;
	}

}
