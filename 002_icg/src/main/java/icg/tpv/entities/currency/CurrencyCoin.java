package icg.tpv.entities.currency;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Coin or note of a currency, by its value.
 */
@Root(strict = false)
public class CurrencyCoin extends BaseEntity {

	private static final long serialVersionUID = 1L;

	@Element(required = false)
	public int currencyCoinId = -1;

	@Element(required = false)
	public double value;
}
