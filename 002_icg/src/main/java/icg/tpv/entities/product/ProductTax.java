/*
 * Links a tax to a product, with its region, type, position, accumulation flag and percentage;
 * regionId defaults to 1.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductTax extends BaseEntity {
	
	private static final long serialVersionUID = -4146489510478803189L;

	@Element(required = false)
	public int regionId = 1;
	
	@Element(required = false)
	public int productId;

	@Element(required = false)
	public int taxId;

	@Element(required = false)
	public int type;

	@Element(required = false)
	public int position;

	public String initial;
	
	/* indica si el impuesto es acumulativo cuando se aplica más de un impuesto */
	@Element(required = false)
	public boolean accumulated;

	public double percentage;
	
	private String name;
	
	/**
	 * Returns an empty string instead of null so the name can be shown or compared directly.
	 */
	public String getName(){
		return (name == null)? "": name;
	}
	
	public void setName(String taxName){
		name = taxName;
	}	
}
