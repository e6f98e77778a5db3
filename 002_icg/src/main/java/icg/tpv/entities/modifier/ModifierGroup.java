/*
 * Group of modifier products attached to a product and size. It holds three lazily created lists:
 * the available modifiers, the removed ones and the current selection. The selection methods keep
 * each available modifier's selectedUnits in step with the selected list. removeSelection clears
 * both, and removeSelectedModifier subtracts units from the matching product or else searches the
 * child groups of selected modifiers. Groups sort by position, and clone copies only scalar
 * settings.
 */
package icg.tpv.entities.modifier;

import icg.tpv.entities.BaseEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ModifierGroup extends BaseEntity implements Comparable<ModifierGroup>{
	
	public int modifiersGroupId;
	
	public String name;
	
	public boolean isFirstLevel = false;
	
	private List<ModifierProduct> modifiers;
	private List<ModifierProduct> removedModifiers;
	private List<ModifierProduct> selectedModifiers;
	
	public int position;
	
	public int productId;

	public int productSizeId;
	
	public boolean isDivisible;
	
	public boolean isCommentGroup = false;
	
	public int kitchenOrder;
	
    public boolean isLoaded = false;
    private static final long serialVersionUID = 1595450762935882441L;
	
	public static final int MAX_SELECTION_FIELD = 20;
	public static final int MIN_SELECTION_FIELD = 21;

	public static final int PRINT_ALL = 0;
	public static final int PRINT_WITH_PRICE_INC = 1;
	public static final int PRINT_NONE = 2;

	public boolean autoSelection;

	public int maxSelection;
	public int minSelection;

	/**
	 * Creates and stores the list on first access, so callers may add to the returned list
	 * directly.
	 */
	public List<ModifierProduct> getModifiers(){
		if(modifiers == null){
			modifiers = new ArrayList<ModifierProduct>();
		}
		
		return modifiers;
		
	}
	
	public List<ModifierProduct> getOrderedModifiers(){
		if (modifiers == null){
			modifiers = new ArrayList<ModifierProduct>();
		}
		// Sorts the stored list in place by ModifierProduct's natural order, so later getModifiers
		// calls see the new order too.
		Collections.sort(modifiers);
		return modifiers;
	}
	
	public void setModifiers(List<ModifierProduct> list){
		modifiers =list;
	}
	
	/**
	 * Uses the field directly, so modifiers must already exist. With addTop, k keeps the incoming
	 * order at the front: adding [a,b] to [x] gives [a,b,x].
	 */
	public void addModifiers(List<ModifierProduct> list, boolean addTop){
		int k=0;
		for (ModifierProduct modifier: list){
			if (addTop){
				modifiers.add(k, modifier);
				k++;
			}
			else{
				modifiers.add(modifier);
			}
		}
	}

	public int printMode;
	
	public ModifierGroup(){
	}

	/**
	 * Returns the first available modifier with this product id, or null; unlike
	 * getSelectedModifier, the size is not checked.
	 */
	public ModifierProduct getModifier(int productId){
		ModifierProduct modifierFound=null;
		for (ModifierProduct modifier: getModifiers()){
			if (modifier.productId==productId){
				modifierFound=modifier;
				break;
			}
		}
		return modifierFound;
	}
	
	public List<ModifierProduct> getRemovedModifiers(){
		if (removedModifiers==null)
			removedModifiers = new ArrayList<ModifierProduct>(); 
		return removedModifiers;
	}

	public void setRemovedModifiers(List<ModifierProduct> list){
		removedModifiers =list;
	}
	
	public List<ModifierProduct> getSelectedModifiers(){
		if (selectedModifiers==null){
			selectedModifiers = new ArrayList<ModifierProduct>();
		}
		return selectedModifiers;
	}

	public void setSelectedModifiers(List<ModifierProduct> list){
		selectedModifiers =list;
	}

	public ModifierProduct getSelectedModifier(int productId, int sizeId){

		ModifierProduct modifierFound=null;
		for (ModifierProduct modifier: getSelectedModifiers()){
			if (modifier.productId==productId && modifier.productSizeId==sizeId){
				modifierFound=modifier;
				break;
			}
		}
		return modifierFound;
	}
	
	public ModifierProduct getSelectedModifierWithPortion(int productId, int sizeId, int portion){

		ModifierProduct modifierFound=null;
		for (ModifierProduct modifier: getSelectedModifiers()){
			if (modifier.productId==productId && modifier.productSizeId==sizeId && modifier.portionId == portion){
				modifierFound=modifier;
				break;
			}
		}
		return modifierFound;
	}

	/**
	 * Each sold-by-weight modifier counts as 1 whatever its amount. The int cast runs at every
	 * step, so fractional units are cut as they add up: 1.5 then 1.5 gives 1, then 2.
	 */
	public int getSelectedUnits(){
		int result=0;
		for (ModifierProduct modifier: getSelectedModifiers()){
			double modifierUnits;
			if (modifier.isSoldByWeight)
				modifierUnits = 1.0;
			else
				modifierUnits = modifier.selectedUnits;
			result= (int)(modifierUnits+result);
		}
		return result;
	}

	/**
	 * Resets counters on the available modifiers only; the selected list is left as it is.
	 */
	public void clearSelectedUnits(){
		for (ModifierProduct modifier:getModifiers()){
			modifier.selectedUnits=0;
		}
	}

	public void removeSelection(){
		// Uses the field directly, so the selected list must already have been created by its
		// getter or setter.
		selectedModifiers.clear();
		clearSelectedUnits();
	}
	
	public void removeSelectedModifier(ModifierProduct modifierToRemove){
		
		//Is in the group list?
		if(selectedModifiers != null && selectedModifiers.contains(modifierToRemove)){
			
			selectedModifiers.remove(modifierToRemove);
			
			ModifierProduct productToUpdate = null;
			
			// Matched by product id only, taking the first hit.
			for (ModifierProduct modifier: getModifiers()){
				if(modifier.productId == modifierToRemove.productId){
					productToUpdate = modifier;
					break;
				}
			}
			
			// Without a matching product the subgroups are searched as well
			if(productToUpdate != null){
				// The removed item's units come off the available modifier's counter, and nothing
				// else is searched.
				productToUpdate.selectedUnits -= modifierToRemove.selectedUnits;
				return;
			}
		}
			
		//security check: search in the subgroups of all the modifiers in the group
		if(selectedModifiers != null){
			
			// Reached when the item was not directly selected or had no matching product. It is
			// removed from the first child group that holds it, one level deep, and no unit
			// counters change.
			for(ModifierProduct selectedMod: selectedModifiers){

				if(selectedMod.getGroups() != null && selectedMod.getGroups().size() > 0){
				
					for(ModifierGroup childGroup: selectedMod.getGroups()){
					
						if(childGroup.selectedModifiers != null && childGroup.selectedModifiers.contains(modifierToRemove)){
							childGroup.selectedModifiers.remove(modifierToRemove);
							return;
						}
					}
				}
			}
		}
	}
	
	public boolean isInSelectedModifiers(ModifierProduct item){
		boolean found = false;
		
		for (ModifierProduct modifier: getSelectedModifiers()){
			// Compares by identity, whereas removeSelectedModifier matches through contains and
			// remove.
			if (modifier == item){
				found= true;
				break;
			}
		}
		
		return found;
	}
	
	public boolean isInRemovedModifiers(ModifierProduct item){
		boolean found = false;
		for (ModifierProduct modifier: getRemovedModifiers()){
			if (modifier == item){
				found= true;
				break;
			}
		}
		return found;
	}
	
	
	public int getNextModifierPosition() {
		// Starting at -1 makes an empty group give 0; otherwise the result is the highest position
		// plus one, so positions 0 and 3 give 4.
		int position = -1;
		
		for (ModifierProduct aModifier : getModifiers()) {
			if (aModifier.position > position) {
				position = aModifier.position;
			}
		}
		
		return position + 1;
	}
	
	@Override
	public String toString() {
		if(name != null) {
			return name;
		}
		else {
			return super.toString();
		}
	}
	
	public ModifierGroup clone(){
		// The copy starts with empty lists on first access, and printMode and isLoaded stay at
		// their defaults.
		ModifierGroup copy = new ModifierGroup();
		copy.modifiersGroupId = this.modifiersGroupId;
		copy.name = this.name;
		copy.isDivisible = this.isDivisible;
		copy.autoSelection = this.autoSelection;
		copy.minSelection = this.minSelection;
		copy.maxSelection = this.maxSelection;
		copy.isFirstLevel = this.isFirstLevel;
		copy.position = this.position;
		copy.productId = this.productId;
		copy.productSizeId = this.productSizeId;
		copy.isCommentGroup = this.isCommentGroup;
		copy.kitchenOrder = this.kitchenOrder;
		
		return copy;
	}

	@Override
	public int compareTo(ModifierGroup another) {
		// Orders groups by ascending position.
		return this.position - another.position;
	}
}
