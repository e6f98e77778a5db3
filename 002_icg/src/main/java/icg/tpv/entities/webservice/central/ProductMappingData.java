/*
 * Links an external product id to a product id; both XML elements are required.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductMappingData
{
    @Element
    public int externalProductId = -1;
    
    @Element
    public int productId = -1;
}
