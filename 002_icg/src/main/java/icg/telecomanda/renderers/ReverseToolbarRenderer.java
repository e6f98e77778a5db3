/*
 * Paints a Toolbar background in two layers: a translucent black fill with a nine-patch drawn over
 * it. Both are created in onActivityAbailable, which must run before render.
 */
package icg.telecomanda.renderers;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.common.android.graphics.ARenderer;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.guice.activity.ActivityScope;
import icg.telecomanda1.R;

@ActivityScope
public class ReverseToolbarRenderer extends ARenderer<Toolbar> {
	
	private NinePatchDrawable fondo;
	private Paint paintFondo;
	
	public ReverseToolbarRenderer(){
	}

	@Override
	public void onActivityAbailable(Activity activity) {
		this.paintFondo= new Paint(Paint.ANTI_ALIAS_FLAG);
		this.paintFondo.setColor(0xBB000000);
		this.fondo=(NinePatchDrawable) activity.getResources().getDrawable(R.drawable.reversetoolbarbackground);
	}

	@Override
	public void render(Toolbar control, Rect rect, IcgCanvas icgCanvas) {		
		// Both layers use only rect's width and height at origin 0,0, ignoring rect.left and
		// rect.top. The fill starts 6 units below the top, so that strip gets only the nine-patch.
		icgCanvas.drawRect(new Rect(0,6,rect.width(),rect.height()), paintFondo);
		this.fondo.setBounds(0, 0,rect.width(),rect.height());
		icgCanvas.drawDrawable(fondo);
	}
}
