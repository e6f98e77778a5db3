/*
 * Read-only field that looks like a text box with a magnifier icon at its right edge and reports
 * clicks to an OnPressedListener. It has no text entry: setValue supplies the shown string,
 * setAlignment picks left or right placement and setShowLupa toggles the icon, and each of them
 * triggers a repaint. Size comes only from setSize, which onMeasure echoes back, so setSize must
 * be called before layout.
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
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

import icg.common.android.controls.common.HorizontalAlignment;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.controls.OnPressedListener;
import icg.telecomanda1.R;

public class FormComboBox extends View{

	private int width, height;
	private NinePatchDrawable frameBitmap;		
	private String value;
	private boolean ShowLupa=true;
	private Bitmap bmpZoom;
	private Paint textPaint;
	OnPressedListener onPressedListener;
	private HorizontalAlignment Alignment=HorizontalAlignment.LEFT;
	
	public FormComboBox(Context context) {
		super(context);		 
		Resources r = context.getResources();
		bmpZoom = BitmapFactory.decodeResource(r, R.drawable.inner_lupa);
		frameBitmap = (NinePatchDrawable) r.getDrawable(R.drawable.textbox);
		
		this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);				
		textPaint.setTextSize(ScreenHelper.convertFontSize(20));
		textPaint.setColor(Color.rgb(85, 85, 85));
		
		// Uses the standard click mechanism, so the listener fires only for a completed click and
		// receives the view itself.
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				if(onPressedListener != null){
					onPressedListener.onPressed(v);
				}
			}
		});
	}
	
	public void setSize(int width, int height){
		this.width = width;
		this.height = height;		
		setMeasuredDimension(width, height);
	}

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}
	
	
	
	@Override
	public void draw(Canvas canvas) {	
		Rect dest = null;
		// The frame stops short of the icon strip. With width 300 and a 30-pixel icon at unit
		// scale, the frame spans 0 to 268, leaving a 2-unit gap before the icon drawn from 270 to
		// 300. The frame keeps this width even when the icon is hidden.
		frameBitmap.setBounds(0, 0, width - ScreenHelper.getdpix(bmpZoom.getWidth()) - ScreenHelper.getdpix(2), height);
		frameBitmap.draw(canvas);
		
		if (value!=null){			
			// Only LEFT and RIGHT draw text; any other alignment leaves the value undrawn. RIGHT
			// anchors the end of the text 30 scaled units from the laid-out width returned by
			// getWidth, not from the width field.
			switch (Alignment) {
				case LEFT:
					textPaint.setTextAlign(Align.LEFT);							
					canvas.drawText(value, ScreenHelper.getdpix(12),  ScreenHelper.getdpiy(27), textPaint);
					break;
				case RIGHT:
					textPaint.setTextAlign(Align.RIGHT);							
					canvas.drawText(value, ((this.getWidth()-ScreenHelper.getdpix(30))),  ScreenHelper.getdpiy(27), textPaint);
					break;
				default:
					break;
		}
		
		}
		if (ShowLupa){
			dest = new Rect(width - ScreenHelper.getdpix(bmpZoom.getWidth()), ScreenHelper.getdpiy(5), width, ScreenHelper.getdpiy(5) + ScreenHelper.getdpiy(bmpZoom.getHeight()));
			canvas.drawBitmap(bmpZoom, null, dest, null);
		}
	}
	
	
	public void setValue(String value){
		this.value = value;
		invalidate();
	}
	
	public String getValue(){
		return value;
	}
	
	/**
	 * Repaints only when the flag actually changes; setAlignment follows the same rule.
	 */
	public void setShowLupa(boolean show){
		if ( this.ShowLupa !=show){
			this.ShowLupa=show;
			invalidate();
		}
			
		
	}
	
	public void setAlignment(HorizontalAlignment alignment){
		if (alignment != Alignment){
			Alignment=alignment;
			invalidate();	
		}
	}
	
	
	
	public void setOnPressedListener (OnPressedListener listener){
		onPressedListener=listener;
	}
}
