/*
 * Price list record exchanged as XML; only id is required, and absent elements keep zero, the
 * empty name or false from the constructor.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PriceListData {
	@Element
	public int id;
	@Element(required = false)
	public String name;
	@Element(required = false)
	public int currencyId;
	@Element(required = false)
	public boolean taxIncluded;

	public PriceListData() {
		id = 0;
		name = "";
		currencyId = 0;
		taxIncluded = false;
	}
}
