/*
 * Draws a Popup as the dropdown nine-patch stretched over the given rect. onActivityAbailable
 * loads the drawable and must run before render, which would otherwise dereference a null fondo.
 */
package icg.telecomanda.renderers;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import icg.common.android.controls.complex.popup.Popup;
import icg.common.android.graphics.ARenderer;
import icg.common.android.graphics.IcgCanvas;
import icg.telecomanda1.R;

public class DropdownRenderer extends ARenderer<Popup>{
		
	private NinePatchDrawable fondo;
	
	public DropdownRenderer(){
	}

	@Override
	public void onActivityAbailable(Activity activity) {
		this.fondo=(NinePatchDrawable)activity.getResources().getDrawable(R.drawable.dropdownbackground);
	}

	@Override
	public void render(Popup control, Rect rect, IcgCanvas icgCanvas) {	
		this.fondo.setBounds(rect);
		icgCanvas.drawDrawable(fondo);
	}
}
