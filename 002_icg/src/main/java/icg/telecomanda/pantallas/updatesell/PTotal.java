/*
 * Draws a black bar with the localized total label on the left and the amount string right-aligned
 * on the right. setImporte replaces the amount and asks for a redraw. The amount starts empty, so
 * only the label shows until it is set.
 */
package icg.telecomanda.pantallas.updatesell;

import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.messages.Messages;

public class PTotal extends IcgView{
	
	private String sImporte;
	private Paint fondo;
	private Paint LTotal;
	private Paint LImporte;
	
	public PTotal()
	{
		this.sImporte = "";
		
		fondo = new Paint(Paint.ANTI_ALIAS_FLAG);
		fondo.setStyle(Style.FILL_AND_STROKE);
		fondo.setColor(0xFF000000); 
		
		LTotal = new Paint(Paint.ANTI_ALIAS_FLAG);
		LTotal.setColor(0xFFFFFFFF); 
		LTotal.setTextAlign(Align.LEFT);
		LTotal.setTextSize(ScreenHelper.convertFontSize(22));
		
		LImporte = new Paint(Paint.ANTI_ALIAS_FLAG);
		LImporte.setColor(0xFFFFFFFF); 
		LImporte.setTextAlign(Align.RIGHT);
		LImporte.setTextSize(ScreenHelper.convertFontSize(22));
	}
	
	protected void onDensityIndependentDraw(IcgCanvas canvas) {

		super.onDensityIndependentDraw(canvas);
		
    	canvas.drawRect(0, 0, getLayoutWidth(), getLayoutHeight(), fondo);		    	    	
    	
    	// Both texts share a baseline at half the height plus 5, for example 25 for a height of
    	// 40.
    	canvas.drawText(Messages.messages.getString("Total"), 30, (getLayoutHeight() / 2) + 5, LTotal);		    		
		canvas.drawText(sImporte, getLayoutWidth() - 15, (getLayoutHeight() / 2) + 5, LImporte);
	}
	
	/**
	 * The string is drawn exactly as given, with no formatting applied here.
	 */
	public void setImporte(String sImporte)
	{
		this.sImporte = sImporte;		
		this.invalidate();
	}
}
