/*
 * Carries one default shop tax as optional XML elements. type decides which list
 * DefaultShopTaxList files it into: 1 sale, 2 purchase, 3 take away.
 */
package icg.tpv.entities.tax;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DefaultShopTax extends BaseEntity {
	
	private static final long serialVersionUID = -4146489550479803189L;
	
	@Element(required = false)
	public int taxId;
	@Element(required = false)
	public String name;
	@Element(required = false)
	public boolean accumulated;
	@Element(required = false)
	public double percentage;
	@Element(required = false)
	public int position;
	@Element(required = false)
	public String initial;
	@Element(required = false)
	public int type;
	
	/**
	 * Copies field by field into a new object, so the two String fields refer to the same String
	 * objects.
	 */
	@Override
	public DefaultShopTax clone(){
		DefaultShopTax newTax=new DefaultShopTax();
		newTax.taxId=this.taxId;
		newTax.name=this.name;
		newTax.accumulated=this.accumulated;
		newTax.percentage=this.percentage;
		newTax.position=this.position;
		newTax.initial=this.initial;
		newTax.type=this.type;
		
		return newTax;
	}
}
