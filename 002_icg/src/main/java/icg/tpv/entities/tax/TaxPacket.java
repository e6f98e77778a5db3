/*
 * Collects Tax objects under one tax type, built from either a default shop tax or a product tax.
 * Both add methods copy id, name, initial, accumulation, position and percentage into a new Tax
 * and append it, keeping insertion order. taxType is set by the caller and is not checked against
 * the added taxes.
 */
package icg.tpv.entities.tax;

import icg.tpv.entities.product.ProductTax;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaxPacket implements Serializable{
	
	private static final long serialVersionUID = -3129032627970232130L;
	
	public int taxType;
	private List<Tax> taxes;
	
	public List<Tax> getTaxes() {
		if(taxes==null){
			taxes=new ArrayList<Tax> ();
		}
		return taxes;
	}

	/**
	 * The name goes through Tax.setName, so its 50-character cut applies here too.
	 */
	public void addDefaultTax(DefaultShopTax defaultTax){
		Tax tax=new Tax();
		tax.taxId=defaultTax.taxId;
		tax.setName(defaultTax.name);
		tax.setInitial(defaultTax.initial);
		tax.isAccumulated=defaultTax.accumulated;
		tax.position=defaultTax.position;
		tax.percentage=defaultTax.percentage;
		
		this.getTaxes().add(tax);
	}
	
	public void addProductTax(ProductTax productTax){
		Tax tax=new Tax();
		tax.taxId=productTax.taxId;
		tax.setName(productTax.getName());
		tax.setInitial(productTax.initial);
		tax.isAccumulated=productTax.accumulated;
		tax.position=productTax.position;
		tax.percentage=productTax.percentage;
		
		this.getTaxes().add(tax);
	}
}
