/*
 * XML record that puts one product at a given position within one family.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class FamilyProductPosition extends XMLSerializable {
	@Element (required = false)
	public int familyId;
	
	@Element (required = false)
	public int productId;
	
	@Element (required = false)
	public int position;

	/**
	 * Every field starts at -1, meaning not set.
	 */
	public FamilyProductPosition(){
		this.familyId = -1;
		this.productId = -1;
		this.position = -1;
	}
	
	public FamilyProductPosition(int familyId, int productId, int position){
		this.familyId = familyId;
		this.productId = productId;
		this.position = position;
	}
}
