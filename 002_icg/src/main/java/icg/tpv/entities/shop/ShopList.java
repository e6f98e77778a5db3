/*
 * Wraps shops for XML transfer. A null list reads back as a new empty list that is not stored, so
 * use setList to keep additions.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShopList extends XMLSerializable {

	@ElementList(required = false)
	private List<Shop> list;
	
	public ShopList() {
	}
	
	public ShopList(List<Shop> list) {
		this.list = list;
	}
	
	public List<Shop> getList() {
		return list == null ? new ArrayList<Shop>() : list;	
	}

	public void setList(List<Shop> list) {
		this.list = list;
	}
}
