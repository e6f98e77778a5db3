/*
 * Subdepartment within a department; both ids are required XML elements, and the name is optional
 * and empty by default.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SubDepartmentData
{
    @Element
    public int departmentId = -1; 
    
    @Element
    public int subDepartmentId = -1;

    @Element(required = false)
    public String name = "";
}
