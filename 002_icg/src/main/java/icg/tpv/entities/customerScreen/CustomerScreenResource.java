/*
 * One resource entry of a customer screen, linked by customerScreenId, with a position and a name;
 * all three elements are optional in the XML.
 */
package icg.tpv.entities.customerScreen;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (strict=false)
public class CustomerScreenResource extends BaseEntity {

	private static final long serialVersionUID = 6481147316091645703L;

	@Element (required=false)
	public int customerScreenId;
	
	@Element(required=false)
	public int position;

	@Element(required=false)
	public String name;
}
