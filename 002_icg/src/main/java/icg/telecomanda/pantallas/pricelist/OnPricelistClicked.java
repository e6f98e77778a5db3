/*
 * Callback that receives the PricelistLine a click refers to.
 */
package icg.telecomanda.pantallas.pricelist;

import icg.telecomanda.bussiness.entities.PricelistLine;

public interface OnPricelistClicked
{
	public void OnClicked(PricelistLine l);
}
