/*
 * XML-serializable search criteria for measuring formats; the defaults (no name, language -1,
 * family 0) apply no filter.
 */
package icg.tpv.entities.measuringFormat;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class MeasuringFormatFilter extends XMLSerializable {

	@Element(required = false)
	public String name = null;
	
	@Element(required = false)
	public int languageId = -1;

	@Element(required = false)
	public int familyId = 0;

	public boolean isFilteredByFamily() {
		// Family 0 means any family.
		return familyId != 0;
	}
	
	public boolean isFilteredByName() {
		// A name without a language id (-1) is ignored, as is a null or empty name.
		return name != null && !name.isEmpty() && languageId != -1;
	}

}
