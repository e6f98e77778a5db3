/*
 * Enumerates product kinds, each with a numeric id and a message key. getById turns a stored id
 * back into a kind, and getName resolves the key to display text through MsgCloud.
 */
package icg.tpv.entities.product;

import icg.cloud.messages.MsgCloud;

public enum ProductKind
{   
    SIMPLE("Normal", 1),
    SIZED("WithSizes", 2),
    WITH_INGREDIENTS("WithIngredients", 3),
    WITH_MODIFIERS("WithModifiers", 4),
    COMBO("Combo", 5),
    MENU("Menu", 6);
    
    private String name = "";
    public int id = 0;
    
    private ProductKind(String name, int id)
    {
        this.name = name;
        this.id = id; 
    }
    
    public static ProductKind getById(int id)
    {
    	ProductKind result;
    	
    	switch (id)
    	{
    		case 1:
    			result = SIMPLE;
    			break;

    		case 2:
    			result = SIZED;
    			break;

    		case 3:
    			result = WITH_INGREDIENTS;
    			break;

    		case 4:
    			result = WITH_MODIFIERS;
    			break;

    		case 5:
    			result = COMBO;
    			break;

    		case 6:
    			result = MENU;
    			break;

			// Any id outside 1 to 6, such as 0 or 7, falls back to SIMPLE instead of returning
			// null.
			default:
				result = SIMPLE;
				break;
    	}
    	
        return result; 
    }
        
    public String getName()
    {
        return MsgCloud.getMessage(name);
    }   
}
