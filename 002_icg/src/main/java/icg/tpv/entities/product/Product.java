/*
 * Holds one catalog product and its XML form for the Simple XML framework. It carries scalar
 * settings plus optional family, reference, tax, situation, size and barcode data, four
 * modifier-group slots and offer pricing. The list getters create empty lists on first access, so
 * callers always get a list they can add to. Before writing, prepare encodes the image into
 * codedImage only when imageModified is set; after reading, commit decodes it back into image.
 * hasChanges checks the product's own flags, then its reference, sizes, barcodes and size costs,
 * to decide whether anything needs saving.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.allergen.Allergen;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.interfaces.IDragDropData;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.seller.SellerGroup;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * Non-strict root lets XML with unknown elements still load; fields without an annotation, such as
 * image, sizeTableName, measuringFamilyId, the modifier groups, sellerGroups and the offer fields,
 * are neither read nor written by the serializer.
 */
@Root (strict = false)
public class Product extends BaseEntity implements Comparable<Product>, IDragDropProduct, IDragDropData {
	private static final long serialVersionUID = -3652096748235557219L;

	public static final int PRINT_MENU_LINES = 0;
	public static final int PRINT_MENU_LINES_WITH_PRICE = 1;
	public static final int NO_PRINT_MENU_LINES = 2;
	
	//identificadores de columnas
	public static final int NAME = 1;
	public static final int REFERENCE = 2;
	public static final int FAMILY = 3;
	public static final int SUBFAMILY = 4;
	public static final int SALE_TAX = 5;
	public static final int PURCHASE_TAX = 6;
	public static final int TAKE_AWAY_TAX = 7;
	public static final int IS_SIZED = 8;
	public static final int SIZE_TABLE = 9;
	public static final int IS_SINGLE_PRICE = 10;
	public static final int USE_STOCK = 11;
	public static final int PRICE = 12;
	public static final int BARCODE = 13;
	
	//Product type constants
	public static class Type
	{
		public static final int NORMAL = 1;
		public static final int DISCOUNT_REASON = 2;
		public static final int MODIFIER = 3;
	}
	
	//product id limits to identify some product types 
	public static final int MIN_PRODUCT_ID_FOR_EXTERNAL_DISCOUNT_REASONS = 1010000000;
	public static final int MAX_PRODUCT_ID = 1000000000;
	
	// Defaults to -1 until an id is assigned; getId returns this field, so the same value
	// identifies the product through the interfaces.
	@Element (required = false)
    public int productId = -1;

	@Element (required = false)
    public int productType = -1;

	@Element (required = false)
    private String name = ""; 
    
	@Element (required = false)
    public boolean isSized = false;
    
	@Element (required = false)
    public Integer sizeTableId = null;

	public String sizeTableName = null;

	@Element (required = false)
    private String saleUnits = "";
	
	@Element (required = false)
    private String purchaseUnits = "";

	@Element (required = false)
    private String transferUnits = "";
    
	@Element (required = false)
    public boolean useStock = true;
    
	@Element (required = false)
    public boolean stockBySize = false;
    
	@Element (required = false)
    public boolean allowDiscounts = true;
    
    @Element (required = false)
    public int taxCategory;

    @Element (required = false)
    public int measuringUnitId;
    
    public int measuringFamilyId;
    
	@Element (required = false)
    public int printMode;
 
    @Element (required = false)
    public boolean isMenu = false;
    
    @Element (required = false)
    public boolean isCombo = false;
    
    @Element (required = false)
    public int duration;

    @Element (required = false)
    public boolean isVoucher = false;

	@Element (required = false)
    public int voucherCaducityDays; //days after purchase to expire voucher
    
    @Element (required = false)
    public int kitchenOrder;

    @Element (required = false)
    public double minPrice; 

    @Element (required = false)
    public double maxPrice; 

    @Element (required = false)
    public boolean isKit = false;
    
	@Element (required = false)
    public boolean isSold = true;
    
	@Element (required = false)
    public boolean isPurchased = true;

	@Element (required = false)
    public boolean isSoldByWeight = false;
    
	@Element (required = false)
    public boolean isDiscontinued = false;
    
	@Element (required = false)
    public boolean useSerialNumbers = false;

