/*
 * Places the price line list below a 90-unit header across the full width. For a container height
 * of 800 the list is 710 tall.
 */
package icg.telecomanda.pantallas.pricelist.layout;

import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.pricelist.PricelistLines;

public class PricelistLayoutController extends TelecomandaLayoutController implements IPricelistLayoutController 
{
	@Override
	public void lay(PricelistLines lines) 
	{
		layNormalized(lines, 0, 90, diContainerWidth(), diContainerHeight()-90);
	}
}
