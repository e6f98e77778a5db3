/*
 * Draws a message over a fixed background bitmap and shows or hides itself by acting as the
 * listener of a view animation. setMessage only stores the text, which appears on the next draw
 * pass. onAnimationStart brings the popup to the front and makes it visible, and onAnimationEnd
 * hides it again.
 */
package icg.telecomanda.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda1.R;

import java.util.Locale;

public class MessagePopup extends IcgView implements Animation.AnimationListener {

	private TextPaint textPaint;
	Context fContext;
	String message;
	TextView tv;
	Bitmap backgroundBitmap;
	
    public MessagePopup(){
    	init(null, null);
    }
    
    public MessagePopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
	}

    private void init(Context context, AttributeSet attrs) {
        // The background is loaded through getContext() rather than the context argument, which is
        // only kept in fContext.
        backgroundBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.messagepopup);
        
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);   
        textPaint.setColor(0xFFEEEEEE);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(ScreenHelper.convertFontSize(18));
                
        fContext = context;
    }
    
    public void setMessage(String message){
    	this.message = message;
    }
    
	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) {
		
		if (backgroundBitmap != null)
			canvas.drawBitmap(backgroundBitmap, null, new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), null);
		
		// A null message is replaced by an empty string, so the layout and text calls always
		// receive text.
		if (this.message == null)
			this.message = "";
		
		// For Arabic the text is passed to drawTextIntoLimits with the bitmap width less 10; other
		// languages use a centred StaticLayout.
		if ("ar".equals(Locale.getDefault().getLanguage())){

			int selectedLeft = this.getLeft() + ScreenHelper.getdpix(4);
			int selectedTop = ScreenHelper.getdpiy(backgroundBitmap.getHeight() / 2) - ScreenHelper.getdpiy(35);
			int textWidth=backgroundBitmap.getWidth()-10;

			canvas.drawTextIntoLimits(this.message, selectedLeft, selectedTop, textWidth, textPaint);
			
		}
		else{
			
	    	// The layout wraps at the scaled bitmap width minus 32 scaled pixels and centres each
	    	// line; it is rebuilt on every draw, so a new message is picked up.
	    	StaticLayout staticLayout = new StaticLayout(message, textPaint, ScreenHelper.getdpix(backgroundBitmap.getWidth()) - ScreenHelper.getdpix(32), Layout.Alignment.ALIGN_CENTER, 1.0f, 0, false);
	    	
			int selectedLeft = this.getLeft() + ScreenHelper.getdpix(4);
			
			int selectedTop = ScreenHelper.getdpiy(backgroundBitmap.getHeight() / 2) - ScreenHelper.getdpiy(35);
			// The canvas is translated to the text origin and restored afterwards because
			// StaticLayout draws from the canvas origin.
			canvas.save();
			canvas.translate(selectedLeft, selectedTop);
			staticLayout.draw(canvas);
			canvas.restore();
		}
	}	

	public void onAnimationEnd(Animation paramAnimation) {
		this.setVisibility(View.INVISIBLE);
	}

	public void onAnimationRepeat(Animation paramAnimation) {
	}

	public void onAnimationStart(Animation paramAnimation) {
		this.bringToFront();
		this.setVisibility(View.VISIBLE);
	}
    
    
}
