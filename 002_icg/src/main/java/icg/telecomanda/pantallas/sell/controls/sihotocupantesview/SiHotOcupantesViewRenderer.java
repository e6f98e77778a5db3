/*
 * Paints occupant names one per line on a nine-patch text-box background. onActivityAbailable must
 * run before render, because it loads the drawable and builds the paint that render uses. The box
 * is always drawn, and names are added only when the list is not null.
 */
package icg.telecomanda.pantallas.sell.controls.sihotocupantesview;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import icg.common.android.graphics.ARenderer;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.guice.activity.ActivityScope;
import icg.telecomanda1.R;

import java.util.ArrayList;

@ActivityScope
public class SiHotOcupantesViewRenderer extends ARenderer<ArrayList<String>>{
	
	private static final int HORIZONTAL_MARGIN = 6;
	private Paint paintOcupante;
	private NinePatchDrawable visor;
	
	
	@Override
	public void onActivityAbailable(Activity activity) {
		visor = (NinePatchDrawable) robot.getDrawable(R.drawable.textbox);
		
		paintOcupante = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintOcupante.setColor(0xFF555555);
		paintOcupante.setTextSize(22);
		
	}
	@Override
	public void render(ArrayList<String> Ocupantes,Rect r,IcgCanvas c) {
		Rect visorBounds;
		
		// The box is inset 6 on the left and right and keeps the full height.
		visorBounds = new Rect(r.left + HORIZONTAL_MARGIN, r.top, r.right - HORIZONTAL_MARGIN, r.bottom);
		
		visor.setBounds(visorBounds);
		c.drawDrawable(visor);
		if (Ocupantes != null)
			renderEntry(Ocupantes, visorBounds, c);
			
	}
	
	private void renderEntry(ArrayList<String> Ocupantes, Rect bounds, IcgCanvas canvas) {
		// The clip cuts off names that run past the box, so a long list loses its lower lines
		// instead of drawing outside.
		canvas.clipRect(bounds);
		
		// The first baseline is 25 below the top and each next name is 30 lower; in a box 100
		// tall, names at 25, 55 and 85 show, and a fourth at 115 is clipped.
		int y=bounds.top + 25;
		for(String ocupante:Ocupantes)
		{
			canvas.drawText(ocupante, bounds.left + 8, y, paintOcupante);
			y+=30;
		}
	}
}
