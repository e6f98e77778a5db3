/*
 * Paints a ServiceType as a rounded blue tile with a mask bitmap overlay, a check mark when the
 * entry is selected, and its description in white. onActivityAbailable must run before render,
 * because it builds the text paint and background shape and decodes both bitmaps that render uses.
 * Text placement depends on the default locale: Arabic draws one centered line, and other
 * languages wrap the text through a StaticLayout. A null entry draws nothing.
 */
package icg.telecomanda.pantallas.servicetype;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import icg.common.android.graphics.ARenderer;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.entities.ServiceType;
import icg.telecomanda1.R;

import java.util.Locale;

public class ServiceTypeRenderer extends ARenderer<ServiceType> {
	
	/**
	 * Also serves as the corner radius of the background shape.
	 */
	private static final int MARGIN = 4;
	
	private Bitmap mask, check_selected;
	private ShapeDrawable fondo;
	private TextPaint textPaint;
	
	@Override
	public void onActivityAbailable(Activity activity) {
		super.onActivityAbailable(activity);
		
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setFakeBoldText(true);
		textPaint.setTextSize(ScreenHelper.convertFontSize(16));

		// Eight values give the x and y radius of each of the four corners; null inner arrays make
		// a solid rounded rectangle.
		float[] outerR = new float[] { MARGIN, MARGIN, MARGIN, MARGIN, MARGIN, MARGIN, MARGIN, MARGIN };
		RoundRectShape shapeRect = new RoundRectShape(outerR, null, null);

		fondo = new ShapeDrawable(shapeRect);

		fondo.getPaint().setColor(0xFF3059A6);
		fondo.getPaint().setStyle(Paint.Style.FILL);

		mask = BitmapFactory.decodeResource(activity.getResources(), R.drawable.mask_articles);
		check_selected = BitmapFactory.decodeResource(activity.getResources(), R.drawable.check);
	}
	
	@Override
	public void render(ServiceType object, Rect dst, IcgCanvas canvas)
	{
		if (object != null)
		{
			// The background is inset 2 on each side and the mask 4, so a thin blue rim shows
			// around the mask.
			Rect rect = new Rect(dst.left + 2, dst.top + 2, dst.right - 2, dst.bottom - 2 );
			// Style and color are set again on each call because one drawable is shared by every
			// tile this renderer draws.
			fondo.getPaint().setStyle(Paint.Style.FILL);
			fondo.getPaint().setColor(0xFF3059A6);
			fondo.setBounds(rect);
			canvas.drawDrawable(fondo);
			rect = new Rect(dst.left + 4, dst.top + 4, dst.right - 4, dst.bottom - 4 );
			canvas.drawBitmap(mask, null, rect, null);
			if (object.getSelected()){
				// The check box is 35 wide and 30 tall, 5 in from the right and 3 down from the
				// top; with dst.right 114 it spans x 74 to 109 and y 3 to 33.
				canvas.drawBitmap(check_selected, null, 
						new Rect(dst.right - 35 - 5, dst.top + 3, dst.right - 5, dst.top + 3 + 30), null);
			}
			String desc = object.getDescription();
			if(desc == null)
				desc = "";
			// The language code is compared with "AR" without regard to case.
			if (Locale.getDefault().getLanguage().equalsIgnoreCase("AR"))
			{
				textPaint.setTextAlign(Paint.Align.CENTER);
				// Centered on the mask rectangle's midpoint and limited to its width minus 10.
				canvas.drawTextIntoLimits(desc, rect.left + (rect.right - rect.left)/2, rect.top + (rect.bottom - rect.top)/2,rect.right - rect.left - 10, textPaint);
			} 
			else
			{
				// The wrap width is the inner rectangle's width minus 10, scaled by getdpix; a
				// null description has already been replaced with an empty string.
				StaticLayout sl = new StaticLayout(desc,textPaint, ScreenHelper.getdpix(rect.right - rect.left - 10)  , Layout.Alignment.ALIGN_CENTER, 1f, 0, true);
				int dx = 6;
				// For a 110-high tile the inner height is 102, so dy = 51 - 20 = 31, which puts
				// the text block a little above the vertical center.
				int dy = (rect.bottom - rect.top)/2 - 20;
				canvas.translate(ScreenHelper.getdpix(dx), ScreenHelper.getdpiy(dy));
				sl.draw(canvas);
			}
		}
	}

}
