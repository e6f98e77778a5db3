/*
 * Collects a masked code typed one character at a time and draws it as a rounded grey box with one
 * white dot per character. Keys arrive through handleKey: tab deletes the last character, carriage
 * return submits and resets, newline only resets, and anything else is appended. On submit the
 * text goes to the registered listener before the field is emptied. Call draw(x, y, canvas) to
 * draw, because it stores the origin in left and top before the density-independent drawing reads
 * them.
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

public class PasswordTextBox extends IcgView {
    /**
     * Starts empty, and every later assignment gives a string, so it never becomes null.
     */
    private String password;
    private int maxLength;
    /**
     * Drawing origin, set by draw(x, y, canvas) and read in onDensityIndependentDraw.
     */
    private int left, top;
    OnPasswordAvailableListener onPasswordAvailableListener; //Listener para dejar disponible la contraseña introducida
    ShapeDrawable drawableRect;
    private Paint circlePaint;

        public PasswordTextBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        password = "";
        maxLength = 10;
        onPasswordAvailableListener = null;

        // Eight radii, an x and a y for each of the four corners, round every corner by 3 units.
        float[] outerR = new float[] { 3, 3, 3, 3, 3, 3, 3, 3 };  //esquinas
        RoundRectShape s = new RoundRectShape(outerR, null, null);
        s.resize(220,30);
        drawableRect = new ShapeDrawable(s);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.FILL);
    }


    public void handleKey(char key)
    {
        // The null character is ignored, so it neither appends nor resets anything.
        if(key=='\0')
            return;

        if(key=='\t')
        {
    		  if(password!=null && password.length()>0)
                password = password.substring(0,password.length()-1); //BACKSPACE
        }
        else if (key=='\r')
        {
    		  // The listener gets the text before it is cleared, e.g. "1234" then '\r' delivers
    		  // "1234" and leaves an empty field.
    		  sendPasswordAvailable(password);
            password = "";
        }
        else if (key=='\n')
          password = "";
        else
        {
        	  // Keys beyond maxLength are dropped; with the default of 10, an 11th key leaves the
        	  // text unchanged.
        	  if (password.length()<maxLength && String.valueOf(key).length()==1)
                password = password + String.valueOf(key);
        }
    }

    public void draw(int x, int y, IcgCanvas canvas)
    {
        left = x;
        top = y;

        draw(canvas);
    }

    @Override
    protected void onDensityIndependentDraw(IcgCanvas canvas) {
    		int ancho = getLayoutWidth();
    		int alto = getLayoutHeight();
    		
        // The box is 45 units narrower than the layout width, so a width of 300 spans left to
        // left+255.
        drawableRect.setBounds(left,top,left+ancho-45,top+alto);
        // The same drawable is painted twice: first filled grey, then stroked at 1.5 in blue as a
        // frame over the fill.
        drawableRect.getPaint().setColor(Color.argb(255, 107, 108, 109));
		drawableRect.getPaint().setStyle(Paint.Style.FILL);
		canvas.drawDrawable(drawableRect);
		drawableRect.getPaint().setColor(Color.argb(255, 108, 136, 177));
        drawableRect.getPaint().setStrokeWidth(1.5f);
        drawableRect.getPaint().setStyle(Paint.Style.STROKE);
        canvas.drawDrawable(drawableRect);
        
        // Dots have radius 7 and are 16 apart starting at left+15, so three characters put centres
        // at left+15, left+31 and left+47 on row top+15.
        for(int i=0; i<password.length();i++)
        	canvas.drawCircle(left+15+i*16, top+15, 7, circlePaint);
    }

    public String getPassword()	
    {
    		return password;
    }	
    
    public void clear()	
    {
    		password = "";
    }	
    
    public void setFrameColor(int color)
    {
    }

    public void setOnPasswordAvailableListener(OnPasswordAvailableListener onPasswordAvailableListener)
    {
        this.onPasswordAvailableListener = onPasswordAvailableListener;
    }

    private void sendPasswordAvailable(String password)
    {
   		// Without a listener the submitted text is not delivered, though handleKey still clears
   		// it.
   		if (onPasswordAvailableListener!=null)
          onPasswordAvailableListener.onPasswordAvailable(password);
    }
}
