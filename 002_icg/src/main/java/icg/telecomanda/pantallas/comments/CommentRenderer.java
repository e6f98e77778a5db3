/*
 * Paints a grid button for an item accessor. It draws a two-layer rounded white or green
 * background, a fill whose color is clamped in intensity, a mask bitmap, a check mark when a
 * Comment is selected, and the description text. For a priced Product it adds a translucent price
 * badge in the top-right corner. onActivityAbailable builds the paints, shapes and bitmaps, so it
 * must run before render, which reuses them on every call.
 */
package icg.telecomanda.pantallas.comments;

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

public class CommentRenderer extends ARenderer<AItemAccessor> {
	private ShapeDrawable fondo;
	private ShapeDrawable fondoprecio;
	private ShapeDrawable colorshape;
	private Bitmap selected;
	private Bitmap mask;
	private TextPaint labelPaint;
	private TextPaint labelPrecio;
	private Paint textPaint;
	private final static int MARGIN = 4;
	/**
	 * Holds eight radii, one x/y pair per corner, all equal to MARGIN, as RoundRectShape expects.
	 */
	private final static float[] ROUND_CORNERS = new float[]{MARGIN,MARGIN,MARGIN,MARGIN,MARGIN,MARGIN,MARGIN,MARGIN};
	
	//Niveles min y max de intensidad del color de fondo
	private static final int MIN_COMPONENT = 50;
	/**
	 * These are the lower and upper bounds passed to ColorManipulation.protectIntensity for the
	 * fill color.
	 */
	private static final int MAX_COMPONENT = 180;

	@Override
	public void onActivityAbailable(Activity activity) {
		super.onActivityAbailable(activity);
		
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setFakeBoldText(true);
		robot.setFont(textPaint, 20, "Cabin-Regular.ttf");
		
		//inicializa el fondo blanco
		RoundRectShape rr = new RoundRectShape(ROUND_CORNERS, null, null);

		fondo = new ShapeDrawable(rr);
		fondo.getPaint().setColor(Color.WHITE);
		fondo.getPaint().setStyle(Paint.Style.FILL);
		
		//cogemos la mascara
		mask = robot.getBitmap(R.drawable.mask_articles);

		//cogemos el selected
		selected = robot.getBitmap(R.drawable.ico_finish);
		
		labelPaint = new  TextPaint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextAlign(Paint.Align.LEFT);
		labelPaint.setColor(Color.WHITE);
		robot.setFont(labelPaint, 18, "Cabin-Regular.ttf");
		
		colorshape = new ShapeDrawable(rr);
		colorshape.getPaint().setStyle(Paint.Style.FILL);
		
		labelPrecio = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		labelPrecio.setTextSize(ScreenHelper.convertFontSize(15));
		labelPrecio.setTextAlign(Paint.Align.RIGHT);
		labelPrecio.setColor(Color.WHITE);
		labelPrecio.setFakeBoldText(true);
	}

