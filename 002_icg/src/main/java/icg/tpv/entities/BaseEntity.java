package icg.tpv.entities;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Base of the stored entities: besides the XML hooks it keeps whether the entity is new (to be
 * inserted) or modified (to be updated). Neither state is written to XML.
 */
public class BaseEntity extends XMLSerializable {

	private static final long serialVersionUID = 1L;

	private boolean isNew = false;
	private boolean isModified = false;

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public boolean isModified() {
		return isModified;
	}

	public void setModified(boolean isModified) {
		this.isModified = isModified;
	}
}
