/*
 * Wraps a list of product sizes as one XML document for transfer.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductSizeList extends XMLSerializable {

	@ElementList(required = false)
	private List<ProductSize> list;

	public ProductSizeList() {
		super();
	}

	public ProductSizeList(List<ProductSize> list) {
		super();
		this.list = list;
	}

	/**
	 * When no list is set, returns a new empty list that is not stored, so additions to that
	 * result are not kept.
	 */
	public List<ProductSize> getList() {
		return list == null? new ArrayList<ProductSize>(): list;
	}

	public void setList(List<ProductSize> list) {
		this.list = list;
	}

}
