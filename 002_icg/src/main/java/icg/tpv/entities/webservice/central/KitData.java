/*
 * One component line of a product size's kit. The size, line number and component id are required;
 * units and printable default to 0 and false.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class KitData
{
    @Element
    public int productSizeId = -1;
    
    @Element
    public int lineNumber = -1;

    @Element
    public int componentId = -1;
    
    @Element(required = false)
    public double units = 0;
    
    @Element(required = false)
    public boolean printable = false;
}
