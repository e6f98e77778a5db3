/*
 * Draws a "new tab" cell: a 20-pixel-square bitmap at the left edge, placed near the vertical
 * middle, with a dashed grey line along the bottom. onActivityAbailable loads the bitmap and
 * builds the paint, so it must run before render, which reads both fields.
 */
package icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;

import icg.common.android.graphics.ARenderer;
import icg.common.android.graphics.IcgCanvas;
import icg.telecomanda1.R;

public class NewTabRenderer extends ARenderer<Void> {

	private Bitmap mask;
	private Paint linePaint;

	@Override
	public void onActivityAbailable(Activity activity) {
		mask = robot.getBitmap(R.drawable.new_tab);
		linePaint =  new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.argb(255, 170, 170, 170));
		linePaint.setStyle(Paint.Style.FILL_AND_STROKE);

		// The dash pattern is 2 pixels drawn and 2 skipped, starting at phase 0.
		linePaint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 0));
	}

	@Override
	public void render(Void process, Rect area, IcgCanvas canvas) {
		Rect inset;
		inset = new Rect(area.left + 1, area.top + 1, area.right - 1, area.bottom - 1);
		// For an area 44 pixels high, ((44 - 20) >> 1) - 2 gives 10, so the icon spans top + 9 to
		// top + 29, three pixels above the true centre.
		int incr = ((area.bottom - area.top - 20) >> 1) - 2;
		Rect icon = new Rect(area.left, area.top + incr - 1, area.left + 20, area.top + incr + 19);
		canvas.drawBitmap(mask, null, icon, null);
		canvas.drawLine(inset.left, inset.bottom, inset.right, inset.bottom, linePaint);
	}
}
