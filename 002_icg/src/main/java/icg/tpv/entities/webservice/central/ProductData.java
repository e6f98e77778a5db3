/*
 * Product definition exchanged as XML, one element per property. id is the only required element,
 * so any other element missing from the input keeps the value the no-argument constructor sets,
 * and the non-strict root lets unknown elements pass.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductData {
	@Element(required = false)
	public int duration;
	@Element(required = false)
	public int voucherCaducityDays;
	@Element
	public int id;
	@Element(required = false)
	public int type;
	@Element(required = false)
	public String name;
	@Element(required = false) 
	public boolean sized;
	@Element(required = false) /** Size table fixed id (0 if no fixed size) */
	public int sizeTableId;
	@Element(required = false) 
	public String saleUnits;
	@Element(required = false) 
	public String purchaseUnits;
	@Element(required = false) 
	public String transferUnits;
	@Element(required = false) 
	public boolean useStock;
	@Element(required = false) 
	public boolean stockBySize;
	@Element(required = false) 
	public boolean allowDiscounts;
	@Element(required = false) 
	public boolean menu;
	@Element(required = false) 
	public boolean isCombo;
	@Element(required = false) 
	public boolean kit;
	@Element(required = false) 
	public boolean sold;
	@Element(required = false) 
	public boolean purchased;
	@Element(required = false) 
	public boolean soldByWeight;
	@Element(required = false) 
	public boolean discontinued;
	@Element(required = false) 
	public boolean useSerialNumbers;
	@Element(required = false)
	public double efficiency;
	@Element(required = false)
	public boolean freePrice;
	@Element(required = false)
	public double maxPrice;
	@Element(required = false)
	public double minPrice;
	@Element(required = false)
	public long backgroundColor;
	@Element(required = false)
	public int kitchenOrder;
	@Element(required = false)
	public boolean isEbt;
	@Element(required = false)
	public int taxCategory;
	@Element(required = false)
	public boolean isVoucher;
	@Element(required = false)
	public int measuringUnitId;
	@Element(required = false)
	public int measuringFormatGroupId;
	@Element(required = false)
	public boolean isSoldByDosage;

	public ProductData() {
		// id and type start at -1, while most numeric fields start at 0.
		id = -1;
		type = -1;
		name = "";
		sized = false;
		sizeTableId = 0;
		saleUnits = "";
		purchaseUnits = "";
		transferUnits = "";
		// useStock is the only flag that starts true, so a product read without that element uses
		// stock.
		useStock = true;
		stockBySize = false;
		allowDiscounts = false;
		menu = false; 
		isCombo = false;
		kit = false;
		sold = false;
		purchased = false;
		soldByWeight = false;
		discontinued = false;
		useSerialNumbers = false;
		efficiency = 0;
		freePrice = false;
		maxPrice = 0;
		minPrice = 0;
		backgroundColor = 0;
		// kitchenOrder starts at -1 rather than 0.
		kitchenOrder = -1;
		isEbt = false;
		taxCategory = 0;
		// duration and voucherCaducityDays are declared before id but are set here with the rest.
		duration = 0;
		voucherCaducityDays = 0;
		isVoucher = false;
		// measuringUnitId starts at 1, matching the default in ModifierData.
		measuringUnitId = 1;
		measuringFormatGroupId = 0;
		isSoldByDosage = false;
	}
}
