/*
 * Text label styled as a push button: the label is optionally upper-cased and set in bold, and the
 * background switches between two drawable resources while a finger is down. onTouchEvent drives
 * the state, restoring padding through setBackgroundResource, optionally swapping the text color,
 * and firing performClick on release.
 */
package icg.common.android.controls.common;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import icg.common.guice.InjectorAccess;

@SuppressWarnings("deprecation")
public class ImageButton extends TextView
{
	public static final int DEFAULT_COLOR = 1;

	private final int defaultBackgroundId;
	private final int selectedBackgroundId;
	private int currentBackground;
	
	private int left = 0;
	private int top = 0;
	private int right = 0;
	private int bottom = 0;
	private boolean enabled = true;
	
	private int selectedColor = DEFAULT_COLOR;
	private int textColor = 0xFF777777;	
	
	@SuppressWarnings("SuspiciousNameCombination")
	public ImageButton(int defaultBackgroundId, int selectedBackgroundId, String label, boolean useCaps)
	{
		// The Activity is taken from the injector as the view's context, so the injector must be
		// ready before construction.
		super(InjectorAccess.getInjector().getInstance(Activity.class));
		InjectorAccess.inject(this);
		this.defaultBackgroundId = defaultBackgroundId;
		this.selectedBackgroundId = selectedBackgroundId;

		// Captures the theme's default padding so it can be reapplied after each background
		// change.
		left = this.getPaddingLeft();
		top = this.getPaddingTop();
		right = this.getPaddingRight();
		bottom = this.getPaddingBottom();
		
		if (useCaps)
			label = label.toUpperCase();
		
		setText(label);

		SpannableString spanString = new SpannableString(label);
		// Bold spans the whole label; the plain setText before it is overwritten.
		spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(), 0);
		setText(spanString);

		this.setBackgroundResource(defaultBackgroundId);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// A disabled button consumes every touch without changing its appearance or clicking.
		if (!enabled)
			return true;
		
		boolean newState;		

		// Down and move count as pressed; up and cancel restore the default background, but only
		// up clicks.
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
			newState = true;
		else
			newState = false;
		
		if (newState)
			this.setBackgroundResource(selectedBackgroundId);
		else
			this.setBackgroundResource(defaultBackgroundId);
		
		//change color of text ?
		if (selectedColor != DEFAULT_COLOR)
		{
			// setTextColor below also overwrites the textColor field, so the normal color is saved
			// first and restored, letting release switch back to it.
			int selectedTextColor = textColor;
			
			if (newState)
			{
				this.setTextColor(selectedColor);
				
				textColor = selectedTextColor;				
			}
			else
				this.setTextColor(textColor);				
		}
		
		if (event.getAction() == MotionEvent.ACTION_UP)
			performClick();
		
		return true;
	}
	
	public void setFixPadding(int left, int top, int right, int bottom) 
	{		
		super.setPadding(left, top, right, bottom);
		
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}	
	
	@Override
	public void setBackgroundResource(int backgroundId) 
	{
		if (backgroundId == currentBackground)
			return;
				
		super.setBackgroundResource(backgroundId);
		
		// Reapplies the saved padding, because a background drawable may carry padding of its own.
		super.setPadding(left, top, right, bottom);				
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		
		// The disabled state is shown as 45% opacity.
		this.setAlpha(enabled? 1f : 0.45f);
	}
	
	public void setSelectedColor(int selectedColor)
	{
		this.selectedColor = selectedColor;
	}
	
	@Override
	public void setTextColor(int textColor)
	{
		this.textColor = textColor;
		super.setTextColor(textColor);
	}
}
