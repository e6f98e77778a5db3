/*
 * Department record read from XML: the id is required, and the name is optional and empty when
 * absent.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DepartmentData
{
    @Element
    public int departmentId = -1;  
    
    @Element(required = false)
    public String name = "";
}
