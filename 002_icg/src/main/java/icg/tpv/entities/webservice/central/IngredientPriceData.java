/*
 * Prices a modifier of a modifiers group for one product size and price list. All four ids are
 * required, and price stays null if absent.
 */
package icg.tpv.entities.webservice.central;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class IngredientPriceData
{
    @Element
    public int productSizeId = -1;
    
    @Element
    public int modifiersGroupId = -1;

    @Element
    public int modifierId = -1;
    
    @Element
    public int priceListId = 0;
    
    @Element(required = false)
    public BigDecimal price = null;
}
