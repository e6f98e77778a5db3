/*
 * Product line within a brand; both brand and line ids are required, and the name is optional.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductLineData
{
    @Element
    public int productBrandId = -1;
    
    @Element
    public int productLineId = -1;

    @Element(required = false)
    public String name = "";
}
