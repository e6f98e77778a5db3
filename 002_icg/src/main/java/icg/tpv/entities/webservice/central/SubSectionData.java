/*
 * Subsection keyed by department, subdepartment, section and its own id, all four required. The
 * name is optional and defaults to empty.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SubSectionData
{
    @Element
    public int departmentId = -1; 
    
    @Element
    public int subDepartmentId = -1;
    
    @Element
    public int sectionId = -1;

    @Element
    public int subSectionId = -1;
    
    @Element(required = false)
    public String name = "";
}
