/*
 * Draws a ticket line into a rectangle. It first draws the background drawable, inset by a fixed
 * horizontal margin. If a line is given, it then draws the description on top, units times unit
 * price at the lower left and the total at the right. The paints and the drawable are created in
 * onActivityAbailable, so that method must run before render.
 */
package icg.telecomanda.pantallas.ticketstep.stepview.lineview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import icg.common.android.graphics.ARenderer;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda1.R;

import java.text.DecimalFormat;

public class TicketLineViewRenderer extends ARenderer<TicketLine> {

	private Drawable visor;
	private final static int HORIZONTAL_MARGIN=6; 
	private Paint paintDescArticulo;
	private Paint paintUnitsPrecio;
	private Paint paintTotal;
	/**
	 * Keeps one or two decimals, so 2.5 prints as "2.5" and 1.234 as "1.23".
	 */
	private static final DecimalFormat format = new DecimalFormat("0.0#");
	
	@Override
	public void onActivityAbailable(Activity activity) {
		visor=robot.getDrawable(R.drawable.visor);
		
		paintDescArticulo = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintDescArticulo.setColor(Color.argb(255, 94, 94, 94));
		robot.setFontItalic(paintDescArticulo, 25, "Segoe Condensed.ttf");
		
		paintUnitsPrecio = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintUnitsPrecio.setColor(Color.argb(255, 138, 138, 138));
		paintUnitsPrecio.setTextSize(ScreenHelper.convertFontSize(20));
		paintUnitsPrecio.setTextAlign(Paint.Align.LEFT);
		
		paintTotal = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintTotal.setColor(Color.argb(255, 94, 94, 94));
		paintTotal.setTextSize(ScreenHelper.convertFontSize(34));
		paintTotal.setTextAlign(Paint.Align.RIGHT);	
	}
	
	@Override
	public void render(TicketLine line, Rect destination, IcgCanvas canvas) {
		Rect layoutrect = new Rect(destination.left + HORIZONTAL_MARGIN, destination.top, destination.right - HORIZONTAL_MARGIN, destination.bottom);
		
		visor.setBounds(layoutrect);
		canvas.drawDrawable(visor);
		
		if(line != null)
			renderEntry(line, layoutrect, canvas);
	}
	
	private void renderEntry(TicketLine entry, Rect destination, IcgCanvas canvas)
	{
		// Clips every later drawing on this canvas to the inset rectangle, so long text stays
		// within the background.
		canvas.clipRect(destination);
		
		String entrydescription= (entry.getDescription()!=null&&!entry.getDescription().trim().equals(""))?entry.getDescription():"";
		canvas.drawTextIntoLimits(entrydescription, destination.left+20, destination.top+25, destination.right-destination.left-12, paintDescArticulo);
		
		// Baseline of the second row is the vertical middle plus 30. For example, top 0 and bottom
		// 100 give y = 80, so the units row is drawn at 73 and the total at 75.
		int y=destination.top+(destination.bottom-destination.top)/2+30;
		
		// Integer.MIN_VALUE is shown as a dash instead of a number.
		String units = entry.getUnits()==Integer.MIN_VALUE?"-":convertUnitsToString(entry.getUnits());
		canvas.drawText(units + "  x  " + entry.getFormatedLinePrice() , destination.left+22, y-7, paintUnitsPrecio);
		
		canvas.drawText(entry.getFormatedTotalLinePrice(), destination.right-20, y-5, paintTotal);
	}
	
	private static String convertUnitsToString(double units)
	{
		// 3.0 casts to 3, matches, and prints as "3". 2.5 casts to 2, does not match, and goes
		// through the format.
		int u = (int) units;
		if (u == units)
			return u + "";
		else
			return format.format(units);
	}
}
