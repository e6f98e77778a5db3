/*
 * Collects optional product search criteria; a null familyId and null or empty strings count as
 * not filtering, and isEmpty is true only when no criterion, including withStockOnly, is active.
 */
package icg.tpv.entities.product;

public class ProductFilter {
	public boolean withStockOnly;
	
	public Integer familyId = null;
	public String description = null;
	public String reference = null;
	public String barCode = null;
	
	/**
	 * Not considered by isEmpty.
	 */
	public int priceListId;  
	
	public boolean isFilteredByFamily() {
		return familyId != null;
	}

	public boolean isFilteredByDescription() {
		return description != null && !description.isEmpty();
	}

	public boolean isFilteredByReference() {
		return reference != null && !reference.isEmpty();
	}

	public boolean isFilteredByBarCode() {
		return barCode != null && !barCode.isEmpty();
	}
	
	public boolean isEmpty() {
		return !isFilteredByFamily() && !isFilteredByDescription() && !isFilteredByBarCode() && !isFilteredByReference() && !withStockOnly;
	}
}
