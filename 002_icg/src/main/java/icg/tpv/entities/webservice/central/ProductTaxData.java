/*
 * Tax assignment exchanged as XML. id, regionId, type and position are all required, while taxId
 * and accumulated may be absent and then keep -1 and false.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductTaxData {
	@Element
	public int id;
	@Element
	public int regionId;
	@Element
	public int type; //tax type: sales, purchases
	@Element
	public int position;
	@Element(required = false)
	public int taxId;
	@Element(required = false) //accumulated surcharge
	public boolean accumulated;
	
	public ProductTaxData() {
		id = -1;
		regionId = -1;
		type = -1;
		position = -1;
		taxId = -1;
		accumulated = false;
	}
}
