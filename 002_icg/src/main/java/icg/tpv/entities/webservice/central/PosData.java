/*
 * POS settings record exchanged as XML; only id is required, and absent optional elements keep the
 * constructor values.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PosData {
	@Element
	public int id;
	@Element(required = false)
	public int shopId;
	@Element(required = false)
	public int posNumber;
	@Element(required = false)
	public int posTypeId;
	@Element(required = false)
	public int saleWarehouseId;
	@Element(required = false)
	public int purchaseWarehouseId;	
	@Element(required = false)
	public int wasteWarehouseId;
	@Element(required = false)
	public String modules; //Character separated modules
	@Element(required = false)
	public int defaultPriceListId;
	@Element(required = false)
	public int defaultRoomId;
	@Element(required = false)
	public String lockPassword;
	@Element(required = false)
	public boolean isHorizontalMode; //In case node is null, we assume the platform is horizontal
	@Element(required = false)
	public boolean isKioskMode;
	@Element(required = false)
	public boolean getOrdersFromPortalRest;
	@Element(required = false)
	public String posSerialNumber;
	
	public PosData() {
		id = 0;
		shopId = 0;
		posNumber = 0;
		posTypeId = 0;
		// Warehouse, price list and room references start at -1, while id, shopId, posNumber and
		// posTypeId start at 0.
		saleWarehouseId = -1;
		purchaseWarehouseId = -1;
		wasteWarehouseId = -1;
		modules = "";
		defaultPriceListId = -1; 
		defaultRoomId = -1;
		// Text fields start empty rather than null.
		lockPassword = "";
		// The only flag that starts true.
		isHorizontalMode = true;
		isKioskMode = false;
		getOrdersFromPortalRest = false;
		posSerialNumber = "";
	}
}
