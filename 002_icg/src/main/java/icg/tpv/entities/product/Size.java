/*
 * One size inside a size table, usable in selection and drag-and-drop lists and sortable by
 * position. Selection is kept in a flag; enabled is always true and top item always false.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.interfaces.IDragDropData;
import icg.tpv.entities.interfaces.ISelectable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Size extends BaseEntity implements IDragDropData, ISelectable, Comparable<Size> {

	private static final long serialVersionUID = -9212826045107131600L;

	@Element(required = false)
	public int sizeTableId;

	@Element(required = false)
	private String name;

	@Element(required = false)
	public double measure;

	@Element(required = false)
	public int position;
	
	/**
	 * Not annotated for XML, unlike measure and position.
	 */
	public double stock;

	public Size() {
		
	}
	
	public Size(String sizeName) {
		this.setName(sizeName);
	}

	private boolean isSelected = false;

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
		return true;
	}
	
	@Override
	public String getName() {
		return this.name == null ? "" : this.name;
	}

	public void setName(String value) {
		this.name = value;
	}

	@Override
	public boolean isTopItem() {
		return false;
	}
	
	/**
	 * Orders ascending by position only; positions 2 and 5 give -1, and equal positions give 0
	 * whatever the names.
	 */
	@Override
	public int compareTo(Size otherSize) {
		//ordenamos por el valor position
		if (this.position > otherSize.position)
			return 1;
		else if (this.position < otherSize.position)
			return -1;
		else
			return 0;
	}
}
