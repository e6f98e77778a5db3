package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Has no constructor, so absent elements keep Java field defaults, making resource type and
 * alignment zero.
 */
@Root(strict = false)
public class CustomerScreenData {
	@Element
	public int id;
	@Element(required = false)
	public int resourceType; //0: image 1:Text
	@Element(required = false)
	public int shopId;
	@Element(required = false)
	public int ticketAlignment;  //0:left 1:center 2:right
	@Element(required = false)
	public int timeInterval;  //seconds to wait between item changes
}
