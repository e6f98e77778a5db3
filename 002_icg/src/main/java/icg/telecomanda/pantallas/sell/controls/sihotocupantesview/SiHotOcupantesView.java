/*
 * Draws a list of occupant names by passing the list stored with setOcupantes, together with a
 * rectangle covering the whole layout size, to the injected renderer on every draw. setOcupantes
 * does not call invalidate, so a new list only shows up at the next draw. A null list draws only
 * the background box.
 */
package icg.telecomanda.pantallas.sell.controls.sihotocupantesview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.inject.Inject;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;

import java.util.ArrayList;

public class SiHotOcupantesView extends IcgView{
	private ArrayList<String> ocupantes;
	
	@Inject
	SiHotOcupantesViewRenderer renderer;
	
	
	public SiHotOcupantesView(Context context) {
		super(context);
	}

	public SiHotOcupantesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SiHotOcupantesView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	

	
	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) {
		Rect bounds;
	
		bounds = new Rect(0, 0, getLayoutWidth(), getLayoutHeight());

		
		renderer.render(ocupantes, bounds, canvas);
		
	}
	
	
	public void setOcupantes(ArrayList<String> ocupantes)
	{
		this.ocupantes=ocupantes;
	}
}
