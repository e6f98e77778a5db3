/*
 * Names a shop group by id as an XML-mapped entity. A null name reads as "< >", and assign copies
 * that placeholder into the target.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShopGroup extends BaseEntity {
	
	private static final long serialVersionUID = 75950129692651674L;

	@Element(required = false)
	public int shopGroupId; 
	@Element(required = false)
	private String name;
	
	public String getName() {
		return name == null ? "< >" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void assign(ShopGroup other) {
		this.shopGroupId = other.shopGroupId; 
		this.setName(other.getName());
	}
}