	@Element (required = false)
    public boolean freePrice = false;

	@Element (required = false)
    public long backgroundcolor = 0;

    // Not serialized directly: it travels as codedImage, encoded in prepare and decoded in commit.
    public byte[] image = null;
    
	@Element (required = false)
    public boolean imageModified = false; //used to know if image must be saved in XML
    
	@Element (required = false)
    public boolean allergensModified = false;

    @Element (required = false)
    public String codedAllergens = null;

    // Not annotated, so the set is not serialized; allergens cross XML only as codedAllergens.
    public Set<Allergen> productAllergensSet = null;

    public String ingredients = null;

    public String description = null;

	@Element (required = false)
    public Family family = null;
    
	@Element (required = false)
    public Family subFamily = null;
	
	@Element (required = false)
    public int familyPosition;
	
	public boolean isPositionModified = false;
	
	@Element (required = false)
    public Reference reference = null;
    
	// The three tax lists below stay null until their getters are called or XML supplies them;
	// each getter replaces a null with an empty list.
	@ElementList (required = false)
	private List<ProductTax> saleTax;
	
	@Element (required = false)
    public boolean saleTaxModified = false;
	
	@ElementList (required = false)
	private List<ProductTax> purchaseTax;
	
	@Element (required = false)
    public boolean purchaseTaxModified = false;

	@ElementList (required = false)
	private List<ProductTax> takeAwayTax;
	
	@Element (required = false)
    public boolean takeAwayTaxModified = false;
	
	@ElementList (required = false)
	private List<ProductSituation> situations; //keeps all situations related with the product
	
	@Element (required = false)
    public boolean situationsModified = false;

	// Each size carries its own price, cost, barcodes and menu orders, and several methods below
	// read the first entry as the product's main size.
	@ElementList (required = false)
	private List<ProductSize> sizes;
	
	@ElementList (required = false)
	private List<Integer> deletedSizes; //Ids of deleted sizes

    public ModifierGroup modifierGroup1;
    
    public ModifierGroup modifierGroup2;
	
    public ModifierGroup modifierGroup3;
	
    public ModifierGroup modifierGroup4;

	public List<SellerGroup> sellerGroups;
	
	@Element (required = false)
    public boolean isModifierGroupsModified = false;
 
	@Element (required = false)
    public boolean isSoldByDosage = false;
	
    // The offer fields and priceAmount are not annotated, so they are not serialized; their
    // getters turn a null amount into zero.
    private Date offerStartDate;
    private Date offerEndDate;
    private BigDecimal offerPriceAmount; //this price belongs to the offer
    private BigDecimal priceAmount;
    
	@Element (required = false)
	private String codedImage; //used only for XML serialization
	
    public boolean isOffer; //used to identify if the product data corresponds to an offer instead of a product  
    
	@Element (required = false)
    public double efficiency;
    
	@Element (required = false)
    public boolean isFamilyModified = false;
	
    //virtual fields: this fields are not saved
    private String measuringUnitName;
    private BigDecimal measuringUnitFactor;

	@Element (required = false)
	public boolean isEbt;
    
    //load control flags  
    public static final int LOADED = 100;  
    
    // Used by the XML serializer when it creates a product while reading, leaving every field at
    // its declared default.
    public Product() {
    }

    @Override
    public boolean isTopItem() {
        return false;
    }

