/*
 * Id and name of a situation, mapped to XML by Simple; id is required.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class SituationData {

	@Element
    public int id;

	@Element(required=false)
	public String name;

    public SituationData(){
    	id = -1;
    	name = "";
    }
}
