/*
 * Serializable tree node for a chosen modifier: its name, units, price, product and size, and its
 * menu and comment flags. It also carries service and line ids. Nested modifiers are built lazily,
 * and toString shows the name with its tags.
 */
package icg.tpv.entities.modifier;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ModifierPacket implements Serializable {
	
	public String name;
	public double units;
	public BigDecimal price;
	public int productId;
	public int productSizeId;
	public int level;
	public boolean isMenu;
	public boolean isComment;
	
	public UUID serviceId;
	
	public int modifierGroupId;
	private List <ModifierPacket> modifiers;
	
	public int duration;
	
	public UUID lineId = null;
	public long numericLineId = 0;
	public boolean isNewService = false;
	
	public int measuringUnitId;
	public BigDecimal modifierMeasure;
	
	public int portionId;

	public int kitchenOrder;
	
    private static final long serialVersionUID = 5739045832303815583L;
	
	/**
	 * The list is created and stored on first access, so children can be added through the
	 * returned list.
	 */
	public List<ModifierPacket> getModifiers(){
		if(modifiers == null){
			modifiers = new ArrayList<ModifierPacket>();
		}
		return modifiers;
	}
	
	//Constructors
	public ModifierPacket(){
		
	}
	
	//Methods
	public String toString(){
		StringBuilder stringBuilder = new StringBuilder();
		// A null name is appended as the text "null". Both tags may follow it, for example "X
		// (menu)  (comment) ".
		stringBuilder.append(name);
		if (isMenu)
			stringBuilder.append(" (menu) ");
		if (isComment)
			stringBuilder.append(" (comment) ");
		
		return stringBuilder.toString();
	}
}
