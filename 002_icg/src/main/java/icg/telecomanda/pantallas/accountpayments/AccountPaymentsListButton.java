/*
 * A view for one account payment line that tracks its own pressed state from touch events and
 * hands drawing to the injected renderer. Each draw pushes the pressed flag into the renderer
 * before rendering the line in the view's full bounds. The touch handler consumes every event,
 * sets the pressed flag, and fires a click only when the touch is released.
 */
package icg.telecomanda.pantallas.accountpayments;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.inject.Inject;

import icg.common.android.controls.core.IcgView;
import icg.common.android.events.DiMotionEvent;
import icg.common.android.graphics.IcgCanvas;
import icg.telecomanda.bussiness.entities.AccountPayment;

public class AccountPaymentsListButton extends IcgView
{
	@Inject
	AccountPaymentsListRenderer renderer;
	private AccountPayment linea;
	private boolean down = false;
	
	public AccountPaymentsListButton(AccountPayment linea,Context context) 
	{
		super(context);
		this.linea=linea;
		 
	}
	public AccountPaymentsListButton(AccountPayment linea,Context context, AttributeSet attrs) 
	{
		super(context);
		this.linea=linea;
	}
	public AccountPaymentsListButton(AccountPayment linea,Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		this.linea=linea;
	}
	public AccountPayment getLinea() 
	{
		return linea;
	}

	public void setLine(AccountPayment l) 
	{
		this.linea=l;
		invalidate();
	}
	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) 
	{
		renderer.setDown(down);
		renderer.render(linea, new Rect(0,0,getLayoutWidth(),getLayoutHeight()), canvas);
	}
	/**
	 * Any touch event sets the pressed flag; an up or cancel event clears it again. Only an up
	 * event calls performClick, so a cancelled touch never clicks. Returning true consumes every
	 * event, so this view receives the whole gesture.
	 */
	@Override 
    protected boolean onDiTouchEvent(DiMotionEvent event) 
    {
    	
    	down = true;
    	
    	if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
    	{
    		down = false;

    		if (event.getAction() == MotionEvent.ACTION_UP)
    			performClick();
    	}
    	invalidate();
    	
	    return true;
    }
}
