/*
 * Groups default shop taxes into sale, purchase and take-away lists for XML transfer, and pairs
 * each list with a boolean saying whether it has entries. The grouping constructor sorts a mixed
 * list by type and then sets the flags. The getters create empty lists on demand, so calling a
 * getter or adding to a list later leaves the flags unchanged.
 */
package icg.tpv.entities.tax;

import icg.tpv.entities.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DefaultShopTaxList extends BaseEntity {

	private static final long serialVersionUID = -6146489550479803189L;

	@Element(required = false)
	public boolean productSaleTaxListFilled;
	@ElementList(required = false)
	private List<DefaultShopTax> defaultProductSaleTaxList;
	
	@Element(required = false)
	public boolean productPurchaseTaxListFilled;
	@ElementList(required = false)
	private List<DefaultShopTax> defaultProductPurchaseTaxList;
	
	@Element(required = false)
	public boolean productTakeAwayTaxListFilled;
	@ElementList(required = false)
	private List<DefaultShopTax> defaultProductTakeAwayTaxList;

	/**
	 * Returns the live list. Adding to it changes this object but not productSaleTaxListFilled.
	 */
	public List<DefaultShopTax> getDefaultProductSaleTaxList() {
		if (defaultProductSaleTaxList == null) {
			defaultProductSaleTaxList = new ArrayList<DefaultShopTax>();
		}
		return defaultProductSaleTaxList;
	}

	public void setDefaultProductSaleTaxList(List<DefaultShopTax> defaultProductSaleTaxList) {
		this.defaultProductSaleTaxList = defaultProductSaleTaxList;
	}

	public List<DefaultShopTax> getDefaultProductPurchaseTaxList() {
		if (defaultProductPurchaseTaxList == null) {
			defaultProductPurchaseTaxList = new ArrayList<DefaultShopTax>();
		}
		return defaultProductPurchaseTaxList;
	}

	public void setDefaultProductPurchaseTaxList(List<DefaultShopTax> defaultProductPurchaseTaxList) {
		this.defaultProductPurchaseTaxList = defaultProductPurchaseTaxList;
	}
	
	public List<DefaultShopTax> getDefaultProductTakeAwayTaxList() {
		if (defaultProductTakeAwayTaxList == null) {
			defaultProductTakeAwayTaxList = new ArrayList<DefaultShopTax>();
		}
		return defaultProductTakeAwayTaxList;
	}

	public void setDefaultProductTakeAwayTaxList(List<DefaultShopTax> defaultProductTakeAwayTaxList) {
		this.defaultProductTakeAwayTaxList = defaultProductTakeAwayTaxList;
	}
	
	/**
	 * Starts with all lists null and all flags false. A list is only created when its getter runs.
	 */
	public DefaultShopTaxList(){
		this.productSaleTaxListFilled=false;
		this.defaultProductSaleTaxList=null;
		
		this.productPurchaseTaxListFilled=false;
		this.defaultProductPurchaseTaxList=null;
		
		this.productTakeAwayTaxListFilled=false;
		this.defaultProductTakeAwayTaxList=null;
	}
	
	/**
	 * Example: taxes of types 1, 1 and 3 give a sale list of two and a take-away list of one. The
	 * purchase list stays null, and the flags end up true, false and true. A type outside 1 to 3
	 * matches no case and is dropped.
	 */
	public DefaultShopTaxList(List<DefaultShopTax> groupedProductTaxList){
		this.defaultProductSaleTaxList=null;
		this.defaultProductPurchaseTaxList=null;
		this.defaultProductTakeAwayTaxList=null;
		
		// Going through the getters creates each list only when its first matching tax arrives, so
		// lists with no match stay null.
		for (DefaultShopTax defaultTax: groupedProductTaxList){
			switch(defaultTax.type){
				case 1: // sale
					this.getDefaultProductSaleTaxList().add(defaultTax);
					break;
				case 2: // purchase
					this.getDefaultProductPurchaseTaxList().add(defaultTax);
					break;
				case 3: // take away
					this.getDefaultProductTakeAwayTaxList().add(defaultTax);
					break;
			}
		}
		
		// The null check is needed because a list with no matching tax was never created.
		this.productSaleTaxListFilled = ((this.defaultProductSaleTaxList!=null) && (this.defaultProductSaleTaxList.size()>0));
		this.productPurchaseTaxListFilled = ((this.defaultProductPurchaseTaxList!=null) && (this.defaultProductPurchaseTaxList.size()>0));
		this.productTakeAwayTaxListFilled = ((this.defaultProductTakeAwayTaxList!=null) && (this.defaultProductTakeAwayTaxList.size()>0));		
	}
	
}
