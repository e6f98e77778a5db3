/*
 * Wraps a list of PriceList so it can be written and read as one XML root; the no-argument
 * constructor leaves the list null for the reader to fill.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PriceListList extends XMLSerializable{

	@ElementList(required = false)
	public List<PriceList> list;

	public PriceListList(List<PriceList> list) {
		this.list = list;
	}

	public PriceListList() {
	}
}
