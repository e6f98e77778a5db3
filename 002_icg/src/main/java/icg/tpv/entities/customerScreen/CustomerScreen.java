/*
 * Customer-facing screen settings for a shop: ticket alignment, resource type and time interval,
 * plus a lazily created list of resources. The constants give alignment codes 200 to 202 and
 * resource type codes 0, 100 and 101; the class itself never checks its fields against them.
 */
package icg.tpv.entities.customerScreen;

import icg.tpv.entities.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root (strict=false)
public class CustomerScreen extends BaseEntity {

	private static final long serialVersionUID = 5209346772488309284L;
	
	public static final int TICKET_ALIGNMENT_CENTER = 200;
	public static final int TICKET_ALIGNMENT_LEFT = 201;
	public static final int TICKET_ALIGNMENT_RIGHT = 202;
	
	public static final int RESOURCE_TYPE_NONE = 0;
	public static final int RESOURCE_TYPE_IMAGES = 100;
	public static final int RESOURCE_TYPE_VIDEO = 101;
	
	@Element (required=false)
	public int customerScreenId;
	
	@Element (required=false)
	public int shopId;
	
	@Element(required=false)
	public int ticketAlignment;

	@Element(required=false)
	public int resourceType;
	
	@Element(required=false)
	public int timeInterval;
	

	@ElementList(required=false)
	private List<CustomerScreenResource> resourceList;
	
	public CustomerScreen() {
		super();
	}
	
	public List<CustomerScreenResource> getResourceList() {
		// The list is created once and stored, so items added through the getter are kept and
		// serialized.
		if (resourceList == null) {
			resourceList = new ArrayList<CustomerScreenResource>(); 
		}
		
		return resourceList;
	}
	
	public void setResourceList(List<CustomerScreenResource> list) {
		this.resourceList = list;
	}
}
