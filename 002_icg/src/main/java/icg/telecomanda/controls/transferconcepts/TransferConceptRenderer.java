/*
 * Draws a transfer concept as a blue button background with its description wrapped and centered,
 * plus a check icon in the top-left corner when the concept is selected. The background, icon and
 * text paint are created when the activity becomes available, so that callback must run before any
 * render call.
 */
package icg.telecomanda.controls.transferconcepts;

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
import icg.telecomanda.bussiness.entities.HotelTransferConcept;
import icg.telecomanda1.R;

public class TransferConceptRenderer extends ARenderer<HotelTransferConcept> 
{
	private TextPaint textPaint;
	private Drawable fondo;
	private Drawable selected;
	/**
	 * Resources come from the activity, so these drawables and the paint stay null until this has
	 * run.
	 */
	@Override
	public void onActivityAbailable(Activity activity)
	{
		super.onActivityAbailable(activity);
		
		final Activity localActivity = activity ;
		fondo = localActivity.getResources().getDrawable(R.drawable.bigbutton_blue);
		textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(ScreenHelper.convertFontSize(15));
        textPaint.setLinearText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        
        selected = localActivity.getResources().getDrawable(R.drawable.ico_finish);
	}
	@Override
	public void render(HotelTransferConcept object, Rect dst, IcgCanvas canvas)
	{
		fondo.setBounds(dst);
		canvas.drawDrawable(fondo);
		
		// The clip keeps the wrapped text 10 pixels in from the sides and 5 from the top and
		// bottom; save and restore undo both the clip and the translate for the icon drawn next.
		canvas.save();
		canvas.clipRect(new Rect(dst.left + 10 , dst.top +5, dst.right - 10, dst.bottom -5));
        CharSequence cs = new String(object.getDescripcion());
        // Wraps at the cell width minus 20, matching the side insets of the clip.
        StaticLayout layout = new StaticLayout(cs, textPaint, ScreenHelper.getdpix(dst.right - dst.left - 20), Layout.Alignment.ALIGN_NORMAL, (float)1.0, (float)0.0, false);
		// The paint is center-aligned, so the layout is moved to the horizontal middle; the
		// vertical move puts the text 20 pixels above the cell's middle.
		canvas.translate(ScreenHelper.getdpix((dst.right - dst.left)/2), ScreenHelper.getdpiy(((dst.bottom - dst.top)/2) - 20));
		layout.draw(canvas);
		canvas.restore();
		
		if (object.isSelected())
		{
			// A 20 by 20 icon placed 10 in from the left and 15 down from the top.
			selected.setBounds(new Rect(dst.left + 10, dst.top + 15,dst.left + 10 + 20, dst.top + 15 + 20));
			canvas.drawDrawable(selected);
		}
	}
}
