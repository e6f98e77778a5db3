/*
 * Plain holder for one line of a product kit. It ties the kit's size id and line number to the
 * component's product and size ids, its measuring unit, its quantity and a hidden flag. Unlike the
 * neighbouring entities it has no XML mapping, and the int fields default to 0.
 */
package icg.tpv.entities.product;

import java.math.BigDecimal;

/**
 * Represents a product kit component.
 */
public class KitComponent {
	
	private int kitProductSizeId;
	private int kitLineNumber;
	private int componentProductSizeId;
	private int componentProductId;
	private int measuringUnitId;
	private BigDecimal units;
	private boolean isHidden;
	
	public int getKitProductSizeId() {
		return kitProductSizeId;
	}
	public void setKitProductSizeId(int kitProductSizeId) {
		this.kitProductSizeId = kitProductSizeId;
	}
	public int getKitLineNumber() {
		return kitLineNumber;
	}
	public void setKitLineNumber(int kitLineNumber) {
		this.kitLineNumber = kitLineNumber;
	}
	public int getComponentProductSizeId() {
		return componentProductSizeId;
	}
	public void setComponentProductSizeId(int componentProductSizeId) {
		this.componentProductSizeId = componentProductSizeId;
	}
	public int getComponentProductId() {
		return componentProductId;
	}
	public void setComponentProductId(int componentProductId) {
		this.componentProductId = componentProductId;
	}
	public int getMeasuringUnitId() {
		return measuringUnitId;
	}
	public void setMeasuringUnitId(int measuringUnitId) {
		this.measuringUnitId = measuringUnitId;
	}
	/**
	 * units is null until set, or after setUnits(null); the getter then yields one, so a component
	 * with no quantity counts as one unit.
	 */
	public BigDecimal getUnits() {
		return units != null? units : BigDecimal.ONE;
	}
	public void setUnits(BigDecimal units) {
		this.units = units;
	}
	public boolean isHidden() {
		return isHidden;
	}
	public void setHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}
}
