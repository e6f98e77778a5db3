package icg.tpv.entities.modifier;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Price of a modifier group's product size in one price list.
 */
@Root(strict = false)
public class ModifierPriceRecord extends BaseEntity {

	private static final long serialVersionUID = 1L;

	@Element(required = false)
	public int modifiersGroupId;

	@Element(required = false)
	public int productSizeId;

	@Element(required = false)
	public int priceListId;

	@Element(required = false)
	public double price;
}
