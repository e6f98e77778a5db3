/*
 * Carries two start-up flags for XML transfer; a missing element leaves its flag false.
 */
package icg.tpv.entities.configuration;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class StartConfiguration extends XMLSerializable {

	@Element(required = false)
	public boolean priceListWithTaxIncluded;
	
	@Element(required = false)
	public boolean useRoomScreen;
}
