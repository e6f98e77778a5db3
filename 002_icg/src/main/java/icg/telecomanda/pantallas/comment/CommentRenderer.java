/*
 * Paints one comment or product tile on an IcgCanvas: a rounded white background (green when
 * selected), a blue tinted rounded layer under a mask bitmap, a check icon for selected comments,
 * the wrapped description, and for priced products a translucent price badge at the top right.
 * onActivityAbailable must run before render, because it creates the paints, shapes and bitmaps
 * that render uses. render reuses those objects for every tile, changing their colors and bounds
 * on each call.
 */
package icg.telecomanda.pantallas.comment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import icg.common.android.graphics.ARenderer;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.entities.Comment;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.accessors.AItemAccessor;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.utils.ColorManipulation;
import icg.telecomanda1.R;

import java.util.Locale;

public class CommentRenderer extends ARenderer<AItemAccessor> 
{
	private Paint textPaint;
	/**
	 * labelPaint draws the description and labelPrecio draws the price badge text.
	 */
	private TextPaint labelPaint,labelPrecio;
	private Bitmap selected;
	private ShapeDrawable fondo, colorshape;
	private ShapeDrawable fondoprecio;

	
	/**
	 * Overlay bitmap stretched over the colored layer of every tile.
	 */
	private Bitmap mask;
	private final static int CORNER_RADIUS = 4;
	private static final int MARGIN = 4;

	/**
	 * Bounds passed to ColorManipulation.protectIntensity when it adjusts the tile color.
	 */
	private static final int MAX_COMPONENT = 180;
	private static final int MIN_COMPONENT = 50;
	
	/**
	 * RoundRectShape takes eight values, an x and y radius for each of the four corners, so every
	 * corner gets radius 4.
	 */
	private static final float ROUND_CORNERS[] = new float[] { CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS };

	@Override
	public void onActivityAbailable(Activity activity) 
	{
		super.onActivityAbailable(activity);

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xff000000);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setFakeBoldText(true);
		robot.setFont(textPaint, 20, "Cabin-Regular.ttf");

		// One shape is shared by fondo and colorshape so both layers have the same corners.
		RoundRectShape shapeRect = new RoundRectShape(ROUND_CORNERS, null, null);
		fondo = new ShapeDrawable(shapeRect);
		fondo.getPaint().setColor(0xffffffff);
		fondo.getPaint().setStyle(Paint.Style.FILL);		

		// Both bitmaps are loaded once here and reused on every render.
		mask = robot.getBitmap(R.drawable.mask_articles);
		selected = robot.getBitmap(R.drawable.ico_finish);
		
		labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextAlign(Paint.Align.LEFT);
		labelPaint.setColor(0xffffffff);
		robot.setFont(labelPaint, 18, "Cabin-Regular.ttf");
		
		colorshape = new ShapeDrawable(shapeRect);
		colorshape.getPaint().setStyle(Paint.Style.FILL);

