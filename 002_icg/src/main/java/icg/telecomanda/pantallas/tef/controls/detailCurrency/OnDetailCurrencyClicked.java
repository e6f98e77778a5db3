/*
 * Callback interface whose implementers receive a CurrencyItem through OnClicked.
 */
package icg.telecomanda.pantallas.tef.controls.detailCurrency;

import icg.telecomanda.bussiness.entities.CurrencyItem;

public interface OnDetailCurrencyClicked 
{
	public void OnClicked(CurrencyItem c);
}
