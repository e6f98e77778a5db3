/*
 * Holds a product offered as a modifier, with its selected units, price, weekday availability and
 * nested modifier groups that form a tree. Totals are computed from the node downward: getTotal
 * prices this node from its units, portion multiplier and price, and getTotalWithChildren adds the
 * selected children of every group by recursion. The group navigation methods work from the groups
 * list and the shared currentGroup, so currentGroup should be set before getNextGroup or
 * getNextGroups is called. The getters create the groups and prices lists on first use, but
 * several methods read the groups field directly.
 */
package icg.tpv.entities.modifier;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class ModifierProduct extends BaseEntity implements Comparable<ModifierProduct> {
	private static final long serialVersionUID = 6725916039555028781L;

	public int productId;
		
	public int productSizeId;	
	
	public String name;
	
	public boolean isMenu;
	
	public boolean isSized;

	public boolean isSoldByDosage;
	
	public boolean isSoldByWeight;
	
	public long color;
	
	public byte[] image;
	
	public int kitchenOrder;
	
	public int modifiersGroupId;
	
	public int duration;
	
	public int portionId;
	
	public int position;
	
	public double selectedUnits;
	
	private BigDecimal price;
	
	private String daysOfWeek;

	public BigDecimal modifierMeasure;
	
	public int modifierMeasuringUnitId;
	
	private List<ModifierPriceRecord> prices;
	
	public UUID lineId;

	private List<ModifierGroup> groups;
	
	public UUID serviceId;
	
	public long numericLineId = 0;
	
	public boolean isNewService = false;
	
	public List<ModifierGroup> selectedGroups;
	
	public ModifierGroup currentGroup;
	
	public boolean isUnavailable = false;
	
	public boolean isExcludedByPriceList = false;
	
	public int sourceGroupId = 0;

	public BigDecimal priceListDiscount;
	
	public boolean isComment = false;
	
	public boolean usePriceList;
	
	/**
	 * Returns zero instead of null so callers can do arithmetic without a null check.
	 */
	public BigDecimal getPrice() {
		return price == null ? BigDecimal.ZERO : price;
	}
	
	public void setPrice(BigDecimal price) {
		this.price = price;
	}
	
	public List<ModifierPriceRecord> getPrices() {
		if (prices == null) {
			prices = new ArrayList<ModifierPriceRecord>(); //avoid null exceptions
		}
		
		return prices;
	}

	public void setPrices(List<ModifierPriceRecord> prices) {
		this.prices = prices;
	}
	
	public String getDaysOfWeek() {
		// The default "1111111" makes the modifier valid on every day when no mask has been set.
		return (daysOfWeek == null) ? "1111111" : daysOfWeek;
	}

	public void setDaysOfWeek(String daysOfWeek) {
		this.daysOfWeek = daysOfWeek;
	}
	
	public String getPriceString(int decimalDigitsAllowed) {
		return (getPrice() == null) ? "" : DecimalUtils.getAmountAsStringWithOneMoreDecimal(getPrice(), decimalDigitsAllowed);
	}
	
	/**
	 * Maps a Calendar day constant to a position in the seven-character mask, from Monday at index
	 * 0 to Sunday at index 6; for example, Calendar.WEDNESDAY checks charAt(2). Any other value,
	 * such as a zero-based weekday, returns false.
	 */
	public boolean isValidThisDayOfWeek(int day) {
		boolean contains = true;
		
		String dayOfWeekPosition = this.getDaysOfWeek(); //7 chars, one per day starting on Monday ('1' = valid)
		switch (day) {
		case Calendar.MONDAY: 
			if (dayOfWeekPosition.charAt(0) != '1')
				contains = false;
			break;
		case Calendar.TUESDAY: 
			if (dayOfWeekPosition.charAt(1) != '1')
				contains = false;
			break;
		case Calendar.WEDNESDAY: 
			if (dayOfWeekPosition.charAt(2) != '1')
				contains = false;
			break;
		case Calendar.THURSDAY: 
			if (dayOfWeekPosition.charAt(3) != '1')
				contains = false;
			break;
		case Calendar.FRIDAY: 
			if (dayOfWeekPosition.charAt(4) != '1')
				contains = false;
			break;
		case Calendar.SATURDAY: 
			if (dayOfWeekPosition.charAt(5) != '1')
				contains = false;
			break;
		case Calendar.SUNDAY: 
			if (dayOfWeekPosition.charAt(6) != '1')
				contains = false;
			break;
		default:
			contains = false;
			break;
		}
		
		return contains;
	}

	public void addSelectedUnits(double units) {
		// Adds to the count instead of replacing it, so repeated picks of the same modifier
		// accumulate.
		this.selectedUnits += units;
	}
	
	public BigDecimal getTotal(int decimalDigitsAllowed) {
		BigDecimal total;
		
		// A null or zero price returns zero at once and skips rounding.
		if (price == null || price.doubleValue() == 0)
			total = BigDecimal.ZERO;
		else {
			// For example, 2 units with multiplier 0.5 and price 3.10 gives 3.1 computed as a
			// double, which is then rounded half-up to decimalDigitsAllowed places, giving 3.10
			// with two digits.
			double value = this.selectedUnits * this.getPortionMultiplier() * price.doubleValue();
			total = new BigDecimal(value).setScale(decimalDigitsAllowed, RoundingMode.HALF_UP);
		}
		
		return total;
	}
	
	/**
	 * Multiplier of the portion type of this modifier.
	 */
	public double getPortionMultiplier() {
		return ModifierPortionType.getPortionMultiplier(this.portionId);
	}
	
	/**
	 * Each child is rounded on its own before it is summed, so the result can differ from rounding
	 * one overall sum.
	 */
	public BigDecimal getTotalWithChildren(int decimalDigitsAllowed) {
		BigDecimal total = getTotal(decimalDigitsAllowed);
		
		for (ModifierGroup group : getGroups()) {
			for (ModifierProduct child : group.getSelectedModifiers()) {
				total = total.add(child.getTotalWithChildren(decimalDigitsAllowed));
			}
		}
		
		return total;
	}
	
	public List<ModifierGroup> getGroups() {
		//avoid null exceptions
		if (groups == null) {
			groups = new ArrayList<ModifierGroup>();
		}
		
		return groups;
	}

	public void setGroups(List<ModifierGroup> groups) {
		this.groups = groups;
	}
	
	public ModifierGroup getCommentsGroup() {
		ModifierGroup group = null;
		
		// Reads the groups field without going through getGroups, so the list must already exist.
		for (ModifierGroup existingGroup : groups)
			if (existingGroup.isCommentGroup) {
				group = existingGroup;
				break;
			}
		
		//if not found 'comment' group we create it
		if (group == null) {
			group = new ModifierGroup();
			group.isCommentGroup = true;
			group.name = MsgCloud.getMessage("Comment");
			groups.add(group);
		}
		
		return group;
	}
	
	public ModifierGroup getFirstGroup() {
		return (groups == null || groups.size() <= 0) ? null : groups.get(0);
	}
	
	public ModifierGroup getGroupById(int modifierGroupId) {
		if (groups == null || groups.size() <= 0)
			return null;
		
		for (ModifierGroup group : groups)
			if (group.modifiersGroupId == modifierGroupId)
				return group;

		return null;
	}
	
	/**
	 * Returns null only when there are no groups; when every group already has a selection, it
	 * returns the last group.
	 */
	public ModifierGroup getFirstEmptyGroup() {
		if (groups == null || groups.size() <= 0)
			return null;
		
		for (ModifierGroup group : groups) {
			if (group.getSelectedModifiers().size() == 0)
				return group;
		}
		
		return groups.get(groups.size() - 1); //return the last one
	}
	
	public ModifierGroup getNextGroup() {
		// If currentGroup is null or not in the list, indexOf gives -1 and the first group is
		// returned.
		int index = groups.indexOf(currentGroup);
		
		if (groups.size() > (index + 1))
			return groups.get(index + 1);
		else
			return null;
	}

	/**
	 * Uses the same index rule as getNextGroup; returns an empty list when currentGroup is the
	 * last group.
	 */
	public List<ModifierGroup> getNextGroups() {
		List<ModifierGroup> list = new ArrayList<ModifierGroup>();
		
		int index = groups.indexOf(currentGroup);
		
		if (groups.size() > (index + 1)) {
			for (int i = index + 1; i < groups.size(); i++)
				list.add(groups.get(i));
		}
		
		return list;
	}
	
	public String getUnitsAndName() {
		// Units above one become a whole-number prefix, so 2.5 units of "Cheese" gives "2x
		// Cheese"; one unit or fewer shows the name alone.
		return (this.selectedUnits > 1) ? String.valueOf((int)this.selectedUnits) + "x " + this.name : this.name; 
	}
	
	public boolean containsGroup(int modifiersGroupId) {
		 for (ModifierGroup modifiersGroup : getGroups()) {
			 if (modifiersGroupId == modifiersGroup.modifiersGroupId)
				 return true;
		 }
		 
		 return false;
	}
	
	@Override
	public String toString() {
		String name = (this.name != null) ? this.name : super.toString();
		
		if (this.isMenu)
			name += " (Menu) ";
		
		if (this.isComment)
			name += " (Comment)";
		
		return name;
	}
		
	/**
	 * Only a menu can pass, and a menu with no groups returns true; groups must be non-null for
	 * menus.
	 */
	public boolean areAllMenuComponentsSelected() {
		if (this.isMenu) {
			for (ModifierGroup group : groups) {
				//each groups must have at least one selected modifier
				if (group.getSelectedModifiers().size() == 0) {
					return false; 
				}
			}
			return true;
		}
	
		return false;
	}

    @Override
    public int compareTo(ModifierProduct another) {
        // Sorts in ascending order of position.
        return this.position - another.position;
    }
    
    /**
     * Copies catalogue fields only; selection state, groups, prices, portion and line ids stay as
     * they were. The image array is shared by reference, and a null price is copied as zero
     * through getPrice.
     */
    public void assign(ModifierProduct other) {
        this.productId = other.productId;
        this.productSizeId = other.productSizeId;
        this.name = other.name;
        this.isMenu = other.isMenu;
        this.isSized = other.isSized;
        this.isSoldByDosage = other.isSoldByDosage;
        this.isSoldByWeight = other.isSoldByWeight;
        this.image = other.image;
        this.kitchenOrder = other.kitchenOrder;
        this.setPrice(other.getPrice());
        this.modifiersGroupId = other.modifiersGroupId;
        this.modifierMeasure = other.modifierMeasure;
        this.modifierMeasuringUnitId = other.modifierMeasuringUnitId;
    }
}
