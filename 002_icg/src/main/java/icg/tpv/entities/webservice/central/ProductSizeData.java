/*
 * Product size record exchanged as XML; only id is required, and absent elements keep constructor
 * values.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductSizeData {
	@Element
	public int id;
	@Element(required = false)
	public int productId;
	@Element(required = false)
	public String name;
	@Element(required = false)
	public int position; //indicates the position between product-sizes
	@Element(required = false)
	public boolean discontinued;
	@Element(required = false)
	public int visibility; //0:both, 1:remote tpvs, 2: selfservice pos, 3: webclient
	@Element(required = false)
	public int KCal;
	@Element(required = false)
	public int duration; /** Duration in miliseconds */
	@Element(required = false)
	public int measuringFormatId;/** Reference to measuring format table */
	@Element(required = false)
	public boolean isCostStockReference;

	@Element(required = false)
	public boolean sold;
	@Element(required = false)
	public boolean purchased;
	
	public ProductSizeData() {
		id = -1;
		productId = -1;
		name = "";
		position = -1;
		discontinued = false;
		// visibility and KCal start at -1, while duration starts at 0.
		visibility = -1;
		KCal = -1;
		duration = 0;
		// measuringFormatId starts at 1.
		measuringFormatId = 1;
		isCostStockReference = false;
		// sold and purchased start true here, whereas ProductData starts both false.
		sold = true;
		purchased = true;
	}
}
