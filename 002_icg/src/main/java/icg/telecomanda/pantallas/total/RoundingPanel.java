/*
 * Shows a single rounding adjustment as a grey band with the label "REDONDEO", the amount and its
 * currency initials. setRounding replaces the amount and invalidates the view. The amount starts
 * at zero, and for zero only the band is drawn. Amount and currency share a colour chosen on each
 * draw from the amount's sign.
 */
package icg.telecomanda.pantallas.total;

import android.graphics.Paint;
import android.graphics.Rect;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.entities.tools.Amount;

public class RoundingPanel extends IcgView 
{
    private Paint LRedondeo;
    private Paint Importe;
    private Paint LMoneda;
    private Paint fondo;
    private Amount rounding = new Amount(0);

    @Override
    protected void onDensityIndependentDraw(IcgCanvas canvas) 
	{
        // compareTo returning 1 means the amount is positive; zero and negative amounts get the
        // other colour.
        if (rounding.compareTo(new Amount(0)) == 1)
        {
            Importe.setColor(0xFF484647);
            LMoneda.setColor(0xFF484647);
        }
        else
        {
            Importe.setColor(0XFFB52D27);
            LMoneda.setColor(0XFFB52D27);
        }

        canvas.drawRect(new Rect(20, 4, ScreenHelper.getCoordx(getWidth()) - 20, ScreenHelper.getCoordy(getHeight()) - 4), fondo);

        // For a zero amount, nothing but the band is drawn.
        if (rounding.doubleValue() != 0.0)
        {
            canvas.drawText("REDONDEO", 22, 25, LRedondeo);

            // Initials go at x 265 when the currency places them first. Otherwise they go at 380,
            // just right of the amount, whose right edge is at 375.
            if (rounding.getCurrency().isBeforeInitials())
                canvas.drawText(rounding.getCurrency().getInitials(), 265, 25, LMoneda);

            canvas.drawText(rounding.toValueString(), 375, 25, Importe);

            if (!rounding.getCurrency().isBeforeInitials())
                canvas.drawText(rounding.getCurrency().getInitials(), 380, 25, LMoneda);
        }
    }

	public RoundingPanel() 
	{
		LRedondeo = new Paint(Paint.ANTI_ALIAS_FLAG);
		LRedondeo.setColor(0XFF484647);
		LRedondeo.setTextAlign(Paint.Align.LEFT);
		LRedondeo.setTextSize(ScreenHelper.convertFontSize(22));	

		Importe = new Paint(Paint.ANTI_ALIAS_FLAG);
		Importe.setTextAlign(Paint.Align.RIGHT);
		Importe.setFakeBoldText(true);
		Importe.setTextSize(ScreenHelper.convertFontSize(24));
		
		LMoneda = new Paint(Paint.ANTI_ALIAS_FLAG);
		LMoneda.setTextAlign(Paint.Align.LEFT);
		LMoneda.setTextSize(ScreenHelper.convertFontSize(18));		
		
		fondo= new Paint(Paint.ANTI_ALIAS_FLAG);
		fondo.setColor(0xFFE4E4E4);
	}
	
    public void setRounding(Amount rounding)
    {
        this.rounding = rounding;
        this.invalidate();
    }

}
