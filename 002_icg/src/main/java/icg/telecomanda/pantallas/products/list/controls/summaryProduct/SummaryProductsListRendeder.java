/*
 * Draws a product list summary tile: a coloured background chosen by the list's type and selection
 * state, the type name, and a localized result count. onActivityAbailable builds the two paints
 * and six backgrounds, so it must run before render. Each type has a plain and a selected
 * drawable: ByReference uses green, ByDescription blue and BySection red, and any other type falls
 * back to green.
 */
package icg.telecomanda.pantallas.products.list.controls.summaryProduct;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import icg.common.android.graphics.ARenderer;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.entities.ProductsList;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class SummaryProductsListRendeder extends ARenderer<ProductsList> {

	private TextPaint textPaint;

	private TextPaint textPaintNumero;
    private Drawable bmpFondoNombre;
    private Drawable bmpFondoTelefono;
    private Drawable bmpFondoAlias;	
    private Drawable bmpFondoNombreSelected;
    private Drawable bmpFondoTelefonoSelected;
    private Drawable bmpFondoAliasSelected;
	
	public SummaryProductsListRendeder() {
		super();
	}

	@Override
	public void onActivityAbailable(Activity act){
		super.onActivityAbailable(act);
		
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xFF000000);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setFakeBoldText(false);
		textPaint.setTextSize(ScreenHelper.convertFontSize(17));

		textPaintNumero = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaintNumero.setColor(0xFFFFFFFF);
		textPaintNumero.setTextAlign(Paint.Align.LEFT);
		textPaintNumero.setFakeBoldText(false);
		textPaintNumero.setTextSize(ScreenHelper.convertFontSize(14));
        bmpFondoNombre=robot.getDrawable(R.drawable.filter_green);
        bmpFondoTelefono=robot.getDrawable(R.drawable.filter_blue);
        bmpFondoAlias=robot.getDrawable(R.drawable.filter_red);
		bmpFondoNombreSelected=robot.getDrawable(R.drawable.filter_green_select);
        bmpFondoTelefonoSelected=robot.getDrawable(R.drawable.filter_blue_select);
        bmpFondoAliasSelected=robot.getDrawable(R.drawable.filter_red_select);

	}

	@Override
	public void render(ProductsList object, Rect dst, IcgCanvas canvas) {
		
		// The rectangle is inset 5 pixels on the left, top and bottom but not on the right.
		Rect r = new Rect(dst.left+5,dst.top+5,dst.right,dst.bottom-5);
		Drawable bmpFondo;
		// Both switches cover the same three types, and the default branches keep bmpFondo
		// definitely assigned for any other enum value before setBounds uses it.
		if (!object.isSelected()){
	        switch (object.getType()) {
	        case ByReference:
	        	bmpFondo=bmpFondoNombre;
	        	break;
	        case ByDescription:
	        	bmpFondo=bmpFondoTelefono;
	        	break;
	        case BySection:
	        	bmpFondo=bmpFondoAlias;
	        	break;
        	default:
	        	bmpFondo=bmpFondoNombre;
	        	break;
	        }
		}else{
	        switch (object.getType()) {
	        case ByReference:
	        	bmpFondo=bmpFondoNombreSelected;
	        	break;
	        case ByDescription:
	        	bmpFondo=bmpFondoTelefonoSelected;
	        	break;
	        case BySection:
	        	bmpFondo=bmpFondoAliasSelected;
	        	break;
	        	default:
	        	bmpFondo=bmpFondoNombreSelected;
	        	break;
	        }
		}
		
		bmpFondo.setBounds(r);
		canvas.drawDrawable(bmpFondo);
		String s = object.getTypeAsString();
		// The type name baseline sits 26 pixels below the inset top, and the count goes 10 pixels
		// above the inset bottom.
		canvas.drawText(s, 20, r.top+26, textPaint);
		// Counts above 100 are capped in the text: 150 shows ">100 " plus the label, while 42
		// shows "42", three spaces and the label; exactly 100 still shows the number.
		if (object.getQuantity()>100)
			s=">100 " + Messages.messages.getString("Resultados");
		else			
			s=object.getQuantity() + "   " + Messages.messages.getString("Resultados");
		
        canvas.drawText(s ,20, r.bottom-10, textPaintNumero);
        
	}
}
