/*
 * Ingredient family record where only id is required; a missing position stays -1 and a missing
 * type stays 0.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class IngredientFamilyData
{
    @Element
    public int id = -1;
    
    @Element(required = false)
    public int type = 0;
    
    @Element(required = false)
    public String name = "";
    
    @Element(required = false)
    public int position = -1;
}
