/*
 * Provider contact mapped to XML on top of Contact. The copy constructor and assign copy only
 * providerId, and the constructor skips a null source.
 */
package icg.tpv.entities.contact;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Provider extends Contact {
	private static final long serialVersionUID = -3442470798065819778L;

	@Element(required = false)
    public int providerId;
	
	public Provider() {		
	}

	public Provider(Provider provider) {
		
		if (provider != null) {
			assign(provider);
		}
	}	
	
	public void assign(Provider providerToAssign) {
		
		this.providerId = providerToAssign.providerId;
	}	
}
