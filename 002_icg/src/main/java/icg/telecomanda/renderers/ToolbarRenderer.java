/*
 * Draws the Toolbar background as a filled rectangle with a nine-patch image over it. Both are
 * prepared in onActivityAbailable, which must run before render or render throws
 * NullPointerException.
 */
package icg.telecomanda.renderers;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.common.android.graphics.ARenderer;
import icg.common.android.graphics.IcgCanvas;
import icg.telecomanda1.R;

public class ToolbarRenderer extends ARenderer<Toolbar> {
	
	private NinePatchDrawable fondo;
	private Paint paintFondo;
	
	@Override
	public void onActivityAbailable(Activity activity){
		paintFondo = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintFondo.setColor(0xBB000000);
		fondo = (NinePatchDrawable)activity.getResources().getDrawable(R.drawable.toolbarbackground);
	}
	
	@Override
	public void render(Toolbar control, android.graphics.Rect limits, IcgCanvas canvas) {
		// Both shapes start at 0,0 rather than limits.left/top. The rectangle stops 6 short of the
		// bottom, while the nine-patch spans the full height.
		canvas.drawRect(new android.graphics.Rect(0,0,limits.width(), limits.height()-6), paintFondo);
		fondo.setBounds(0, 0, limits.width(), limits.height());
		
		canvas.drawDrawable(fondo, 6);
	}
}
