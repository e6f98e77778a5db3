/*
 * Carries a list of unavailable product entries together with the newAnchor value that goes with
 * it.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class UnavailableProductList extends XMLSerializable {
	
	/**
	 * Required by Simple XML's default, so reading a document without this element fails.
	 */
	@Element()
	public long newAnchor;
	
	@ElementList(required=false)
	private List<UnavailableProduct> list;

	public UnavailableProductList() {
		super();
	}
	
	public UnavailableProductList(List<UnavailableProduct> list) {
		super();
		this.list = list;
	}

	/**
	 * When no list is set, returns a new empty list that is not stored, so items added to that
	 * result are lost.
	 */
	public List<UnavailableProduct> getList() {
		return list == null? new ArrayList<UnavailableProduct>(): list;
	}

	public void setList(List<UnavailableProduct> list) {
		this.list = list;
	}
}
