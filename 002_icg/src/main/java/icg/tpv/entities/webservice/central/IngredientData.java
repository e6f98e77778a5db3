/*
 * Links a modifier in a modifiers group to a product size. Only the size and group ids are
 * required; the other fields keep their defaults when absent.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class IngredientData
{
    @Element
    public int productSizeId = -1;
    
    @Element
    public int modifiersGroupId = -1;

    @Element(required = false)
    public int modifierId = -1;
    
    @Element(required = false)
    public int position = 0;
    
    @Element(required = false)
    public int type = 0;

    @Element(required = false)
    public double measure = 0;
}
