/*
 * Paints a SummaryCustomer as a coloured tile with a type label and a result count.
 * onActivityAbailable must run before render, because it builds both text paints and loads a plain
 * and a selected background drawable for each search type. render chooses the background from the
 * selected flag and the type, draws it inset from the target rectangle, then writes the label near
 * the top and the count near the bottom.
 */
package icg.telecomanda.pantallas.customer.controls.summaryCustomer;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import icg.common.android.graphics.ARenderer;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.entities.SummaryCustomer;
import icg.telecomanda.bussiness.types.ESummaryCustomerType;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class SummaryCustomerRendeder extends ARenderer<SummaryCustomer>
{
	/**
	 * textPaint draws the type label and textPaintNumero draws the count line.
	 */
	private TextPaint textPaint, textPaintNumero;
	private Drawable bmpFondoNombre, bmpFondoTelefono, bmpFondoAlias, bmpFondoTarjeta, bmpFondoNif;
	private Drawable bmpFondoNombreSelected, bmpFondoTelefonoSelected, bmpFondoAliasSelected, bmpFondoTarjetaSelected, bmpFondoNifSelected;
	private Drawable bmpFondoCodigo, bmpFondoCodigoSelected;
	
	
	@Override
	public void onActivityAbailable(Activity context) 
    {
		super.onActivityAbailable(context);
        
		// The label is black and the count white; font sizes 17 and 14 are converted for the
		// screen by ScreenHelper.
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setFakeBoldText(false);
        textPaint.setTextSize(ScreenHelper.convertFontSize(17));
        
        textPaintNumero = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaintNumero.setColor(Color.WHITE);
        textPaintNumero.setTextAlign(Paint.Align.LEFT);
        textPaintNumero.setFakeBoldText(false);
        textPaintNumero.setTextSize(ScreenHelper.convertFontSize(14));
        
        // Each search type gets its own colour. In render, ByNone reuses the name drawables.
        bmpFondoNombre = robot.getDrawable(R.drawable.filter_green);
        bmpFondoTelefono = robot.getDrawable(R.drawable.filter_blue);
        bmpFondoAlias = robot.getDrawable(R.drawable.filter_red);
        bmpFondoTarjeta = robot.getDrawable(R.drawable.filter_orange);
        bmpFondoNif = robot.getDrawable(R.drawable.filter_brown);
        bmpFondoCodigo = robot.getDrawable(R.drawable.filter_purple);
        
        
        bmpFondoNombreSelected = robot.getDrawable(R.drawable.filter_green_select);
        bmpFondoTelefonoSelected = robot.getDrawable(R.drawable.filter_blue_select);
        bmpFondoAliasSelected = robot.getDrawable(R.drawable.filter_red_select);
        bmpFondoTarjetaSelected = robot.getDrawable(R.drawable.filter_orange_select);
        bmpFondoNifSelected = robot.getDrawable(R.drawable.filter_brown_select);
        bmpFondoCodigoSelected = robot.getDrawable(R.drawable.filter_purple_select);

    }
	
	@Override
	public void render(SummaryCustomer object, Rect dst, IcgCanvas canvas) 
	{
		String s;
		Drawable bmpFondo = null;
		// The tile is inset by 5 on the left, top and bottom but not on the right: for a 158 by 70
		// button it spans (5,5) to (158,65).
		Rect r = new Rect(dst.left + 5, dst.top + 5, dst.right, dst.bottom - 5);
		

		// In both switches, ByNone and any unlisted type fall back to the name background, so
		// every type gets a drawable.
		if (!object.isSelected())
		{
			switch (object.getType()) 
	        {
				case ByName: bmpFondo = bmpFondoNombre;break;
				case ByPhone: bmpFondo = bmpFondoTelefono; break;
	            case ByAlias: bmpFondo = bmpFondoAlias; break;
	            case ByCard: bmpFondo = bmpFondoTarjeta; break;
	            case ByNone: bmpFondo = bmpFondoNombre; break;
	            case ByNif: bmpFondo = bmpFondoNif; break;
	            case ByCode: bmpFondo = bmpFondoCodigo; break;
	            default: bmpFondo = bmpFondoNombre; break;
	        }
		}
		else
		{
			switch (object.getType()) 
	        {
				case ByName: bmpFondo = bmpFondoNombreSelected;break;
				case ByPhone: bmpFondo = bmpFondoTelefonoSelected; break;
	            case ByAlias: bmpFondo = bmpFondoAliasSelected; break;
	            case ByCard: bmpFondo = bmpFondoTarjetaSelected; break;
	            case ByNone: bmpFondo = bmpFondoNombreSelected; break;
	            case ByNif:	bmpFondo = bmpFondoNifSelected; break;
	            case ByCode: bmpFondo = bmpFondoCodigoSelected; break;
	            default: bmpFondo = bmpFondoNombreSelected;  break;
	        }
		}
        
        // The drawable paints into whatever bounds it holds, so the bounds must be set before the
        // draw call.
        bmpFondo.setBounds(r);
        canvas.drawDrawable(bmpFondo);
		
	
		// For ByNone the label is empty, so the tile shows only the count.
		if (object.getType() == ESummaryCustomerType.ByNone) 
			s = "";
		else
			s = object.getTypeAsString();
			
        // The x of 20 is absolute rather than relative to r. The baseline sits 26 below the tile
        // top, which is 31 when the button starts at y 0.
        canvas.drawText(s, 20, r.top + 26, textPaint);
        
        // Counts above 100 are shown as ">100"
        if (object.getQuantity() > 100)
        	s = ">100 " + Messages.messages.getString("Resultados");
        else
    		s = object.getQuantity() + "   " + Messages.messages.getString("Resultados");
        
        // The count baseline sits 10 above the tile bottom, which is 55 for a 70-high button. A
        // quantity of 100 prints as "100" followed by the text, while 101 prints ">100".
        canvas.drawText(s, 20, r.bottom - 10, textPaintNumero);
	}
}
