/*
 * Wraps shop groups for XML transfer. A null list reads as a fresh empty list that is not kept, so
 * groups must be supplied through setList or the constructor.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShopGroupList extends XMLSerializable {

	@ElementList(required = false)
	private List<ShopGroup> list;
	
	public ShopGroupList() {
	}
	
	public ShopGroupList(List<ShopGroup> list) {
		this.list = list;
	}
	
	public List<ShopGroup> getList() {
		return list == null ? new ArrayList<ShopGroup>() : list;	
	}

	public void setList(List<ShopGroup> list) {
		this.list = list;
	}
}