    // Sets only the id, name and image, and gives the product a fixed background color.
    public Product(int id, String name, byte[] photo, BigDecimal price) {
    	productId = id;
    	setName(name);
    	image = photo;
    	backgroundcolor = -13608538; 
    }

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		// A null name is reported as an empty string, so callers never get null from getName.
		return name == null? "": name;
	}
	
	public void setSaleUnits(String saleUnits) {
		this.saleUnits = saleUnits;
	}

	public String getSaleUnits() {
		return saleUnits == null? "": saleUnits;
	}

	public void setPurchaseUnits(String purchaseUnits) {
		this.purchaseUnits = purchaseUnits;
	}

	public String getPurchaseUnits() {
		return purchaseUnits == null? "": purchaseUnits;
	}

	public void setTransferUnits(String transferUnits) {
		this.transferUnits = transferUnits;
	}

	public String getTransferUnits() {
		return transferUnits == null? "": transferUnits;
	}

	// The subfamily wins when present; otherwise the family is returned, which may itself be null.
	public Family getFamilyOrSubFamily()
    {
    	return subFamily == null? family: subFamily;
    }
	
	public String getFullFamilyName()
    {
    	// For family "Drinks" and subfamily "Beer" the result is "Drinks - Beer"; with no family
    	// the result is "", even when a subfamily is set.
    	return family == null? "": subFamily == null? family.name: family.name + " - " + subFamily.name;
    }
	
    public List<ProductSize> getSizes() {
    	if (sizes == null)
    		sizes = new ArrayList<ProductSize>();
    	
    	return sizes;
    }
    
    public void setSizes(List<ProductSize> sizes) {
    	this.sizes = sizes;
    }
    
    public List<Integer> getDeletedSizes() {
    	if (deletedSizes == null)
    		deletedSizes = new ArrayList<Integer>();
    	
    	return deletedSizes;
    }
    
    // Compares names ignoring case, so "Large" matches an existing "LARGE"; returns false when the
    // product has no sizes.
    public boolean existsSize(String sizeName) {
    	for (ProductSize productSize: getSizes()) {
    		if (productSize.getName().compareToIgnoreCase(sizeName) == 0) {
    			return true;
    		}
    	}
    	
    	return false;
    }

	/* Returns null if has no sizes*/
	public Integer getFirstProductSizeId() {
		// Reads the field directly, so unlike getSizes it does not create a list when none exists.
		return sizes != null && sizes.size() > 0? Integer.valueOf(sizes.get(0).productSizeId): null;
	}
	
	// Linear search returning the first size with the given id, or null when none matches or there
	// are no sizes.
	public ProductSize getSizeById(int productSizeId) {
	    if (sizes != null && sizes.size() > 0) {
	    	for (ProductSize productSize: sizes)
	    		if (productSize.productSizeId == productSizeId)
	    			return productSize;
	    }
	    
	    return null;
	}

	// Starts at -1, so a product without sizes reports -1 and adding one gives position 0; for
	// positions 0, 2 and 1 the result is 2.
	public int getMaxSizePosition() {
		int maxPosition = -1;
	    if (sizes != null && sizes.size() > 0) {
	    	for (ProductSize productSize: sizes)
	    		if (productSize.position > maxPosition)
	    			maxPosition = productSize.position;
	    }
	    
	    return maxPosition;
	}
	
    public String getVisibleReference() {
    	// Empty string when the product has no reference, so the value can go straight to display.
    	return reference == null? "": reference.getReference();
    }

    public List<ProductTax> getSaleTax() {
    	if (saleTax == null)
    		saleTax = new ArrayList<ProductTax>();
    	
    	return saleTax;
	}

	public void setSaleTax(List<ProductTax> saleTaxList) {
		this.saleTax = saleTaxList;
	}

	public String getSaleTaxName() {
		// Passes the raw field, so a null list gives "" without creating one; the same holds for
		// the purchase and take-away names below.
		return getTaxName(saleTax);
	}
	
    public List<ProductTax> getPurchaseTax() {
    	if (purchaseTax == null)
    		purchaseTax = new ArrayList<ProductTax>();
    	
    	return purchaseTax;
	}

	public void setPurchaseTax(List<ProductTax> purchaseTaxList) {
		this.purchaseTax = purchaseTaxList;
	}

	public String getPurchaseTaxName() {
		return getTaxName(purchaseTax);
	}
	
    public List<ProductTax> getTakeAwayTax() {
    	if (takeAwayTax == null)
    		takeAwayTax = new ArrayList<ProductTax>();
    	
    	return takeAwayTax;
	}

	public void setTakeAwayTax(List<ProductTax> takeAwayTaxList) {
		this.takeAwayTax = takeAwayTaxList;
	}

	public String getTakeAwayTaxName() {
		return getTaxName(takeAwayTax);
	}
	
	// Returns "" for a null or empty list and the tax's own name for a single tax. For several
	// taxes it joins their percentages, so 21 and 5.2 give "21% + 5.2%".
	private String getTaxName(List<ProductTax> taxList)
	{
		String taxName;
		
		if (taxList != null)
		{
			int taxesNumber = taxList.size();
			
			if (taxesNumber == 1)
			{
				taxName = taxList.get(0).getName();
			}
			else if (taxesNumber > 1)
			{
				// "#.##" drops trailing zeros and keeps at most two decimals, so 10.0 prints as
				// "10".
				DecimalFormat percentageFormat = new DecimalFormat("#.##");
				taxName = "";
				String signToDisplay = "";
				
				for (ProductTax tax: taxList)
				{
					taxName = taxName + signToDisplay + percentageFormat.format(tax.percentage) + "%";
					signToDisplay = " + ";
				}
			}
			else
				taxName = "";
		}
		else
			taxName = "";

		return taxName;
	}
	
	public List<SellerGroup> getSellerGroups() {
		if (sellerGroups == null)
			sellerGroups = new ArrayList<SellerGroup>();
		
		return sellerGroups;
	}
	
	// Joins group names with ", ", so groups A and B give "A, B"; no groups give "".
	public String getSellerGroupsAsString() {
		StringBuilder result = new StringBuilder();
		boolean isFirst = true;
		
		for (SellerGroup group : getSellerGroups()) {
			if (!isFirst)
				result.append(", ");
			
			result.append(group.getName());
			isFirst = false;
		}
		
		return result.toString();
	}

    public List<ProductSituation> getSituations() {
    	if (situations == null)
    		situations = new ArrayList<ProductSituation>();
    	
    	return situations;
    }

    public void setSituations(List<ProductSituation> situations) {
    	this.situations = situations;
    }
    
    // Returns the first situation with the given id, or null when none matches.
    public ProductSituation getSituation(int situationId) {
    	ProductSituation productSituation;
    	
   		for (Iterator<ProductSituation> iterator = getSituations().iterator(); iterator.hasNext();) {
   			productSituation = iterator.next();
    		if (productSituation.situationId == situationId)
    			return productSituation;
    	}
    	
    	return null;
    } 

    @Override
	public byte[] getImage() {
		return image;
	}

	@Override
	public boolean isImageLoaded() {
		// The image is held in memory with the product, so it is reported as already loaded.
		return true;
	}

	@Override
	public long getColor() {
		return backgroundcolor;
	}

    // Menu orders are stored on the first size, so the product needs at least one size here.
    public List<MenuOrder> getMenuOrders() {
    	return getSizes().get(0).getMenuOrders();
    }
    
    // Positions run from 1 to 4; any other position returns null.
    public ModifierGroup getModifierGroup(int position) {
    	switch (position) {
    	case 1:
    		return modifierGroup1;
    	case 2:
    		return modifierGroup2;
    	case 3:
    		return modifierGroup3;
    	case 4:
    		return modifierGroup4;
    	default:
    		return null;
    	}
    }
    
    public void clearModifierGroups() {
		modifierGroup1 = null;
		modifierGroup2 = null;
		modifierGroup3 = null;
		modifierGroup4 = null;
    }
    
    // Fills the first empty slot in order 1 to 4; when all four slots are taken the call changes
    // nothing.
    public void assignModifierGroup(ModifierGroup value) {
    	if (modifierGroup1 == null)
			modifierGroup1 = value;
    	else if (modifierGroup2 == null)
			modifierGroup2 = value;
    	else if (modifierGroup3 == null)
			modifierGroup3 = value;
    	else if (modifierGroup4 == null)
			modifierGroup4 = value;
    }
    
    // Positions outside 1 to 4 are ignored.
    public void setModifierGroup(int position, ModifierGroup value) {
    	switch (position) {
    	case 1:
    		modifierGroup1 = value;
    		break;
    	case 2:
    		modifierGroup2 = value;
    		break;
    	case 3:
    		modifierGroup3 = value;
    		break;
    	case 4:
    		modifierGroup4 = value;
    		break;
    	}
    }
    
    // Returns the lowest slot whose group has the given id, or -1 when no slot matches.
    public int getModifierGroupPositionById(int modifiersGroupId) {
		if (modifierGroup1 != null && modifierGroup1.modifiersGroupId == modifiersGroupId)
			return 1;
		else if (modifierGroup2 != null && modifierGroup2.modifiersGroupId == modifiersGroupId)
			return 2;
		else if (modifierGroup3 != null && modifierGroup3.modifiersGroupId == modifiersGroupId)
			return 3;
		else if (modifierGroup4 != null && modifierGroup4.modifiersGroupId == modifiersGroupId)
			return 4;
    	
		return -1;
    }
    
    public BigDecimal getPriceAmount() {
		return priceAmount == null? BigDecimal.ZERO: priceAmount;
	}

	public void setPriceAmount(BigDecimal value) {
		priceAmount = value;
	}

	public BigDecimal getOfferPriceAmount() {
		return offerPriceAmount == null? BigDecimal.ZERO: offerPriceAmount;
	}

	public void setOfferPriceAmount(BigDecimal value) {
		offerPriceAmount = value;
	}

	public Date getOfferStartDate() {
		return offerStartDate;
	}

	public void setOfferStartDate(Date date) {
		this.offerStartDate = date;
	}

	public Date getOfferEndDate() {
		return offerEndDate;
	}

	public void setOfferEndDate(Date date) {
		this.offerEndDate = date;
	}
	
	// Uses the first size's price, or zero when there are no sizes; a null size price gives "".
	public String getPriceAsString(int priceDecimals) {
		BigDecimal price = BigDecimal.ZERO;
		
		if (getSizes().size() > 0) {
	    	price = getSizes().get(0).getPriceAmount();
		}
		
		return price == null? "": DecimalUtils.getAmountAsStringWithOneMoreDecimal(price, priceDecimals); 
	}
	
	/** 
	 * Assigns a list of barcodes to product sizes based on the productSizeId
	 * */
	public void assignBarCodesToSizes(List<BarCode> barCodeList) {
		// Does nothing when the product has no sizes; each barcode goes to the first size with the
		// same productSizeId, and barcodes without a matching size are skipped.
		if (sizes != null && sizes.size() > 0) {
			for (BarCode barCode: barCodeList) {
				for (ProductSize productSize: sizes) {
					if (productSize.productSizeId == barCode.productSizeId) {
						productSize.addBarCode(barCode);
						break;
					}
				}
			}		
		}
	}
	
	public String getMeasuringUnitName() {
		return measuringUnitName == null? "": measuringUnitName;
	}

	public void setMeasuringUnitName(String value) {
		measuringUnitName = value;
	}
	
	public BigDecimal getMeasuringUnitFactor() {
		return measuringUnitFactor == null? BigDecimal.ONE: measuringUnitFactor;
	}

	public void setMeasuringUnitFactor(BigDecimal unitFactor) {
		measuringUnitFactor = unitFactor;
	}
	
	// Builds a system-assigned cost for productSize from a cost recorded for costProductSize. The
	// same size takes the last cost unchanged; other sizes scale it by the ratio of formatMeasure
	// times measuringUnitFactor, and a missing or zero factor on either size gives zero.
	public void assignCostByDosage(ProductSize productSize, ProductSize costProductSize, Cost cost)
	{
		BigDecimal assignedCostAmount = BigDecimal.ZERO;
		
		if (productSize.productSizeId == costProductSize.productSizeId)
		{
			assignedCostAmount = cost.getLastCost();
		}
		else if (productSize.measuringUnitFactor != null && productSize.measuringUnitFactor.compareTo(BigDecimal.ZERO) != 0 &&
			costProductSize.measuringUnitFactor != null && costProductSize.measuringUnitFactor.compareTo(BigDecimal.ZERO) != 0)
		{
			BigDecimal productSizeReferencePrice = productSize.formatMeasure.multiply(productSize.measuringUnitFactor);
			BigDecimal costProductSizeReferencePrice = costProductSize.formatMeasure.multiply(costProductSize.measuringUnitFactor);
			
			// With a last cost of 10, a cost size measure of 1 and a target measure of 0.5, the
			// result is 10 × 0.5 / 1 = 5.00, rounded half-up to two decimals.
			assignedCostAmount = cost.getLastCost().multiply(productSizeReferencePrice).divide(
				costProductSizeReferencePrice, 2, RoundingMode.HALF_UP);
		}
		
		Cost productSizeCost = new Cost();
		
		productSizeCost.productId = productId;
		productSizeCost.productSizeId = productSize.productSizeId;
		productSizeCost.setDate(cost.getDate());
		productSizeCost.setLastCost(assignedCostAmount);
		productSizeCost.setModified(false); //this cost has been assigned by the system and shouldn't be saved
		// Clearing the new flag as well keeps hasChanges from treating this derived cost as
		// something to save.
		productSizeCost.setNew(false);
		
		productSize.cost = productSizeCost;
	}

	// Returns referencePrice unchanged when both arguments are the same size, which may be null.
	// Otherwise it rescales by reference measure over size measure: a price of 3 with a reference
	// measure of 0.33 and a size measure of 1 gives 0.9900.
	public BigDecimal getReferencePrice(ProductSize productSize, ProductSize referenceProductSize, BigDecimal referencePrice) {
        if (referenceProductSize.productSizeId != productSize.productSizeId) {
			BigDecimal referenceProductSizeReferencePrice = referenceProductSize.getFormatMeasure().multiply(referenceProductSize.getMeasuringUnitFactor());
        	BigDecimal productSizeReferencePrice = productSize.getFormatMeasure().multiply(productSize.getMeasuringUnitFactor());
        	
        	if (referencePrice != null && productSizeReferencePrice.compareTo(BigDecimal.ZERO) != 0 && referenceProductSizeReferencePrice.compareTo(BigDecimal.ZERO) != 0) {
        		referencePrice = referencePrice.multiply(referenceProductSizeReferencePrice).divide(productSizeReferencePrice, 4, RoundingMode.HALF_UP);
        	}
        	else {
        		// A null price or a zero measure on either size gives zero instead of dividing by
        		// zero.
        		referencePrice = BigDecimal.ZERO;
        	}
        }
        
		return referencePrice;
	}

	// Runs after the serializer has read the product and rebuilds the image bytes from the encoded
	// text.
	@Commit
	public void commit() throws ESerializationError {
		image = XmlDataUtils.getImage(codedImage);

		codedImage = null; //Release session object
	}

	// Runs after the product has been written and drops the encoded image so it is not kept in
	// memory.
	@Complete
	public void release() {
		codedImage = null;
	}
	
	// Runs before writing; an unmodified image is left out by nulling codedImage, so unchanged
	// images are not resent.
	@Persist
	public void prepare() {
		if (imageModified) { 
			codedImage = XmlDataUtils.getCodedImage(image);
		}
		else {
			codedImage = null;
		}
	}

	@Override
	public int compareTo(Product another) {
		if (familyPosition > another.familyPosition)
			return 1;
		
		if (familyPosition < another.familyPosition)
			return -1;
		
		return 0;
	}
	
	// Stops at the first change found: the product's own state, then its modification flags,
	// deleted sizes, the reference, and finally each size with its barcodes and cost.
	public boolean hasChanges() {
		if (isModified() || isNew()) 
			return true;
		
		if (saleTaxModified || purchaseTaxModified || takeAwayTaxModified || isFamilyModified || situationsModified || imageModified || allergensModified || isModifierGroupsModified)
			return true;
		
		if (getDeletedSizes().size() > 0)
			return true;

		if (reference != null && (reference.isNew() || reference.isModified()))
			return true;
		
		for (ProductSize productSize: getSizes()) {
			if (productSize.isNew() || productSize.isModified()) {
				return true;
			}
			
			for (BarCode barcode: productSize.getBarCodes()) {
				if (barcode.isModified() || barcode.isNew())
					return true;
			}
			
			if (productSize.cost != null) {
				if (productSize.cost.isNew() || productSize.cost.isModified()) 
					return true;
			}
		}
		
		return false; //It has no changes
	}
	
	// Only size prices are checked; sizes without a price object are skipped.
	public boolean hasChangedPrices() {
		for (ProductSize productSize: getSizes()) {
			if (productSize.price != null) {
				if (productSize.price.isNew() || productSize.price.isModified())
					return true;
			}
		}
		
		return false;
	}
	
	@Override
	public int getId() {
		return productId;
	}
	
	@Override
	public String toString(){
		return getName() != null? getName(): super.toString();
	}
}
