/*
 * Draws a Dialog as the modal nine-patch stretched to fill the given rect. The drawable is loaded
 * in onActivityAbailable, which has to run before the first render.
 */
package icg.telecomanda.renderers;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import icg.common.android.controls.complex.popup.Dialog;
import icg.common.android.graphics.ARenderer;
import icg.common.android.graphics.IcgCanvas;
import icg.telecomanda1.R;

public class ModalRenderer extends ARenderer<Dialog> {	
	
	private NinePatchDrawable fondo;
	
	public ModalRenderer(){
	}

	@Override
	public void onActivityAbailable(Activity activity) {
		this.fondo=(NinePatchDrawable) activity.getResources().getDrawable(R.drawable.modal);
	}

	@Override
	public void render(Dialog control, Rect rect, IcgCanvas icgCanvas) {		
		this.fondo.setBounds(rect);
		icgCanvas.drawDrawable(fondo);
	}
}
