/*
 * Draws a currency item as a paper card: the amount as a large italic title, and for a non-main
 * currency four smaller lines with the exchange rate, commission, entity name and today's date. A
 * check bitmap marks a selected item. onActivityAbailable must run first to create the paints and
 * load the check bitmap and background drawable.
 */
package icg.telecomanda.pantallas.tef.controls.detailCurrency;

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
import icg.common.utilities.ICGDateUtils;
import icg.telecomanda.bussiness.entities.CurrencyItem;
import icg.telecomanda1.R;

public class DetailCurrencyRenderer extends ARenderer<CurrencyItem>{

	private TextPaint textPaintTitulo;
	private TextPaint textPaint;
	private Bitmap check;
	private Drawable fondo;
	
	@Override
	public void onActivityAbailable(Activity activity) {
		super.onActivityAbailable(activity);
		textPaintTitulo=new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaintTitulo.setColor(0xff414141);
		textPaintTitulo.setTextAlign(Paint.Align.LEFT);
		textPaintTitulo.setFakeBoldText(true);
		textPaintTitulo.setTextSize(ScreenHelper.convertFontSize(32));
		textPaintTitulo.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC)); 
		
		textPaint=new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xff787878);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setFakeBoldText(false);
		textPaint.setTextSize(ScreenHelper.convertFontSize(16));
		
		check=robot.getBitmap(R.drawable.checkgrisgrande);
		
		fondo=activity.getResources().getDrawable(R.drawable.paper_brown);
	}
	
	@Override
	public void render(CurrencyItem object, Rect dst, IcgCanvas canvas) {
		// The card is inset 5 pixels on each side of dst.
		Rect r=new Rect(dst.left+5,dst.top+5,dst.right-5,dst.bottom-5);
		int py=30;
		
		fondo.setBounds(r);
		canvas.drawDrawable(fondo);
		
		// The x position is a fixed 20, not relative to dst.left, so the text lines up only when
		// dst starts near the left edge.
		canvas.drawText(object.getAmountAsString(), 20, dst.top+py, textPaintTitulo);
		
		// Only a non-main currency gets the four extra lines, at 52, 69, 86 and 103 below the top.
		if(!object.isMainCurrency()){
			String mensaje="EX.RATE "+object.getAmountAsString()+"="+object.getExchangeRateWithCommission()+object.getMainCurrency();
			py=55-3;
			canvas.drawText(mensaje, 20, dst.top + py, textPaint);
			mensaje="Includes "+object.getCommission()+" mark up over wholesale rate provided";
			py=77-8;
			canvas.drawText(mensaje, 20, dst.top + py, textPaint);
			mensaje="by "+object.getNameEntAct();
			py=94-8;
			canvas.drawText(mensaje, 20, dst.top + py, textPaint);
			// The date shown is the current date at drawing time, in day/month/year form.
			mensaje="on "+ICGDateUtils.getDateAsString(ICGDateUtils.getCurrentDate(), "dd/MM/yyyy");
			py=111-8;
			canvas.drawText(mensaje, 20, dst.top + py, textPaint);
		}
		
		if(object.isSelected()){
			// The check goes in the top-right corner of the inset card.
			canvas.drawBitmap(check, r.right-check.getWidth(), r.top, null);
		}
	}

}
