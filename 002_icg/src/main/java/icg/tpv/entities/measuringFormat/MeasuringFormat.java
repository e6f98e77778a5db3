/*
 * XML-mapped measuring format linking a family, a unit and a modifiers group, with their names
 * kept alongside and flags for purchase, sale and combining. It also implements ISelectable, with
 * selection and enabled state held in memory only. The getters turn null names into empty strings
 * and a null measure into zero.
 */
package icg.tpv.entities.measuringFormat;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.interfaces.ISelectable;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class MeasuringFormat extends BaseEntity implements ISelectable{
	
	@Element(required = false)
	public int measuringFormatId;

	@Element(required = false)
	public int languageId;

	@Element(required = false)
	public String name;

	@Element(required = false)
	public int measuringFamilyId;

	@Element(required = false)
	public String measuringFamilyName;
	
	@Element(required = false)
	public int measuringUnitId;
	
	@Element(required = false)
	public String measuringUnitName;

	@Element(required = false)
	public BigDecimal measure = BigDecimal.ZERO;

	@Element(required = false)
	public int modifiersGroupId;
	
	@Element(required = false)
	public String modifiersGroupName;

	@Element(required = false)
	public boolean isPurchaseFormat;
	
	@Element(required = false)
	public boolean isSaleFormat;
	
	@Element(required = false)
	public boolean isCombinable;
	
	/**
	 * Not annotated, so these are not written to XML; a new or read object starts unselected and
	 * enabled.
	 */
	private boolean isSelected = false;
	private boolean isEnabled = true;

	public String getName() {
		return name == null ? "" : name;
	}

	public String getMeasuringFamilyName() {
		return measuringFamilyName == null ? "" : measuringFamilyName;
	}
	
	public String getMeasuringUnitName() {
		return measuringUnitName == null ? "" : measuringUnitName;
	}
	
	public BigDecimal getMeasure() {
		return measure == null ? BigDecimal.ZERO : measure;
	}
	
	public String getModifiersGroupName() {
		return modifiersGroupName == null ? "" : modifiersGroupName;
	}
	
	@Override
	public boolean isSelected() {
		return isSelected;
	}

	@Override
	public void setSelected(boolean value) {
		this.isSelected = value;
	}
	
	@Override
	public boolean isEnabled() {
		return isEnabled;
	}

	public void setEnabled(boolean value) {
		this.isEnabled = value;
	}
	
}
