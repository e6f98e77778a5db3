/*
 * XML-mapped measuring family with its language and name; the non-strict root lets unknown
 * elements pass when reading.
 */
package icg.tpv.entities.measuringFormat;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class MeasuringFamily extends BaseEntity {
	
	@Element(required = false)
	public int measuringFamilyId;

	@Element(required = false)
	public int languageId;

	@Element(required = false)
	public String name;

	/**
	 * A null name is returned as an empty string.
	 */
	public String getName() {
		return name == null ? "" : name;
	}
	
}
