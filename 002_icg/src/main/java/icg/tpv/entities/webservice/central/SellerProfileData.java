/*
 * XML data holder for a seller profile, read and written by the Simple XML framework; only id is
 * required and unknown elements are ignored.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class SellerProfileData {

	@Element
    public int id;

	@Element(required=false)
	public String name;

	@Element(required=false)
	public int securityLevel;

	@Element(required=false)
    public String options;

    public SellerProfileData(){
    	id = -1;
    	name = "";
    	securityLevel = 0;
    	options = "";
    }
}
