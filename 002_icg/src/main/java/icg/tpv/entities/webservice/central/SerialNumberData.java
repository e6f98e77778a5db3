/*
 * Serial number record where only id is required, so a missing size stays -1 and a missing serial
 * stays empty.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SerialNumberData
{
    @Element
    public int id = -1;
    
    @Element(required = false)
    public int productSizeId = -1;

    @Element(required = false)
    public String serialNumber = "";
}
