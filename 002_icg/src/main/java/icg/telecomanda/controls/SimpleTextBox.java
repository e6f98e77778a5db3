/*
 * A single-line text field fed by handleKey, drawn as a white rounded box with a coloured frame
 * and the typed text in black. Tab deletes the last character, carriage return sends the text to
 * the OnEdicionAvailableListener and then empties the field, and other characters are appended up
 * to MaxLen. The shape, paint, frame colour and limit are created in onCreate, so they exist only
 * after the IcgView lifecycle has called it. draw(x, y, canvas) records the origin that the
 * drawing code uses.
 */
package icg.telecomanda.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;

public class SimpleTextBox extends IcgView {
    /**
     * Starts empty, and every assignment gives a string, so it never becomes null.
     */
    private String contenido = ""; 
    private int MaxLen;
    private int left, top;
    OnEdicionAvailableListener onEdicionAvailableListener = null; //Listener para dejar disponible el contenido de lo editado
    ShapeDrawable drawableRect;
    private int frameColor;
    private Paint TextPaint;

	public SimpleTextBox(Context context) {
		super(context);
	}

    public SimpleTextBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleTextBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onCreate() {
        float[] outerR = new float[] { 3, 3, 3, 3, 3, 3, 3, 3 };  //esquinas
        RoundRectShape s = new RoundRectShape(outerR, null, null);
        // The shape takes the layout size current when onCreate runs; drawing sets the bounds
        // again on every pass.
        s.resize(getLayoutWidth(),getLayoutHeight());
        drawableRect = new ShapeDrawable(s);
        frameColor = Color.WHITE;

        TextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TextPaint.setColor(Color.BLACK);
        TextPaint.setTextSize(ScreenHelper.convertFontSize(25));
        // Eight characters at most, so a ninth appended key is dropped.
        MaxLen = 8;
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
    		  // Backspace on an empty field leaves it unchanged.
    		  if(contenido!=null && contenido.length()>0)
                contenido = contenido.substring(0,contenido.length()-1); //BACKSPACE
        }
        else if (key=='\r')
        {
    		  // The listener sees the text before the reset, e.g. "42" then '\r' delivers "42" and
    		  // leaves "".
    		  sendEdicionAvailable(contenido);
            contenido = "";
        }
        else
        {
        	  if (contenido.length()<MaxLen && String.valueOf(key).length()==1)
                contenido = contenido + String.valueOf(key);
        }
    }

    public void draw(int x, int y, Canvas canvas)
    {
        left = x;
        top = y;

        draw(canvas);
    }

    @Override
    protected void densityIndependentDraw(IcgCanvas canvas) {
    	int ancho = getLayoutWidth();
		int alto = getLayoutHeight();

        // The box covers the full layout size from the stored origin.
        drawableRect.setBounds(left,top,left+ancho,top+alto);
		drawableRect.getPaint().setColor(Color.WHITE);
		drawableRect.getPaint().setStyle(Paint.Style.FILL);
		canvas.drawDrawable(drawableRect);
		// The frame is stroked over the white fill in the colour from setFrameColor, white by
		// default.
		drawableRect.getPaint().setColor(frameColor);
        drawableRect.getPaint().setStrokeWidth(1.5f);
        drawableRect.getPaint().setStyle(Paint.Style.STROKE);
        canvas.drawDrawable(drawableRect);
        
        // The text baseline is 24 below the top, inset 10 from the left.
        canvas.drawText(contenido,left + 10,top + 24,TextPaint);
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
}
