/*
 * Filter criteria sent as XML. Name is the only criterion, and it counts only when it is non-null
 * and non-empty.
 */
package icg.tpv.entities.tax;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class TaxFilter extends XMLSerializable {
	
	@Element(required=false)
	public String name=null;
	
	public boolean isFilteredByName(){
		return (name!=null) && (!name.isEmpty());
	}
	
}
