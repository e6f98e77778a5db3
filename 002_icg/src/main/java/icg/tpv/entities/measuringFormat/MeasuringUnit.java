/*
 * XML-mapped measuring unit within a family, with a default flag and a conversion factor.
 */
package icg.tpv.entities.measuringFormat;

import icg.tpv.entities.BaseEntity;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;

public class MeasuringUnit extends BaseEntity {
	
	@Element(required = false)
	public int measuringUnitId;
	
	@Element(required = false)
	public int measuringFamilyId;

	@Element(required = false)
	public String name;

	@Element(required = false)
	public boolean isDefault;

	@Element(required = false)
	public BigDecimal factor;

	/**
	 * A null name reads as an empty string.
	 */
	public String getName(){
		return this.name == null ? "" : this.name;
	}

	public BigDecimal getFactor(){
		// A missing factor counts as 1, so multiplying by it leaves an amount unchanged.
		return this.factor == null ? BigDecimal.ONE : this.factor;
	}
	
}
