/*
 * XML-mapped record of a modifier group with its modifier records, the ids of deleted modifiers,
 * the print mode and the divisible flag. Both lists are created on first access and stored, so
 * callers may add to them directly.
 */
package icg.tpv.entities.modifier;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.utilities.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ModifierGroupRecord extends BaseEntity{
	
	@Element (required = false)
	public int modifiersGroupId;
	
	@Element (required = false)
	private String name;
	
	@ElementList (required = false)
	private List<ModifierRecord> modifiers;
	
	@ElementList (required = false)
	private List<Integer> deletedModifiers;
	
	@Element (required = false)
	public int printMode;
	
	@Element (required = false)
	public boolean isDivisible;
    private static final long serialVersionUID = -222175598960907579L;

	public String getName(){
		return name == null ? "" : name;
	}
	
	public void setName(String name){
		// The setter passes the name through cutStringIfNeeded with a limit of 50; XML reading
		// fills the field without that step.
		this.name = StringUtils.cutStringIfNeeded(name, 50);
	}
	
	public List<ModifierRecord> getModifiers(){
		if(modifiers == null)
			modifiers = new ArrayList<ModifierRecord>();
		
		return modifiers;
	}
	
	public void setModifiers(List<ModifierRecord> modifiers){
		this.modifiers = modifiers;
	}
	
	public List<Integer> getDeletedModifiers(){
		if(deletedModifiers == null)
			deletedModifiers = new ArrayList<Integer>();
		
		return deletedModifiers;
	}
	
	public void setDeletedModifiers(List<Integer> deletedModifiers){
		this.deletedModifiers = deletedModifiers;
	}
	
	/**
	 * Looks records up by productSizeId and stops at the first match.
	 */
	public boolean existModifier(int productSizeId){
		for (ModifierRecord aRecord : getModifiers()){
			if (aRecord.productSizeId == productSizeId)
				return true;
		}
		
		return false;
	}
	
	public int getMaxModifierPosition(){
		// Starting at 0 means an empty list, and one whose positions are all 0 or less, both give
		// 0.
		int position = 0;
		for (ModifierRecord aRecord : getModifiers()){
			if (aRecord.position > position)
				position = aRecord.position;
		}
		
		return position;
	}
}
