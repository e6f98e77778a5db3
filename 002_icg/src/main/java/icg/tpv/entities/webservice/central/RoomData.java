/*
 * Room record exchanged as XML; only id is required.
 */
package icg.tpv.entities.webservice.central;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class RoomData {
	@Element
	public int id;
	@Element(required = false)
	public String name;
	@Element(required = false)
	public BigDecimal zoom;
	@Element(required = false)
	public int scrollX;
	@Element(required = false)
	public int scrollY;
	@Element(required = false)
	public int defaultPriceListId;
	
	public RoomData() {
		id = -1;
		name = "";
		// zoom stays null when absent, while the scroll offsets and defaultPriceListId start at 0.
		zoom = null;
		scrollX = 0;
		scrollY = 0;
		defaultPriceListId = 0;
	}
}
