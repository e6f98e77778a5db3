/*
 * Draws one MotivoDto row and tracks whether it is being touched, so the pressed look and the
 * click come from the same gesture. A touch sets the pressed flag and triggers a redraw. The draw
 * pass then hands that flag and the item to the renderer. Lifting the finger clears the flag and
 * fires the click.
 */
package icg.telecomanda.pantallas.motivosdtolist;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.inject.Inject;

import icg.common.android.controls.core.IcgView;
import icg.common.android.events.DiMotionEvent;
import icg.common.android.graphics.IcgCanvas;
import icg.telecomanda.bussiness.entities.MotivoDto;
import icg.telecomanda.controls.motivosdtolist.LineMotivosDtoListRenderer;

/**
 * A list row that draws one MotivoDto through the injected renderer and shows a pressed
 * state while touched.
 */
public class LineMotivosDtoListButton extends IcgView {
	private MotivoDto linea;
	private boolean down=false;
	@Inject LineMotivosDtoListRenderer renderer;

	public LineMotivosDtoListButton(MotivoDto linea, Context context, AttributeSet attrs) {
		super(context);
		this.linea=linea;
	}
	public LineMotivosDtoListButton(MotivoDto linea, Context context) {
		super(context);
		this.linea=linea;
	}
	public LineMotivosDtoListButton(MotivoDto linea,Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.linea=linea;
	}
	public MotivoDto getLinea(){
		return linea;
	}
	public void setLine(MotivoDto l){
		linea=l;
		invalidate();
	}
	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) {

		// The pressed flag is pushed into the renderer on every draw, so each paint reflects this
		// row's current touch state.
		renderer.setDown(down); 

		renderer.render(linea, new Rect(0, 0, getLayoutWidth(), getLayoutHeight()), canvas);
	
	}	
	
	/**
	 * Any event sets pressed. Only UP or CANCEL clears it, and only UP clicks, so a cancelled drag
	 * redraws unpressed without clicking. Returning true consumes the event so the rest of the
	 * gesture keeps arriving here.
	 */
	@Override
	protected boolean onDiTouchEvent(DiMotionEvent event) {
		down = true;
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
			down = false;
			if (event.getAction() == MotionEvent.ACTION_UP) {
				performClick();
			}
		}
		invalidate();
		return true;
	}
}
