/*
 * Modifier record exchanged as XML; only id is required.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ModifierData {
	@Element
	public int id;
	@Element(required = false)
	public int productSizeId;
	@Element(required = false)
	public int position; //indicates the position between modifiers of the same product-size
	@Element(required = false)
	public double measure; 
	@Element(required = false)
	public int measuringUnitId;

	public ModifierData() {
		id = -1;
		productSizeId = -1;
		position = -1;
		measure = 0.0;
		// measuringUnitId starts at 1, as in ProductData, while the other ids start at -1.
		measuringUnitId = 1;
	}
}
