/*
 * Paints a print design button: a background drawable chosen by document type, the description
 * centred inside an inset clip, and a check icon when the design is selected. The drawables and
 * the text paint are created in onActivityAbailable, so that must run before render.
 */
package icg.telecomanda.controls.dissenys;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import icg.common.android.graphics.ARenderer;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda1.R;

public class DissenyRenderer extends ARenderer<PrintDesign> {

	private Drawable bitmapFactura;
	private Drawable bitmapTiquet; 
	private Drawable selected;
	private TextPaint textPaint;
	
	@Override
	public void onActivityAbailable(Activity activity) {
		super.onActivityAbailable(activity);
				
		bitmapTiquet = activity.getResources().getDrawable(R.drawable.bigbutton_green);
		bitmapFactura = activity.getResources().getDrawable(R.drawable.bigbutton_blue);
		
		selected = activity.getResources().getDrawable(R.drawable.ico_finish);
		
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(ScreenHelper.convertFontSize(15));
		textPaint.setLinearText(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}
	
	@Override
	public void render(PrintDesign object, Rect dst, IcgCanvas canvas) {
		// Type 0 gets the ticket background; any other value gets the invoice one.
		if (object.getTipoDocumento() == 0) //Tiquet
		{
			bitmapTiquet.setBounds(dst);
			canvas.drawDrawable(bitmapTiquet);
		}
		else //Factura
		{
			bitmapFactura.setBounds(dst);
			canvas.drawDrawable(bitmapFactura);
		}
			
		int left, top,right, bottom;
		
		// The text area is inset 10 px left and right and 5 px top and bottom; a 200x100 dst at
		// the origin gives (10, 5, 190, 95).
		left = dst.left + 10;
		top = dst.top + 5;
		right = dst.right - 10;
		bottom = dst.bottom - 5;
		
		Rect clipRegion = new Rect(left, top, right, bottom);
		
		// Saving before the clip and translate lets restore undo both, so the selection icon below
		// is drawn unclipped and in dst coordinates.
		canvas.save();
		
		canvas.clipRect(clipRegion);
		
		// draw the description
		String strTItemName = new String(object.getDescripcion());
		CharSequence charSequence = strTItemName;
		StaticLayout staticLayout = new StaticLayout(charSequence, textPaint, ScreenHelper.getdpix(right - left), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		
		// The paint aligns text to the centre, so moving the origin to the horizontal middle
		// centres each line; vertically the text starts 20 above the middle, e.g. at 30 for a
		// height of 100.
		canvas.translate(ScreenHelper.getdpix((dst.right - dst.left)/2), ScreenHelper.getdpiy((dst.bottom - dst.top)/2 - 20));
		staticLayout.draw(canvas);		

		canvas.restore();
				
		if (object.isSelected()) {
			Rect dstSelected = new Rect(dst.left + 10, dst.top + 15, dst.left + 10 + 20, dst.top + 15 + 20);
			selected.setBounds(dstSelected);
			canvas.drawDrawable(selected);
		}
	}
}
