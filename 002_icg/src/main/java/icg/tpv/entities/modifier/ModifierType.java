/*
 * Integer codes for modifier, menu dish, kit component and comment entries.
 */
package icg.tpv.entities.modifier;

public class ModifierType {
	
	public static final int MODIFIER = 1;
	public static final int MENU_DISH = 2;
	public static final int KIT_COMPONENT = 3;
	public static final int COMMENT = 4;	

}
