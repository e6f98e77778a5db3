/*
 * Paints a ticket brief on a display-style nine-patch. The top line holds the order tag and item
 * description, the line below holds units times price, and the total amount appears at the right
 * with the currency initials before or after it, depending on the currency. onActivityAbailable
 * must run before render, because it loads the drawable and builds all five paints. With no entry,
 * only a zero total from a new Amount is drawn.
 */
package icg.telecomanda.pantallas.sell.controls.tiketbriefview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import icg.common.android.graphics.ARenderer;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.common.android.guice.activity.ActivityScope;
import icg.telecomanda.bussiness.entities.TicketBrief;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda1.R;

import java.text.DecimalFormat;

@ActivityScope
public class TicketBriefViewRenderer extends ARenderer<TicketBrief>{
	
	private static final int HORIZONTAL_MARGIN = 6;
	private NinePatchDrawable visor;
	private Paint paintTotal;
	private Paint paintDescArticulo;
	private Paint paintUnitsPrecio;
	private Paint paintCoin;
	private Paint paintOrden;
	
	@Override
	public void onActivityAbailable(Activity activity) {
		visor = (NinePatchDrawable) robot.getDrawable(R.drawable.visor2);
		
		paintDescArticulo = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintDescArticulo.setColor(0xFF555555);
		paintDescArticulo.setTextSize(ScreenHelper.convertFontSize(26));
		
		paintUnitsPrecio = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintUnitsPrecio.setColor(0xFF6F6F6F);
		paintUnitsPrecio.setTextSize(ScreenHelper.convertFontSize(22));
		paintUnitsPrecio.setTextAlign(Paint.Align.LEFT);
		
		paintTotal = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintTotal.setColor(0xFF555555);
		paintTotal.setTextSize(ScreenHelper.convertFontSize(38));
		paintTotal.setTextAlign(Paint.Align.RIGHT);

		paintCoin = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintCoin.setColor(0xFF555555);
		paintCoin.setTextSize(ScreenHelper.convertFontSize(22));
		paintCoin.setTextAlign(Paint.Align.LEFT);
		
		paintOrden = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintOrden.setColor(Color.argb(255, 46, 122, 57));
		paintOrden.setTextSize(ScreenHelper.convertFontSize(20));
		paintOrden.setTextAlign(Paint.Align.LEFT);
	}

	public void render(TicketBrief entry, Rect bounds, IcgCanvas c) {
		Rect visorBounds;

		// The display is inset 6 on each side; the null-entry total below is positioned against
		// the uninset bounds.
		visorBounds = new Rect(bounds.left + HORIZONTAL_MARGIN, bounds.top, bounds.right - HORIZONTAL_MARGIN, bounds.bottom);

		visor.setBounds(visorBounds);
		c.drawDrawable(visor);
		if (entry != null)
			renderEntry(entry, visorBounds, c);
		else
			renderTotal(c, bounds, new Amount());
	}
	