	@Override
	public void render(AItemAccessor elementoboton, Rect boundsBoton,IcgCanvas canvas) {
		if (elementoboton==null)
			return;
		
		boolean esComentario = elementoboton instanceof Comment;
		
		// Only a selected Comment turns both background layers green; any other item, including a
		// Product, gets white.
		if (esComentario && ( (Comment)elementoboton).getSelected()){
			//pone el fondo verde
			fondo.getPaint().setColor(Color.argb(255, 10, 112, 7));
		}
		else{
			//pone el fondo blanco
			fondo.getPaint().setColor(Color.WHITE);
		}
		
		// fondo is drawn twice with the same paint, first inset by 2 and then by 4. For a 100x100
		// button the rectangles are (2,2,98,98) and (4,4,96,96). The colored fill is then drawn
		// over the inner one, leaving the 2-pixel ring between them visible.
		Rect bounds = new Rect(boundsBoton.left + 2, boundsBoton.top + 2, boundsBoton.right - 2, boundsBoton.bottom - 2);		
		//primero la sombra
		fondo.setBounds(bounds);
		canvas.drawDrawable(fondo);
		
		bounds = new Rect(boundsBoton.left + 4, boundsBoton.top + 4, boundsBoton.right - 4, boundsBoton.bottom - 4);
		//ponemos el fondo 
		fondo.setBounds(bounds);
		canvas.drawDrawable(fondo);

		colorshape.setBounds(bounds);
		// The same fixed color goes through protectIntensity with 50 and 180 on every call, so the
		// fill does not depend on the item.
		colorshape.getPaint().setColor(ColorManipulation.protectIntensity( 0xFF3059A6, MIN_COMPONENT, MAX_COMPONENT));
		canvas.drawDrawable(colorshape);
		//pintamos la mascara
		canvas.drawBitmap(mask, null, bounds, null);
		
		//pintar el check si esta seleccionado
		if (esComentario && ((Comment)elementoboton).getSelected()){
			canvas.drawBitmap(selected, bounds.left, bounds.top, null);
		}
		
		// A null description is drawn as an empty string, so the text calls never receive null.
		String valueText = elementoboton.getDescription() != null ? elementoboton.getDescription() : "";
		// When the default language is "AR", the text is drawn as one centered line at the middle
		// of the bounds. Every other language wraps it with a StaticLayout.
		if (Locale.getDefault().getLanguage().equalsIgnoreCase("AR")) {
			labelPaint.setTextAlign(Paint.Align.CENTER);
			int x = bounds.left + ((bounds.right - bounds.left) / 2);
			int y = bounds.top + ((bounds.bottom - bounds.top) / 2);
			canvas.drawTextIntoLimits(valueText, x, y, ScreenHelper.getdpix(bounds.right - bounds.left - 10), labelPaint);
		}
		else{
			// save and restore keep the translation from shifting later drawing, including the
			// price badge. The wrap width is the inner width minus 10, passed through
			// ScreenHelper.getdpix. The offset is measured from the canvas origin: for a 92-high
			// inner rect, auxY = 46 - 20 = 26.
			canvas.save();
			StaticLayout slayout = new StaticLayout(valueText, this.labelPaint, ScreenHelper.getdpix(bounds.right - bounds.left - 10), Layout.Alignment.ALIGN_CENTER, 1, 0, true);
			int auxY = ((bounds.bottom - bounds.top) / 2) - 20;
			canvas.translate(ScreenHelper.getdpix(6), ScreenHelper.getdpiy(auxY));
			slayout.draw(canvas);
			canvas.restore();			
		}
		
		//Pintar el precio del articulo si tiene (Optional Product)
		if (elementoboton instanceof Product){
			Product g = ( (Product) elementoboton);
			// A null or zero price draws no badge.
			if (g.getPrice() != null && g.getPrice().compareTo(new Amount(0))!=0){
				canvas.save();
				int pixelsAnchoTexto = (int) labelPrecio.measureText(elementoboton.getPriceString());
				RoundRectShape rr = new RoundRectShape(CommentRenderer.ROUND_CORNERS, null, null);

				fondoprecio = new ShapeDrawable(rr);
				fondoprecio.getPaint().setColor(Color.argb(150, 0, 0, 0));
				fondoprecio.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);

				fondoprecio.getPaint().setAlpha(150);
				//el rectangulo del precio
				fondoprecio.setBounds(new Rect(bounds.right - pixelsAnchoTexto - 10 - MARGIN , bounds.top + MARGIN,  bounds.right - MARGIN, (bounds.top + MARGIN)  + 20));
				Log.v("render", "CommentRenderer: PriceBackgroundBundle " +fondoprecio.getBounds().toString());
				canvas.drawDrawable(fondoprecio);
				//pintamos el texto
				canvas.drawTextIntoLimits(elementoboton.getPriceString(),bounds.right - MARGIN - 5, bounds.top + MARGIN + 16, pixelsAnchoTexto , labelPrecio );
				//Revert saved canvas state
				canvas.restore();
			}
		}

	}
}
