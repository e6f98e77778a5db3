/*
 * Device record exchanged as XML; only id is required, and absent elements keep constructor
 * defaults, with -1 for id and deviceType but 0 for posId.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DeviceData {
	@Element
	public int id;
	@Element(required = false)
	public int posId;
	@Element(required = false)
	public String name;
	@Element(required = false)
	public int deviceType;

	public DeviceData() {
		id = -1;
		posId = 0;
		name = "";
		deviceType = -1;
	}
}
