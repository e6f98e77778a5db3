/*
 * A price list with an id, name, tax-included flag and currency, mapped to XML. priceListId is -1
 * when it is not set or is absent from the XML, and a null name reads as an empty string.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PriceList extends BaseEntity {

	private static final long serialVersionUID = -438190345838295586L;

	// Primary key:
	@Element(required = false)
	public int priceListId = -1;

	// Attributes:
	@Element(required = false)
	private String name;

	public String getName() {
		return this.name == null ? "" : this.name;
	}

	public void setName(String value) {
		this.name = value;
	}

	@Element(required = false)
	public boolean isTaxIncluded;

	@Element(required = false)
	public int currencyId;
}
