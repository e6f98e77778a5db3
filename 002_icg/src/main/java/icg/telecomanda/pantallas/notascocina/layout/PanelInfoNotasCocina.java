/*
 * Custom-drawn view that renders a table of the notes whose service code matches codServicio. It
 * draws a paper background, underlined headings for adults, children, babies and comment, one row
 * per matching note, and a totals row under a rule. setNotasServicio supplies the data and
 * triggers a redraw. It must be called before the first draw, since notasCocina starts null.
 */
package icg.telecomanda.pantallas.notascocina.layout;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.entities.NotaCocinaHotel;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

import java.util.List;

public class PanelInfoNotasCocina extends IcgView 
{
	private int codServicio;
	private List<NotaCocinaHotel> notasCocina;
	private Paint pFondo;
	private TextPaint lEtiquetaGrande;
	private TextPaint lEtiquetaNormal;
	private Drawable fondo;
	
	public PanelInfoNotasCocina()
	{
		super();

		init();
	}

	public PanelInfoNotasCocina(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init();
	}
	
	private void init() 
	{
		this.fondo = getResources().getDrawable(R.drawable.paper);
		
		pFondo = new Paint(Paint.ANTI_ALIAS_FLAG);
		pFondo.setStyle(Paint.Style.FILL_AND_STROKE);
		pFondo.setColor(android.R.color.white);

		// Headings use bold, underlined text; rows and totals use lEtiquetaNormal at the same
		// size.
		lEtiquetaGrande = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		lEtiquetaGrande.setColor(0xFF5F5F5F);
		lEtiquetaGrande.setTextSize(ScreenHelper.convertFontSize(18));
		lEtiquetaGrande.setFakeBoldText(true);
		lEtiquetaGrande.setUnderlineText(true);

		lEtiquetaNormal = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		lEtiquetaNormal.setColor(0xFF5F5F5F);
		lEtiquetaNormal.setTextSize(ScreenHelper.convertFontSize(18));

		lEtiquetaNormal.setTextAlign(Paint.Align.LEFT);
	}

	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) 
	{
		// The background is stretched to the full layout size on every draw, so it follows size
		// changes.
		fondo.setBounds(0, 0, getLayoutWidth(), getLayoutHeight());
		canvas.drawDrawable(fondo);
		
		// Columns sit at x 20, 90, 160 and 230. Rows are 40 units apart: headings at y 50 and the
		// first note at y 90.
		int pY = 50;

		canvas.drawText(Messages.messages.getString("Adultos"), 20, pY, lEtiquetaGrande);
		canvas.drawText(Messages.messages.getString("Niños"), 90, pY, lEtiquetaGrande);
		canvas.drawText(Messages.messages.getString("Bebes"), 160, pY, lEtiquetaGrande);
		canvas.drawText(Messages.messages.getString("Comentario"), 230, pY, lEtiquetaGrande);

		pY += 40;

		NotaCocinaHotel notaCocina;

		int totalAdultos = 0;
		int totalNenes = 0;
		int totalBebes = 0;

		for(int pos = 0; pos <= notasCocina.size() - 1; pos++)
		{
			notaCocina = notasCocina.get(pos);
			
			if (notaCocina.getCodServicio() == codServicio )
			{
				// Four leading spaces indent each count within its column.
				canvas.drawText("    " + Integer.toString(notaCocina.getPaxAdultos()), 20, pY, lEtiquetaNormal);
				canvas.drawText("    " + Integer.toString(notaCocina.getPaxNenes()), 90, pY, lEtiquetaNormal);
				canvas.drawText("    " + Integer.toString(notaCocina.getPaxBebes()), 160, pY, lEtiquetaNormal);
				canvas.drawText(notaCocina.getComentario(), 230, pY, lEtiquetaNormal);
	
				// Only positive counts are added, so a negative value is drawn in its row but left
				// out of the totals.
				if(notaCocina.getPaxAdultos() > 0)
					totalAdultos += notaCocina.getPaxAdultos();
	
				if(notaCocina.getPaxNenes() > 0)
					totalNenes += notaCocina.getPaxNenes();
	
				if(notaCocina.getPaxBebes() > 0)
					totalBebes += notaCocina.getPaxBebes();
	
				pY +=  40;
			}
		}

		// Totals appear only when some count is positive. E.g. matching notes (2,1,0) and (1,0,0)
		// are drawn at y 90 and 130, the rule at 170, and totals 3, 1, 0 at 210.
		if ((totalAdultos > 0) || (totalNenes > 0) || (totalBebes > 0))
		{
			canvas.drawLine(20, pY, 230, pY, lEtiquetaNormal);
			
			pY += 40;

			canvas.drawText("    " + Integer.toString(totalAdultos), 20, pY, lEtiquetaNormal);
			canvas.drawText("    " + Integer.toString(totalNenes), 90, pY, lEtiquetaNormal);
			canvas.drawText("    " + Integer.toString(totalBebes), 160, pY, lEtiquetaNormal);
		}
	}
	
	public void setNotasServicio(int codServicio, List<NotaCocinaHotel> notasCocina)
	{
		this.codServicio = codServicio;
		this.notasCocina = notasCocina;	
		
		// Schedules a redraw so the table reflects the new service and notes.
		invalidate();
	}	
}
