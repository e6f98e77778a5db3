/*
 * Holds a group's optional name element from XML; getName yields "" when no name was read.
 */
package icg.tpv.entities.seller;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Group of sellers, by name.
 */
@Root(strict = false)
public class SellerGroup extends BaseEntity {

	private static final long serialVersionUID = 1L;

	@Element(required = false)
	private String name;

	public String getName() {
		return name == null ? "" : name;
	}
}
