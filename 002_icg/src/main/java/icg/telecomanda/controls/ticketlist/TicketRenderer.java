/*
 * Draws one ticket into a list cell. It draws a bold header with the ticket's 1-based position and
 * the customer, then one row per ticket line with the units right-aligned and the description
 * after them. A dashed rule goes under the last row, and a translucent green fill covers the cell
 * while the pressed flag is set. The pressed flag is renderer state, so callers set it before each
 * render call.
 */
package icg.telecomanda.controls.ticketlist;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextPaint;

import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.common.android.guice.activity.ActivityScope;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.messages.Messages;

import java.text.DecimalFormat;

@ActivityScope
public class TicketRenderer
{
	private TextPaint textPaintCabecera;
	private TextPaint textUnits, textDesc;
	private Paint linePaint;
	private ShapeDrawable border;
	private boolean down;
	/**
	 * Shows at least one and at most two decimals; whole numbers are handled separately in
	 * convertUnitsToString.
	 */
	private final static DecimalFormat format = new DecimalFormat("0.0#");
	
	public TicketRenderer()
	{
		textPaintCabecera = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		textPaintCabecera.setColor(Color.BLACK);
		textPaintCabecera.setTextAlign(Paint.Align.LEFT);
		textPaintCabecera.setFakeBoldText(true);
		textPaintCabecera.setTextSize(ScreenHelper.convertFontSize(20));
		
		textUnits = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		textUnits.setColor(Color.BLACK);
		textUnits.setTextAlign(Paint.Align.RIGHT);
		textUnits.setTextSize(ScreenHelper.convertFontSize(18));
		
		textDesc = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		textDesc.setColor(Color.BLACK);
		textDesc.setTextAlign(Paint.Align.LEFT);
		textDesc.setTextSize(ScreenHelper.convertFontSize(18));
		
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.argb(255, 170, 170, 170));
		linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		linePaint.setPathEffect(new DashPathEffect(new float[] {2, 2}, 0));
		
		border = new ShapeDrawable(new RectShape());
		border.getPaint().setColor(Color.argb(255,0,213,0));
		border.getPaint().setStyle(Paint.Style.FILL);
		border.getPaint().setAlpha(22);
	}
	
	public void setDown(boolean down)
	{
		this.down=down;
	}
	
	public void render(Ticket object, Rect dst, IcgCanvas canvas, int iPos) 
	{
		// The header fields are clipped to the cell width minus 10, starting at x 15.
		canvas.drawTextIntoLimits(Messages.messages.getObject("SplitTicket") + ": " +iPos, 15, (float)20, dst.right-dst.left-10,textPaintCabecera);
		canvas.drawTextIntoLimits(Messages.messages.getObject("Cliente") + ": "+ object.getHeader().getCustomerDescription(), 15, (float)50, dst.right-dst.left-10,textPaintCabecera);
		
		// Line rows start at y 80 and step by 20, which TicketList relies on when it computes the
		// cell height.
		int py = 80;
		for (int i = 0; i < object.getLineas().size(); i++)
		{
			// Units are right-aligned at x 50 within 30 pixels, so the descriptions, starting at x
			// 55, line up in one column.
			canvas.drawTextIntoLimits(convertUnitsToString(object.getLineas().get(i).getUnits()), 50, py,30,textUnits);
			canvas.drawTextIntoLimits(object.getLineas().get(i).getDescription(), 55,py,dst.right-dst.left- 55 - 5,textDesc);
			py = py + 20;
		}
		// After the loop, py is the y just below the last row; with no lines it stays at 80.
		canvas.drawLine(dst.left+3,py, dst.right-3, py, linePaint);

		if (down==true)
		{
			// Inset by 3 pixels on each side so the pressed fill stays inside the cell.
			border.setBounds(3, 3, dst.right-3, dst.bottom-3);
			canvas.drawDrawable(border);
		}
	}
	
	private static String convertUnitsToString(double units)
	{
		// Whole values drop their decimals and others use the format: 2.0 gives "2", 1.5 gives
		// "1.5" and 0.333 gives "0.33".
		return ((int) units == units ? "" + (int) units : format.format(units));
	}
	
}
