/*
 * Plain holder of values a new sale starts with: date and time, shop, pos and warehouse ids,
 * currency, service type, tip, discount and tax settings.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.currency.Currency;

import java.math.BigDecimal;
import java.util.Date;

public class SaleDefaultValues {
	public Date date;
	public Date time;
	public int shopId;
	public int posId;
	public int warehouseId;
	public int z;
	public Currency currency;
	public int serviceType;
	public int coverCount;
	public BigDecimal defaultTip;
	public BigDecimal discount;
	public boolean applyDiscountAfterTaxes = false;
	public boolean customerPayDiscountTaxes = false;
	public int taxesType;
}
