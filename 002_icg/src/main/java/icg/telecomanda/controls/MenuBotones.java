/*
 * Draws a translucent strip of icon buttons laid out left to right and reports the tapped option's
 * id to an OnMenuSelectedListener. Options are appended with addOpcion, and onDraw positions each
 * one from the icon sizes of the options before it. onTouchEvent marks the option under
 * ACTION_DOWN as pushed, then on ACTION_UP vibrates, notifies the listener and clears the pushed
 * state. The view's size comes only from the width and height fields, set through setSize, which
 * onMeasure reports regardless of the parent's constraints.
 */
package icg.telecomanda.controls;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class MenuBotones extends View {
    
	private Paint paintCaption, paintpulsado, paintfondo;
	public int width;//ancho del menu
	/**
	 * Defaults to 100 density-scaled pixels until setSize is called.
	 */
	public int height=ScreenHelper.getdpix(100);  //alto del menu
	private Vibrator vibrator;
	OpcionMenuBoton pushedItem = null;
    
    OnMenuSelectedListener onMenuSelectedListener = null;
    
    //lista de objetos del menu
    private List<OpcionMenuBoton> opciones = new ArrayList<>();

	private ShapeDrawable drawableRect;
	private RoundRectShape shapeRect;
    
    public MenuBotones(Context context, AttributeSet attrs) {
        super(context, attrs);
		float [] arr = {6,6,6,6,6,6,6,6};
		
		shapeRect = new RoundRectShape(arr, null, null);
		shapeRect.resize(width, height); 
		drawableRect = new ShapeDrawable(shapeRect);
		drawableRect.getPaint().setColor(0xFF999999);
		drawableRect.getPaint().setStrokeWidth(0.5f);
		drawableRect.getPaint().setStyle(Paint.Style.STROKE);

		paintCaption = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintCaption.setColor(0xFFFFFFFF);
		paintCaption.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_size_menuboton));
		paintCaption.setTextAlign(Paint.Align.CENTER);
				
		paintpulsado = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintpulsado.setColor(0x70AAAAAA);
		
		paintfondo = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintfondo.setColor(0xBB000000);
		
    	AssetManager am = context.getAssets();
    	if (am != null) {
    		Typeface tf = Typeface.createFromAsset(am, "fonts/Helvetica.ttf");
    		if (tf != null)
    			paintCaption.setTypeface(tf);
    	}

		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

    }

    public void addOpcion(OpcionMenuBoton opcion){
    	opciones.add(opcion);
    	invalidate();
    }
    
    public void setSize(int width, int height){
    	this.width = width;
    	this.height = height;

    	// Setting the measured dimension here as well as in onMeasure makes getMeasuredWidth and
    	// getMeasuredHeight reflect the new size at once.
    	this.setMeasuredDimension(width, height);
    	
    }
        
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view is always exactly width by height.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {

    	canvas.drawRect(0, 0, width, height, paintfondo);
    	
    	// Options are placed in list order on one row, starting 4 scaled pixels from the left and
    	// 2 from the top; each one advances left by its icon width plus a 5-pixel scaled gap.
    	int left=ScreenHelper.getdpix(4);
    	int top=ScreenHelper.getdpiy(2);
        for(int i=1; i<=opciones.size(); i++)
        {
	        if(opciones.get(i-1).getPushed())
	        {
	        	// The pressed highlight covers the icon and extends 5 scaled pixels below it, down
	        	// to the caption baseline.
	        	Rect FondoPulsado = new Rect(left,top,left+opciones.get(i-1).getIcono().getWidth(),top+opciones.get(i-1).getIcono().getHeight()+ScreenHelper.getdpiy(5));
	          canvas.drawRect(FondoPulsado, paintpulsado);
	        }
	        canvas.drawBitmap(opciones.get(i-1).getIcono(), left, top , null);	        
	        // With the paint's CENTER alignment, the caption is centred under the icon at the
	        // icon's bottom plus 5 scaled pixels.
	        canvas.drawText(opciones.get(i-1).getCaption(),left+opciones.get(i-1).getIcono().getWidth()/2, top+opciones.get(i-1).getIcono().getHeight() + ScreenHelper.getdpiy(5), paintCaption);
	        left=left+opciones.get(i-1).getIcono().getWidth() + ScreenHelper.getdpix(5);
	        
    	
	    }
    	
    }
        
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		OpcionMenuBoton item = null;
	
        switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        	// Only ACTION_DOWN chooses the target; moves are ignored, so the option stays
	        	// pushed until release.
	        	item = getItemByPosition((int) event.getX(), (int) event.getY()); 
	        	pushedItem = item;
	        	if (pushedItem != null) {
	        		pushedItem.setPushed(true);
				}
	        	postInvalidate();
	            break;
	
	        case MotionEvent.ACTION_UP:
	        	if (pushedItem != null) {
	        		// A 500 ms vibration confirms the selection before the listener is called.
	        		vibrator.vibrate(500);
	        		SendMenuSelected(pushedItem);
	        		pushedItem.setPushed(false);
	        		pushedItem = null;
				}
	        	postInvalidate();
	            break;
		} 
		
		return true;
	}
    
	//devuelve el item de esta posicion.
    private OpcionMenuBoton getItemByPosition(int x, int y){
    	
    	// Options are tested in insertion order, and the first whose isInBounds accepts the point
    	// wins; null when none does.
    	for (OpcionMenuBoton item : opciones) 
    		if (item.isInBounds(x, y))
    			return item;
    	    
    	return null;
    }
    
	public void setOnMenuSelectedListener (OnMenuSelectedListener listener){
		onMenuSelectedListener = listener;
	}
	
	private void SendMenuSelected(OpcionMenuBoton item){
	    
		if (onMenuSelectedListener != null)
	        onMenuSelectedListener.onMenuSelected(this, item.getId());
	}
    
}
