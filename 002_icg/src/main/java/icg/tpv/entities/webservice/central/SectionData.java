/*
 * Section under a department and subdepartment. All three ids are required elements, while the
 * name is optional and defaults to empty.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SectionData
{
    @Element
    public int departmentId = -1; 
    
    @Element
    public int subDepartmentId = -1;
    
    @Element
    public int sectionId = -1;

    @Element(required = false)
    public String name = "";
}
