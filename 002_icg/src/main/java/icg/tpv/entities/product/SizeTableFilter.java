/*
 * Filter for size table queries; isFilteredByName is true only when name is non-null and
 * non-empty.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class SizeTableFilter extends XMLSerializable {

	@Element(required = false)
	public String name = null;
	
	public boolean isFilteredByName() {
		return name != null && !name.isEmpty();
	}
}
