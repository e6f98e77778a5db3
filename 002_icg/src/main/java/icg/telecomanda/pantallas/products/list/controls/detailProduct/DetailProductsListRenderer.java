/*
 * Draws a product list item: a neutral paper background, the description in bold italic, then the
 * reference and section lines each prefixed by a localized label, plus a grey check mark when the
 * product is selected. The paints and images are built in onActivityAbailable, so render must only
 * run after that call has set them. The three-argument render passes ByDescription as the filter.
 */
package icg.telecomanda.pantallas.products.list.controls.detailProduct;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import icg.common.android.graphics.ARenderer;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.types.EProductsList;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class DetailProductsListRenderer extends ARenderer<Product> {

	private TextPaint textPaintTitulo;
	private TextPaint textPaint;
	private Drawable fondoArticulo;
	private Bitmap check;

	public DetailProductsListRenderer() {
		super();
	}

	@Override
	public void onActivityAbailable(Activity activity) {
		super.onActivityAbailable(activity);
		textPaintTitulo = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaintTitulo.setColor(0xFF414141);
		textPaintTitulo.setTextAlign(Paint.Align.LEFT);
		textPaintTitulo.setFakeBoldText(true);
		textPaintTitulo.setTextSize(ScreenHelper.convertFontSize(17));
		textPaintTitulo.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xFF787878);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setFakeBoldText(false);
		textPaint.setTextSize(ScreenHelper.convertFontSize(14));
		
		check=robot.getBitmap(R.drawable.checkgris);

		fondoArticulo = activity.getResources().getDrawable(
			R.drawable.paper_neutral);

	}
	
	public void render(Product p, Rect dst, IcgCanvas canvas, EProductsList CampoFiltro) {
		// inner margin around the item background
		dst=new Rect(dst.left + 5,dst.top,dst.right -5, dst.bottom - 5);
		
		//fondoArticulo
		int py = 30;
		// Text baselines step down from dst.top: 30 for the description, 30+22=52 for the
		// reference and 52+17=69 for the section.
		fondoArticulo.setBounds(dst);
		canvas.drawDrawable(fondoArticulo);
			
		// Text x is fixed at 20 pixels rather than offset from dst.left.
		canvas.drawText(p.getDescription(),20,dst.top+py,textPaintTitulo);
		
		py += 25-3; 
		canvas.drawText(Messages.messages.getString("ReferenciaLista") + " " +p.getReference(),20,dst.top+py,textPaint);
		py += 25-8;
		canvas.drawText(Messages.messages.getString("SeccionLista") + " " +p.getDescSeccion(),20,dst.top+py,textPaint);
		
		if (p.isSelected()){
			// The check bitmap is right-aligned to the inset rectangle and drawn 15 pixels below
			// its top, and the null paint draws it as is.
			canvas.drawBitmap(check, dst.right-check.getWidth(), dst.top + 15, null);
		}
	}

	
	
	@Override
	public void render(Product object, Rect dst, IcgCanvas canvas) {
		render(object,dst,canvas,EProductsList.ByDescription);
	}


	
}