		labelPrecio = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		// The price font is sized through convertFontSize and keeps the default typeface, unlike
		// the Cabin paints.
		labelPrecio.setTextSize(ScreenHelper.convertFontSize(15));
		labelPrecio.setTextAlign(Paint.Align.RIGHT);
		labelPrecio.setColor(0xffffffff);
		labelPrecio.setFakeBoldText(true);
	}
	
	@Override
	public void render(final AItemAccessor comentario, final Rect dst, final IcgCanvas canvas) 
	{
		if(comentario != null)
		{
			String desc;

			//Determina Color de Fondo dependiendo si es Comentario seleccionado o no seleccionado
			if (comentario instanceof Comment && ((Comment)comentario).getSelected() == true)
			{
				fondo.getPaint().setColor(Color.argb(255, 10, 112, 7));
			}
			else
			{
				fondo.getPaint().setColor(0xffffffff);
			}
			
			// Example: dst 0,0,114,110 gives an outer rect of 2,2,112,108 and an inner rect of
			// 4,4,110,106. The colored layer later covers only the inner one, leaving a 2px ring
			// in the background color, which turns green when the comment is selected.
			Rect clipBeforeMargin = new Rect(dst.left + 2, dst.top + 2, dst.right - 2, dst.bottom - 2);
			fondo.setBounds(clipBeforeMargin);  
			canvas.drawDrawable(fondo);
			

			Rect clipAfterMargin = new Rect(dst.left + MARGIN, dst.top + MARGIN, dst.right - MARGIN, dst.bottom - MARGIN);
			fondo.setBounds(clipAfterMargin);  
			canvas.drawDrawable(fondo);

			// A fixed color, cast to int and passed through protectIntensity, so every tile gets
			// the same tint.
			long c = 0xFF3059A6;
			
			colorshape.setBounds(clipAfterMargin);
			colorshape.getPaint().setColor(ColorManipulation.protectIntensity((int)c ,MIN_COMPONENT, MAX_COMPONENT));
			canvas.drawDrawable(colorshape);

			// A null source rect stretches the whole mask to the inner rect.
			canvas.drawBitmap(mask, null, clipAfterMargin, null);
			
			if (comentario instanceof Comment && ((Comment)comentario).getSelected() == true)
			{
				// Drawn unscaled at the outer rect's top-left corner, over the ring and the
				// colored layer.
				canvas.drawBitmap(selected, clipBeforeMargin.left,clipBeforeMargin.top, null);
			}
			
			desc = comentario.getDescription();
			// A null description is drawn as empty text rather than failing.
			if (desc == null)
				desc = "";
			
			// For Arabic locale the description is drawn on a single line centered at the inner
			// rect's midpoint. This also leaves labelPaint's alignment at CENTER for later calls.
			if(Locale.getDefault().getLanguage().equalsIgnoreCase("AR"))
			{
				labelPaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawTextIntoLimits(desc, 
						clipAfterMargin.left + (clipAfterMargin.right - clipAfterMargin.left) / 2, 
						clipAfterMargin.top + (clipAfterMargin.bottom - clipAfterMargin.top) / 2, 
						ScreenHelper.getdpix(clipAfterMargin.right - clipAfterMargin.left - 10), 
						labelPaint);
			}
			else
			{
				canvas.save();	
				
				// Wraps lines to the inner width minus 10, scaled by getdpix, centers each line,
				// uses spacing multiplier 1, adds no extra spacing and includes font padding.
				StaticLayout sl = new StaticLayout(desc, labelPaint, ScreenHelper.getdpix(clipAfterMargin.right - clipAfterMargin.left - 10), 
						Layout.Alignment.ALIGN_CENTER, 1, 0, true);

				// Offsets are from the canvas origin, not dst. Example: inner height 102 gives dy
				// = 51 - 20 = 31, and dx is 6, both scaled to pixels before translating.
				int dx=6,dy=(clipAfterMargin.bottom - clipAfterMargin.top) / 2 - 20;
				canvas.translate(ScreenHelper.getdpix(dx), ScreenHelper.getdpiy(dy));
				sl.draw(canvas);
				canvas.restore();
			}

			// Only Product items with a price that is present and not equal to Amount(0) get a
			// badge; plain comments never do.
			if (comentario instanceof Product && ((Product)comentario).getPrice() != null && ((Product)comentario).getPrice().compareTo(new Amount(0)) != 0)
			{
				canvas.save();
				
				//Draw Price
				final int iWidthPrecio = (int) labelPrecio.measureText(comentario.getPriceString());
				final RoundRectShape shapeRect = new RoundRectShape(ROUND_CORNERS, null, null);
				
				// A new drawable is created for every priced tile rather than reused like fondo.
				fondoprecio = new ShapeDrawable(shapeRect);
				fondoprecio.getPaint().setColor(Color.argb(150, 0, 0, 0));
				fondoprecio.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
				fondoprecio.getPaint().setAlpha(150);
				// Example: inner right 110, top 4 and text width 30 give a badge at 66,8,106,28,
				// 20px high and 10px wider than the text.
				fondoprecio.setBounds(new Rect(clipAfterMargin.right-iWidthPrecio - 10 - MARGIN,clipAfterMargin.top+MARGIN,clipAfterMargin.right-MARGIN, clipAfterMargin.top + MARGIN + 20));
				Log.v("render", "CommentRenderer: PriceBackgroundBundle " +  fondoprecio.getBounds());
				canvas.drawDrawable(fondoprecio);
				
				// labelPrecio is right-aligned, so x is the text's right edge. Example: 110 - 4 -
				// 5 = 101, with the baseline at 4 + 4 + 16 = 24, inside the badge.
				canvas.drawTextIntoLimits(comentario.getPriceString(), clipAfterMargin.right - MARGIN - 5, clipAfterMargin.top + MARGIN + 16, iWidthPrecio, labelPrecio);
				
				canvas.restore();
			}
			
		}		
		
	}

}
