/*
 * Return reason exchanged as XML; only id is required, and a missing name stays empty.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ReturnReasonData {
	@Element
	public int id;
	@Element(required = false)
	public String name;

	public ReturnReasonData() {
		id = -1;
		name = "";
	}
}