	private void renderEntry(TicketBrief entry, Rect bounds, IcgCanvas canvas) {
		if (entry != null && !"".equals(entry.getUnitsStr())) {
			int y;
			String itemLabel;
			String entityPartial;
			
			canvas.clipRect(bounds);
			
			//Write the description of the Product of the Entry
			if (entry.getItemLabel() != null && !entry.getItemLabel().trim().equals(""))
				itemLabel = entry.getItemLabel();
			else
				itemLabel = "";
			
			//Write the number of the order
			if (entry.getOrden() == 0 || entry.getOrden() == 777)
				entityPartial = "";
			else {
				// Orders 0 and 777 get no tag. Any other order is drawn in green, e.g. "[3]", 20
				// right of the box edge, and the description is shifted right by the tag width
				// plus 5.
				entityPartial = "[" + entry.getOrden() + "]";
				canvas.drawTextIntoLimits(entityPartial, bounds.left + 15 + 5, bounds.top + 23, bounds.right - bounds.left - 12, paintOrden);
			}
			
			//Write the Ticket Product Description of the Entry
			canvas.drawTextIntoLimits(itemLabel, bounds.left + 15 + 5 + (entry.getOrden() == 0 || entry.getOrden() == 777 ? 0 : paintOrden.measureText(entityPartial) + 5), bounds.top + 25, bounds.right - bounds.left - 12, paintDescArticulo);
			
			// y is 30 below the vertical middle; with top 0 and height 100, y is 80, the units
			// line sits at 69 and the total at 71.
			y = bounds.top + (bounds.bottom - bounds.top) / 2 + 30;

			String unidadesStr;
			if (itemLabel != "") { //If is a line of a Product
				// On a product line, units are shown with up to three decimals and grouping, e.g.
				// 1234.5 becomes 1,234.5 in an English locale.
				DecimalFormat decimalFormat = new DecimalFormat("#,##0.###");
				unidadesStr = decimalFormat.format(entry.getUnits());
			}
			else { //If is a line of the Entry where it shows the amount of the ticket
				// Finds the locale's decimal separator by formatting 1.1 and taking the character
				// at index 1, e.g. '.' or ','.
				char decimalSymbol = (new DecimalFormat("0.0#")).format(1.1f).charAt(1);

				// A units string with no separator, or one only at index 0, is shown as is, except
				// Integer.MIN_VALUE units, which show "-". A string ending in the separator or in
				// 0, like "2." or "2.50", is kept as typed. Any other string is reformatted from
				// getUnits.
				if (entry.getUnitsStr().indexOf(decimalSymbol) <= 0)
					unidadesStr = entry.getUnits() == Integer.MIN_VALUE ? "-" : entry.getUnitsStr();
				else if (entry.getUnitsStr().charAt(entry.getUnitsStr().length() - 1) == decimalSymbol)
					unidadesStr = entry.getUnitsStr();
				else if (entry.getUnitsStr().charAt(entry.getUnitsStr().length() - 1) == '0')
					unidadesStr = entry.getUnitsStr();
				else
					unidadesStr = convertUnitsToString(entry.getUnits());
			}

			String ticketLineTotal;
			ticketLineTotal = unidadesStr + "  x  " + entry.getFormatedItemPrice();
			canvas.drawText(ticketLineTotal, bounds.left + 15 + 7, y - 11, paintUnitsPrecio);
			renderTotal(canvas, bounds, entry.getFormatedTotalEntryPrice());
		} 
	}

	private void renderTotal(IcgCanvas c, Rect bounds, Amount amount) {

		int y=bounds.top + (bounds.bottom - bounds.top)/2 + 30;
		
		// The margins grow by 10 for each initial after the first; with 3 initials they are 43 and
		// 40. The total is right-aligned at right - 43 and the initials start at right - 40, so
		// they sit just right of the number.
		int rightMargin1 = 15 + 8	 + (amount.getCurrency().getInitials().length() - 1) * 10;
		int rightMargin2 = 15 + 5 	 + (amount.getCurrency().getInitials().length() - 1) * 10;
		
		if (!amount.getCurrency().isBeforeInitials())	{
			c.drawText(amount.toValueString(), bounds.right - rightMargin1, y - 9, paintTotal);
			
		    c.drawText(amount.getCurrency().getInitials(), bounds.right - rightMargin2, y - 9, paintCoin);
		}
		else {
			// When the initials come first, the total is right-aligned 7 from the edge. The
			// initials end 7 left of the number, placed by subtracting both measured text widths.
			c.drawText(amount.toValueString(), bounds.right - 7, y - 9, paintTotal);
			
		    c.drawText(amount.getCurrency().getInitials(), bounds.right - 7 - 7 - paintTotal.measureText(amount.toValueString()) - paintCoin.measureText(amount.getCurrency().getInitials()), y - 9, paintCoin);
		}
	}
	
    /**
     * Uses the same pattern as product lines, so reformatted units look like product units, e.g.
     * 2.5 shows as 2.5 and 3 as 3.
     */
    private static String convertUnitsToString(double factor){
		DecimalFormat decimalFormat = new DecimalFormat("#,##0.###");

		return decimalFormat.format(factor);
	}
}
