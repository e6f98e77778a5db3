/*
 * Describes a label layout exchanged as XML through Simple XML: its size, margin offsets, a
 * description, the fields placed on it and a list of deleted fields. Every element is optional, so
 * a partial document leaves ints at zero and objects null. The getters then turn a null
 * description into "" and null lists into fresh empty ones.
 */
package icg.tpv.entities.label;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.label.field.LabelField;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LabelDesign extends BaseEntity {
	private static final long serialVersionUID = 6890224912463302994L;

	@Element(required = false)
	public int labelDesignId; 
	
	// Label dimensions, with offset values to place the label accordingly
	@Element(required = false)
	public int height;

	@Element(required = false)
	public int width;
	
	@Element(required = false)
	public int topOffset;

	@Element(required = false)
	public int bottomOffset;

	@Element(required = false)
	public int leftOffset;

	@Element(required = false)
	public int rightOffset;
	
	@Element(required = false)
	private String description; 

	/**
	 * Filled by Simple XML when present. getLabelFields creates an ArrayList on first access, so
	 * callers can add to the returned list directly.
	 */
	@ElementList(required = false)
	private List<LabelField> labelFields;
	
	/**
	 * Integer entries for fields removed from the design, kept apart from labelFields.
	 * getDeletedFields creates a LinkedList when this is null.
	 */
	@ElementList(required = false)
	private List<Integer> deletedFields;
	
	public LabelDesign() {
		
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getDescription() {
		return description == null ? "" : description;
	}
	
	/**
	 * Not applied by the constructor, so a new design has width and height 0 until they are set.
	 */
	public static final int DEFAULT_WIDTH = 450;
	public static final int DEFAULT_HEIGHT = 250;
		
	public void setLabelFields(List<LabelField> labelFields) {
		this.labelFields = labelFields; 
	}

	public List<LabelField> getLabelFields() {
		if (labelFields == null)
			this.labelFields = new ArrayList<LabelField>();
		
		return this.labelFields;
	}

	public void setDeletedFields(List<Integer> deletedFields) {
		this.deletedFields = deletedFields; 
	}

	public List<Integer> getDeletedFields() {
		if (deletedFields == null)
			this.deletedFields = new LinkedList<Integer>();
		
		return this.deletedFields;
	}
	
}
