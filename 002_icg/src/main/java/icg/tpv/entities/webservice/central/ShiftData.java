/*
 * Shift entry with its price list id, mapped to XML by Simple; only id is required in the input.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ShiftData {

	@Element
    public int id;

	@Element(required=false)
	public String name;

	@Element(required=false)
	public int priceListId;

    public ShiftData(){
    	id = -1;
    	name = "";
    	priceListId = 0;
    }
}
