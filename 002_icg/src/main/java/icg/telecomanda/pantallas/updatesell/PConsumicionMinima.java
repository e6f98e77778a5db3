/*
 * Draws a banner with the minimum-consumption amount on the left and the outstanding difference on
 * the right. Both come from preformatted strings passed to setImportes, which also requests a
 * redraw. A string that is blank after trimming counts as absent, and when both are absent nothing
 * is drawn. The fill colour switches between two colours depending on whether a difference is
 * present. Both strings must be non-null, since drawing trims them.
 */
package icg.telecomanda.pantallas.updatesell;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.messages.Messages;

public class PConsumicionMinima extends IcgView{

	private String sConsMinima;
	private String sDiferencia;
	private Paint fondo;
	private Paint LConsMinima;
	private Paint LDiferencia;
	
	public PConsumicionMinima()
	{		
		this.sConsMinima = "";
		this.sDiferencia = "";
			
		fondo = new Paint(Paint.ANTI_ALIAS_FLAG);
		fondo.setStyle(Style.FILL_AND_STROKE);
		
		LConsMinima = new Paint(Paint.ANTI_ALIAS_FLAG);
		LConsMinima.setColor(0xFFFFFFFF); 
		LConsMinima.setTextAlign(Align.RIGHT);
		LConsMinima.setTextSize(ScreenHelper.convertFontSize(22));
		
		LDiferencia = new Paint(Paint.ANTI_ALIAS_FLAG);
		LDiferencia.setColor(0xFFFFFFFF); 
		LDiferencia.setTextAlign(Align.LEFT);
		LDiferencia.setTextSize(ScreenHelper.convertFontSize(22));
	}
	
	protected void onDensityIndependentDraw(IcgCanvas canvas) {

		super.onDensityIndependentDraw(canvas);
		
		if ((sConsMinima.trim().length()>0)||(sDiferencia.trim().length()>0))
		{
			 
			if (sDiferencia.trim().length() > 0)
				fondo.setColor(Color.parseColor("#a62222"));
			else
				fondo.setColor(Color.parseColor("#225ca6"));
			
			canvas.drawRect(0, 0, getLayoutWidth(), getLayoutHeight(), fondo);
			
			// The left-aligned paint is the one named LDiferencia, and the baseline at half the
			// height plus 5 gives 25 for a height of 40.
			if (sConsMinima.trim().length() > 0)
				canvas.drawText(String.format("%s %s", Messages.messages.getString("ConsumicionMinima"), sConsMinima), 30, (getLayoutHeight() / 2) + 5, LDiferencia);
				
			// This text uses the right-aligned paint, so it ends 15 from the right edge.
			if (sDiferencia.trim().length() > 0)
				canvas.drawText(String.format("%s %s", Messages.messages.getString("Diferencia"), sDiferencia),
						getLayoutWidth() - 15, (getLayoutHeight() / 2) + 5, LConsMinima);
		}
	}
	
	public void setImportes(String sConsMinima, String sDiferencia)
	{
		this.sConsMinima = sConsMinima;
		this.sDiferencia = sDiferencia;
		invalidate();
	}
}
