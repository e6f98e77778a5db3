/*
 * Holds one document line as a Simple XML entity: product, units, prices, discounts and amounts,
 * plus a list of tax lines and a tree of modifier lines of this same class. Setters for the
 * document id, invoice id, new state and line id push their value down the modifier tree. Copying,
 * building a return line, renumbering and price scaling also walk that tree recursively. The unit
 * factors units1 to units4 are kept so that their product equals units. UUID fields travel as
 * coded strings: prepare fills them before writing, release clears them afterwards, and commit
 * turns them back into UUIDs after reading.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.modifier.ModifierPortionType;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.DoubleUtils;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * With strict set to false, Simple skips XML elements that have no matching field instead of
 * failing the read.
 */
@Root(strict=false)
public class DocumentLine extends DocumentEntity {
	private static final long serialVersionUID = -2581967326155580937L;
	
	/**
	 * Field ids for getFieldAsString. Only UNITS, DISCOUNT, STOCK_LEAK and CURRENT_STOCK produce
	 * text there; the other cases return an empty string, and SIZE_NAME has no case at all.
	 */
	public static final int PRODUCT_REFERENCE = 1;
	public static final int PRODUCT_NAME = 2;
	public static final int UNITS = 3;
	public static final int PRICE = 4;
	public static final int DISCOUNT = 5;
	public static final int AMOUNT = 6;
	public static final int SIZE_NAME = 7;
	public static final int STOCK_LEAK = 12;
	public static final int CURRENT_STOCK = 13;	
	
	public static class LineType {
		public static final int NORMAL = 0;
		public static final int DISCOUNT = 1;
		public static final int SERVICE_CHARGE = 2;
		public static final int PAYMENTMEAN_CHARGE_DISCOUNT = 3;
		public static final int TOTAL_ROUNDING = 4;
	}
	
	/**
	 * Text form of lineId, filled by prepare for writing and turned into lineId by commit, which
	 * then sets it back to null.
	 */
	@Element(required=false)
	private String codedLineId = null;
	
	@Element(required=false)
	private String codedInvoiceId = null;
	
	public UUID lineId;
	
	@Element(required=false)
	public int lineNumber;

	/**
	 * Written through codedInvoiceId; setInvoiceId also copies it to every modifier.
	 */
	private UUID invoiceId;
	
	@Element(required=false)
	public int lineType; //{0-Normal, 1-Discount, 2-ServiceCharge, 3-PaymentMeanChargeOrDiscount, 4-Total rounding added}
	
 	@Element(required=false)
	public int warehouseId;
 	
 	@Element(required=false)
	public int productId;
		
	/**
	 * hasSameModifiers treats a modifier whose productSizeId is 0 as a comment and compares it by
	 * description.
	 */
	@Element(required=false)
	public int productSizeId = -1;
	
	/**
	 * When this is above 0, getProductSizeName joins productName and productName2 and ignores
	 * sizeName.
	 */
	@Element(required=false)
	public int productSizeId2 = -1;
	
	@Element(required=false)
	private String productName;

	@Element(required=false)
	private String productName2;
	
	@Element(required=false)
	private String sizeName;
	
	@Element(required=false)
	public String productReference;
	
	/**
	 * Always the product of units1 to units4, as maintained by the unit setters below.
	 */
	@Element(required=false)
	private double units;
	
	public boolean isNewLine = false;
	
	@Element(required=false)
	public boolean isMenu = false;
	
	@Element(required=false)
	public boolean isKit = false;
	
	/**
	 * Equals units divided by the other three factors; the factors are read through getters that
	 * turn 0 into 1.
	 */
	@Element(required=false)
	private double units1;
	
	@Element(required=false)
	private double units2;
	
	@Element(required=false)
	private double units3;
	
	@Element(required=false)
	private double units4;
	
	/**
	 * getReturnFromLine resets this to 0 on the return line it builds.
	 */
	@Element(required=false)
	public double returnedUnits;
	
	@Element(required=false)
	public boolean isGift;

	@Element(required=false)
	public int priceListId;

	@Element(required=false)
	private BigDecimal defaultPrice;
	
	@Element(required=false)
	private BigDecimal price;
	
	@Element(required=false)
	public int sellerId;
	
	@Element(required=false)
	public String sellerName;
	
	/**
	 * getFieldAsString shows this negated with a percent sign, so a value of 10 is shown as
	 * "-10%".
	 */
	@Element(required=false)
	public double discount;
	
	@Element(required=false)
	public int discountReasonId;

	@Element(required=false)
	public int paymentMeanLineNumber;
	
	/**
	 * This and discountAmountWithTaxes have no getters, so callers may read null here, unlike the
	 * other amounts.
	 */
	@Element(required=false)
	public BigDecimal discountAmount;
	
	@Element(required=false)
	public BigDecimal discountAmountWithTaxes;
	
	/**
	 * This and the other private amount fields read as zero through their getters when unset.
	 */
	@Element(required=false)
	private BigDecimal baseAmount;
	
	@Element(required=false)
	private BigDecimal taxesAmount;
	
	@Element(required=false)
	private BigDecimal netAmount;
	
	@Element(required=false)	
	public int serviceTypeId;
	
	@Element(required=false)
	public int loyaltyCardId;
	
	@Element(required=false)
	public int kitchenOrder;
	
	@Element(required=false)
	public int modifierGroupId;
	
	@Element(required=false)
	public int modifierLevel = 0;

	/**
	 * Value 2 marks menu dish modifiers, which unit scaling treats apart. With value 1, portionId
	 * feeds getPortionMultiplier, and a measuringUnitId above 1 drops the size from the display
	 * name.
	 */
	@Element(required=false)
	public int modifierType;
	
	@Element(required=false)
	public int modifierParentLineNumber;
	
	/**
	 * Used by getPortionMultiplier only when modifierType is 1; it is also compared in
	 * hasSameModifiers.
	 */
	@Element(required=false)
	public int portionId;
	
	@Element(required=false)
	private BigDecimal aggregateDiscount;
	
	@Element(required=false)
	private BigDecimal aggregateDiscountWithTaxes;
	
	@Element(required=false)
	private BigDecimal aggregateAmount;
	
	@Element(required=false)
	private BigDecimal aggregateAmountWithTaxes;
	
	/**
	 * Null until getTaxes first runs, which then creates an empty list.
	 */
	@ElementList(entry = "taxLine", inline=true, required=false, type=DocumentLineTax.class)
	private DocumentLineTaxes taxes;
	
	/**
	 * Each entry is a full DocumentLine, so modifiers nest to any depth. getModifiers creates the
	 * list on demand, while hasModifiers, getModifiersCount and hasModifiersWithPrices read the
	 * field directly and do not create it.
	 */
	@ElementList(entry = "modifier", required=false, type=DocumentLine.class)
	private DocumentLines modifiers;
	
	@Element(required=false)
	private String codedOrderId = null;
	
	public UUID orderId;
	
	@Element(required=false)	
	public int orderLineNumber;

	@Element(required=false)
	private String codedReturnSaleId = null;
	
	public UUID returnSaleId;
	
	@Element(required=false)	
	public int returnLineNumber;
	
	public UUID sourceDocumentId;
	
	public UUID sourceLineId;
	
	public int sourceLineNumber;
	
	@Element(required=false)
	public boolean isReceived = false;
	
	@Element(required=false)
	private String description = null;
	
	public double unitsBeforeDivision;
	
	private int division;
	
	/**
	 * Public, unlike the other coded UUID fields; commit still overwrites serviceId from it and
	 * sets it back to null.
	 */
	@Element(required=false)
	public String codedServiceId;
	
	public UUID serviceId = null;
	public boolean isNewService = false;	
	
	@Element(required=false)
	public int duration;
	
	@Element(required=false)
	public int measuringUnitId = 1; //value 1 = units (the default measuring unit)
	
	@Element(required=false)
	public int measuringFormatId;
	
	@Element(required=false)
	public BigDecimal measure = BigDecimal.ONE;
	
	@Element(required=false)
	public BigDecimal referencePrice;
	
	/**
	 * A hidden modifier and everything below it are left out of getModifiersCount, but
	 * hasModifiers and hasModifiersWithPrices still see them.
	 */
	@Element(required=false)
	public boolean isHidden = false;

	@Element(required=false)
	public long numericId;
	
	public DocumentLine() {
	}
	
	/**
	 * A null argument leaves every field at its declared default.
	 */
	public DocumentLine(DocumentLine documentLineToCopy) {
		if (documentLineToCopy != null)
			assign(documentLineToCopy);
	}
	
	/**
	 * Each modifier runs this same override, so the id reaches the whole tree and every tax list
	 * in it. Using the getters creates empty lists where none existed.
	 */
	@Override
	public void setDocumentId(UUID documentId) {
		super.setDocumentId(documentId);
		
		for (DocumentLineTax lineTax : getTaxes())
			lineTax.setDocumentId(documentId);
		
		for (DocumentLine modifier : getModifiers())
			modifier.setDocumentId(documentId);
	}
	
	/**
	 * Modifier tax lines are reached through the recursive call, not through the loop over this
	 * line's taxes.
	 */
	public void setNewToAll(boolean isNew) {
		setNew(isNew);
		
		for (DocumentLineTax lineTax : getTaxes())
			lineTax.setNew(isNew);
		
		for (DocumentLine modifier : getModifiers())
			modifier.setNewToAll(isNew);
	}
	
	/**
	 * Gives a fresh random id to this line and to every modifier at every depth; tax lines keep
	 * their values.
	 */
	public void setNewLineId() {
		lineId = UUID.randomUUID();
		
		for (DocumentLine modifier : getModifiers())
			modifier.setNewLineId();
	}
	
	public UUID getInvoiceId() {
		return invoiceId;
	}

	/**
	 * Propagates through modifiers only; tax lines do not receive the invoice id.
	 */
	public void setInvoiceId(UUID invoiceId) {
		this.invoiceId = invoiceId;
		
		for (DocumentLine modifier : getModifiers())
			modifier.setInvoiceId(invoiceId);
	}
	
	public String getProductName2() {
		return productName2 == null? "": productName2;
	}

	public void setProductName2(String value) {
		productName2 = value;
	}
	
	public double getUnits() {
		return units;
	}

	/**
	 * Recomputes units1 from the new total. With units2 2, units3 3 and units4 unset (read as 1),
	 * setUnits(12) stores units1 = 12 / 6 = 2.
	 */
	public void setUnits(double units) {
		this.units = units;
		this.units1 = this.units / (getUnits2() * getUnits3() * getUnits4());
	}

	public double getUnits1() {
		return units1;
	}

	/**
	 * This setter and the three that follow rebuild units from all four factors. With units2 2 and
	 * units3 3, setUnits1(4) gives units 4 * 2 * 3 * 1 = 24.
	 */
	public void setUnits1(double units1) {
		this.units1 = units1;
		this.units = getUnits1() * getUnits2() * getUnits3() * getUnits4();
	}

	public double getUnits2() {
		// A stored zero, as judged by DoubleUtils.equals, reads as 1, so an unset factor does not
		// change the product and setUnits never divides by zero. getUnits3 and getUnits4 follow
		// the same rule.
		return DoubleUtils.equals(units2, 0)? 1: units2;
	}

	public void setUnits2(double units2) {
		this.units2 = units2;
		this.units = getUnits1() * getUnits2() * getUnits3() * getUnits4();
	}

	public double getUnits3() {
		return DoubleUtils.equals(units3, 0)? 1: units3;
	}

	public void setUnits3(double units3) {
		this.units3 = units3;
		this.units = getUnits1() * getUnits2() * getUnits3() * getUnits4();
	}

	public double getUnits4() {
		return DoubleUtils.equals(units4, 0)? 1: units4;
	}

	public void setUnits4(double units4) {
		this.units4 = units4;
		this.units = getUnits1() * getUnits2() * getUnits3() * getUnits4();
	}
	
	public BigDecimal getDefaultPrice() {
		return defaultPrice != null? defaultPrice: BigDecimal.ZERO;
	}

	public void setDefaultPrice(BigDecimal defaultPrice) {
		this.defaultPrice = defaultPrice;
	}
	
	public BigDecimal getPrice() {
		return price != null? price: BigDecimal.ZERO;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}
	
	public BigDecimal getBaseAmount() {
		return baseAmount == null? BigDecimal.ZERO: baseAmount; 
	}
	
	public void setBaseAmount(BigDecimal baseAmount) {
		this.baseAmount = baseAmount;
	}

	public BigDecimal getTaxesAmount() {
		return taxesAmount == null? BigDecimal.ZERO: taxesAmount;
	}

	public void setTaxesAmount(BigDecimal taxAmount) {
		this.taxesAmount = taxAmount;
	}

	public BigDecimal getNetAmount() {
		return netAmount == null? BigDecimal.ZERO: netAmount;
	}

	public void setNetAmount(BigDecimal amount) {
		this.netAmount = amount;
	}
	
	public BigDecimal getAggregateDiscount() {
		return aggregateDiscount == null? BigDecimal.ZERO: aggregateDiscount;
	}

	public void setAggregateDiscount(BigDecimal aggregateDiscount) {
		this.aggregateDiscount = aggregateDiscount;
	}
	
	public BigDecimal getAggregateDiscountWithTaxes() {
		return aggregateDiscountWithTaxes == null? BigDecimal.ZERO: aggregateDiscountWithTaxes;
	}

	public void setAggregateDiscountWithTaxes(BigDecimal aggregateDiscountWithTaxes) {
		this.aggregateDiscountWithTaxes = aggregateDiscountWithTaxes;
	}
	
	public BigDecimal getAggregateAmount() {
		return aggregateAmount == null? BigDecimal.ZERO: aggregateAmount;
	}

	public void setAggregateAmount(BigDecimal aggregateAmount) {
		this.aggregateAmount = aggregateAmount;
	}
	
	public BigDecimal getAggregateAmountWithTaxes() {
		return aggregateAmountWithTaxes == null? BigDecimal.ZERO: aggregateAmountWithTaxes;
	}

	public void setAggregateAmountWithTaxes(BigDecimal aggregateAmountWithTaxes) {
		this.aggregateAmountWithTaxes = aggregateAmountWithTaxes;
	}
	
	public String getDescription() {
		return description == null? "": description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	public DocumentStockLines getStockLines() {
		if (this.stockLines == null)
			this.stockLines = new DocumentStockLines();
		
		return stockLines;
	}

	public DocumentLineTaxes getTaxes() {
		if (this.taxes == null)
			this.taxes = new DocumentLineTaxes();
		
		return this.taxes;
	}

	public void setTaxes(DocumentLineTaxes taxes) {
		this.taxes = taxes;
	}
		
	public String getProductName() {
		return productName == null? "": productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}
	
	public String getSizeName() {
		return sizeName == null? "": sizeName;
	}
	
	public void setSizeName(String sizeName) {
		this.sizeName = sizeName;
	}

	/**
	 * For a product "Tea" with size "Large" this gives "Tea Large". A blank or whitespace-only
	 * size gives just "Tea", and a measured modifier (type 1 with a measuring unit above 1) also
	 * gives just the product name.
	 */
	public String getProductSizeName() {
		String name;

		if (productSizeId2 > 0)
			name = getProductName() + " " + getProductName2();
		else
			if (modifierType == 1 && measuringUnitId > 1) //measured modifiers
				name = getProductName();
			else {
				name = !getSizeName().trim().equals("")? getProductName() + " " + getSizeName(): getProductName();
			}
		
		return name;
	}
			
	/**
	 * Example: 5 units against a currentStock of 3 gives 2; a negative result means the stock
	 * exceeds the units.
	 */
	public double getStockLeak() {
		return units - currentStock;
	}
	
	/**
	 * Any stored value below 1, including the default 0, reads as 1.
	 */
	public int getDivision() {
		return division >= 1? division: 1;
	}

	public void setDivision(int division) {
		this.division = division;
	}

	public DocumentLines getModifiers() {
		if (modifiers == null)
			modifiers = new DocumentLines();
		
		return modifiers;
	}
	
	/**
	 * Counts visible modifiers at every depth. Two visible modifiers, one of which holds one
	 * visible and one hidden sub-modifier, give 3.
	 */
	public int getModifiersCount() {
		int result = 0;
		
		//hidden lines, together with their own modifiers, are not counted
		
		if (modifiers != null)
			for (DocumentLine modif: modifiers) {
				if (!modif.isHidden) {
					result++;
					result += modif.getModifiersCount();
				}
			}
		
		return result;
	}
	
	/**
	 * Counts hidden modifiers too; hasVisibleModifiers below is the check that ignores them.
	 */
	public boolean hasModifiers() {
		return modifiers != null && (modifiers.size() > 0);
	}
	
	public boolean hasVisibleModifiers() {
		return modifiers != null && getModifiersCount() > 0;
	}
	
	/**
	 * Searches the tree depth first and stops at the first modifier, at any level, whose price is
	 * not zero.
	 */
	public boolean hasModifiersWithPrices() {
		boolean result = false;
		
		if (modifiers != null)
			for (DocumentLine modifier: modifiers) {
				if (modifier.getPrice().doubleValue() != 0 || modifier.hasModifiersWithPrices()) {
					result = true;
					break;
				}
			}
			
		return result;
	}
	
	/**
	 * Sums only the modifiers, not this line's own units times price. Each modifier's product is
	 * rounded on its own before it is added.
	 */
	public BigDecimal getModifiersAmount(int decimalCount) {
		BigDecimal result = BigDecimal.ZERO;
		
		if (hasModifiers()) {
			for (DocumentLine modif: modifiers)
				result = result.add(modif.getModifiersIncrement(decimalCount));
		}
		
		return result;
	}
	
	private BigDecimal getModifiersIncrement(int decimalCount) {
		// Rounded HALF_UP per line before the sum. With decimalCount 2, units 3 and price 0.335,
		// the product 1.005 becomes 1.01, and nested modifiers add their own rounded values.
		BigDecimal result = new BigDecimal(getUnits()).multiply(getPrice()).setScale(decimalCount, RoundingMode.HALF_UP);
		
		if (hasModifiers()) {
			for (DocumentLine modif: modifiers)
				result = result.add(modif.getModifiersIncrement(decimalCount));
		}
		
		return result;		
	}
	
	/**
	 * True when this line is tied to a return through returnLineNumber; isReturn below instead
	 * checks for negative units.
	 */
	public boolean isReturned() {
		return returnLineNumber != 0;
	}
 	
	public boolean isReturn() {
		return getUnits() < 0;
	}
	
	/**
	 * Compares position by position, so the same modifiers in a different order do not match.
	 * Lists of different sizes give false, and two empty lists give true.
	 */
	public boolean hasSameModifiers(DocumentLines otherLineModifiers) {
		boolean result = false;
		
		if (getModifiers().size() == otherLineModifiers.size()) {
			for (int i = 0; i < getModifiers().size(); i++) {
				DocumentLine modifier = getModifiers().get(i);
				DocumentLine otherModifier = otherLineModifiers.get(i);
				// A comment modifier must also match by description; any modifier must match size
				// id, portion, units and, recursively, its own modifiers.
				boolean isComment = modifier.productSizeId == 0;
				boolean isSameComment = (isComment && modifier.description.equals(otherModifier.description));
				boolean isSameModifier = (isSameComment || !isComment) && (modifier.productSizeId == otherModifier.productSizeId) && 
								  (modifier.portionId == otherModifier.portionId) && 
								  (DoubleUtils.equals(modifier.getUnits(), otherModifier.getUnits())) && 
								  (modifier.hasSameModifiers(otherModifier.getModifiers()));
				
				if (!isSameModifier)
					return false;
			}
			
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Increments the units1 field. 
	 * The increment (or decrement) can be a fraction part (0.25 for instance). This function
	 * also consider the modifiers. If this line is a menu, the units of its menu dish modifiers (modifierType == 2)
	 * are scaled too. The prices of the other modifiers are scaled, not the ones of the menu dish modifiers.
	 * increment - The increment (or decrement) value.
	 */
	public void incrementUnits1(double increment) {
		// Read before setUnits1 changes it, because the ratio below needs the old value.
		double oldUnits1 = getUnits1();
		
		setUnits1(oldUnits1 + increment);
		
		// The ratio of new to old units1 scales menu dishes and modifier prices. Going from 2 to 3
		// units gives 1.5. If oldUnits1 is 0 there is no ratio and nothing is scaled.
		if (DoubleUtils.equals(oldUnits1, 0))
			return;
		
		double multiplier = getUnits1() / oldUnits1;
		
		// Menu dish units scale by the same ratio, for example 2 dishes become 3 when the menu
		// goes from 2 to 3, and the price pass below leaves type 2 prices as they are.
		if (isMenu) {
			for (DocumentLine modifier: getModifiers()) {
				if (modifier.modifierType == 2) {
					modifier.setUnits1(modifier.getUnits1() * multiplier);
					modifier.setModified(true);
				}
			}
		}
		
		changeModifierPricesBecauseOfUnits(multiplier);
	}
	
	/**
	 * Increments or decrements the prices for all the modifiers in this line, 
	 * including modifiers of other modifiers.
	 * multiplier - value to multiply the current price of the modifier. If the new unit1 value is bigger than the old, multiplier must be > 1 and vice 
	 * 				versa.
	 */
	public void changeModifierPricesBecauseOfUnits(double multiplier) {	
		// Modifiers with a zero price or type 2 keep their price, but the recursion still visits
		// their children. For example, a price of 1.20 with multiplier 1.5 becomes 1.8, built from
		// the double product.
		if (hasModifiers()) {
			for (DocumentLine modifier: getModifiers()) {
				if (modifier.getPrice().doubleValue() != 0 && modifier.modifierType != 2) {
					double newPrice = modifier.getPrice().doubleValue() * multiplier;
					modifier.setPrice(new BigDecimal(newPrice));
					modifier.setModified(true);
				}
				modifier.changeModifierPricesBecauseOfUnits(multiplier);
			}
		}
	}
	
	/**
	 * Sets the units for the menu dishes in this line.
	 * @param newUnits
	 */
	public void changeMenuDishesUnits(double newUnits) {	
		// Reaches only direct modifiers, not deeper levels. Because setUnits is used, units1 is
		// recomputed from the modifier's own factors.
		if (hasModifiers()) {
			for (DocumentLine modifier: getModifiers()) {
				if (modifier.modifierType == 2) {
					modifier.setUnits(newUnits);
					modifier.setModified(true);
				}
			}
		}
	}
	
	public void assign(DocumentLine other) {
			
		// Runs first and goes through this line's existing taxes and modifiers before any of them
		// are replaced.
		this.setDocumentId(other.getDocumentId());
		this.numericId = other.numericId;
		
		this.lineNumber = other.lineNumber;
		this.lineId = other.lineId;
		this.setInvoiceId(other.getInvoiceId());
		this.lineType = other.lineType;
		this.productId = other.productId;
		this.productSizeId = other.productSizeId;
		this.setProductName(other.getProductName());
		this.sizeName = other.sizeName;
		this.productReference = other.productReference;
		// Whatever setUnits stores, each later factor setter rebuilds units, so the result ends as
		// other.units1 times other's factors. A zero factor on the source is copied as 1, because
		// the getters return 1 for it.
		this.setUnits(other.getUnits());
		this.setUnits1(other.getUnits1());
		this.setUnits2(other.getUnits2());
		this.setUnits3(other.getUnits3());
		this.setUnits4(other.getUnits4());
		this.returnedUnits = other.returnedUnits;
		this.isGift = other.isGift;
		this.priceListId = other.priceListId;
		this.setDefaultPrice(other.getDefaultPrice());
		this.setPrice(other.getPrice());
		this.sellerId = other.sellerId;
		this.warehouseId = other.warehouseId;
		this.discount = other.discount;
		this.discountReasonId = other.discountReasonId;
		this.paymentMeanLineNumber = other.paymentMeanLineNumber;
		this.discountAmount = other.discountAmount;
		this.discountAmountWithTaxes = other.discountAmountWithTaxes;
		this.setBaseAmount(other.getBaseAmount());
		this.setTaxesAmount(other.getTaxesAmount());
		this.setNetAmount(other.getNetAmount());
		this.serviceTypeId = other.serviceTypeId;
		this.isMenu = other.isMenu;
		this.isKit = other.isKit;
		this.modifierGroupId = other.modifierGroupId;
		this.modifierLevel = other.modifierLevel;
		this.modifierType = other.modifierType;
		this.modifierParentLineNumber = other.modifierParentLineNumber;
		this.portionId = other.portionId;
		this.setAggregateDiscount(other.getAggregateDiscount());
		this.setAggregateDiscountWithTaxes(other.getAggregateDiscountWithTaxes());		
		this.setAggregateAmount(other.getAggregateAmount());
		this.setAggregateAmountWithTaxes(other.getAggregateAmountWithTaxes());
		this.orderId = other.orderId;
		this.orderLineNumber = other.orderLineNumber;
		this.returnSaleId = other.returnSaleId;
		this.returnLineNumber = other.returnLineNumber;
		this.loyaltyCardId = other.loyaltyCardId;
		this.kitchenOrder = other.kitchenOrder;
		this.sourceDocumentId = other.sourceDocumentId;
		this.sourceLineNumber = other.sourceLineNumber;
		this.unitsBeforeDivision = other.unitsBeforeDivision;
		this.setDivision(other.getDivision());
		this.setDescription(other.getDescription());
		this.serviceId = other.serviceId;
		this.duration = other.duration;
		this.measuringUnitId = other.measuringUnitId;
		this.measuringFormatId = other.measuringFormatId;
		this.measure = other.measure;
		this.referencePrice = other.referencePrice;
		this.isHidden = other.isHidden;
		this.productSizeId2 = other.productSizeId2;
		this.productName2 = other.productName2;
		
		//copy modifiers
		for (DocumentLine modifier: other.getModifiers()) {
			DocumentLine newModifier = new DocumentLine();
			newModifier.assign(modifier);
			this.getModifiers().add(newModifier);
		}
		
		// Existing tax lines are dropped, and each source tax is copied into a new
		// DocumentLineTax.
		this.getTaxes().clear();
		
		for (DocumentLineTax tax : other.getTaxes()) {
			DocumentLineTax newTax = new DocumentLineTax();
			newTax.assign(tax);
			this.getTaxes().add(newTax);
		}
	}
	
	@Override
	public DocumentLine clone() {
		DocumentLine result = new DocumentLine();
		result.assign(this);
		
		return result;
	}
	
	/**
	 * setUnits recomputes units1 from the factors, so units1 takes the new sign while units2 to
	 * units4 keep theirs.
	 */
	public void negateUnits() {
		setUnits(-getUnits());
		
		// Modifiers are read through getModifiers, which creates the list when it is null.
		for (DocumentLine modifier: getModifiers())
			modifier.negateUnits();
	}
	
	/**
	 * Creates and returns a return line using this line as source.
	 * @param newLineNumber line number of the new line
	 * @param negateUnits If the units value must be negated, otherwise the price
	 * @return the new return line
	 */
	public DocumentLine getReturnFromLine(int newLineNumber, boolean negateUnits) {		
		// Starts as a deep copy through assign. It then gets its own line number, fresh ids for
		// itself and its copied modifiers, and the new state.
		DocumentLine result = new DocumentLine();
		result.assign(this);
		result.lineNumber = newLineNumber;
		result.setNewLineId(); //set a new line id
		result.setNew(true);
		// When negateUnits is false the units keep their sign and the price is negated below, so
		// the product of units and price is negated either way.
		result.setUnits(negateUnits? -result.getUnits(): result.getUnits());
		
		if (!negateUnits)
			result.setPrice(result.getPrice().negate()); //negate the price instead of the units
			
		// Cleared so the return line is not itself marked as returned or tied to a return line
		// number.
		result.returnedUnits = 0;
		result.returnLineNumber = 0;
		// discountAmount and discountAmountWithTaxes are negated directly, without the
		// null-to-zero getters used for the other amounts, and stay null when unset on the source line.
		result.discountAmount = result.discountAmount == null? null: result.discountAmount.negate();
		result.discountAmountWithTaxes = result.discountAmountWithTaxes == null? null: result.discountAmountWithTaxes.negate();
		// The getters turn null amounts into zero, so after this step these amounts are never null
		// on the return line.
		result.setBaseAmount(result.getBaseAmount().negate());
		result.setTaxesAmount(result.getTaxesAmount().negate());
		result.setNetAmount(result.getNetAmount().negate());
		result.setAggregateDiscount(result.getAggregateDiscount().negate());
		result.setAggregateDiscountWithTaxes(result.getAggregateDiscountWithTaxes().negate());
		result.setAggregateAmount(result.getAggregateAmount().negate());
		result.setAggregateAmountWithTaxes(result.getAggregateAmountWithTaxes().negate());
		
		//force new state for taxes
		for (DocumentLineTax tax : result.getTaxes()) {
			tax.setNew(true);
			tax.lineNumber = newLineNumber;
		}	
			
		//and also for modifiers
		result.modifiers.clear();
		
		for (DocumentLine modifier: modifiers) {
			// Numbers follow on from the highest number already in the result tree. With
			// newLineNumber 10, a first modifier that has one sub-modifier takes 11 and its child
			// 12, so the next modifier takes 13.
			int newModifierLineNumber = result.getMaxModifierLineNumber() + 1;
			// This line's isMenu, not the negateUnits argument, decides: under a menu line the
			// modifiers negate their units, otherwise they keep their units and negate their
			// price.
			DocumentLine returnModifier = modifier.getReturnFromLine(newModifierLineNumber, isMenu);
			returnModifier.modifierParentLineNumber = newLineNumber;
			result.getModifiers().add(returnModifier);
		}
		
		return result;
	}
	
	/**
	 * Returns the highest line number in the tree, counting this line's own number, so a line
	 * without modifiers returns its own number.
	 */
	private int getMaxModifierLineNumber() {
		int result = this.lineNumber;
		
		for (DocumentLine modifier: getModifiers()) {
			if (modifier.lineNumber > result)
				result = modifier.lineNumber;
			
			int maxModifierNumber = modifier.getMaxModifierLineNumber();
			if (maxModifierNumber > result)
				result = maxModifierNumber;
		}
		
		return result;
	}
	
	/**
	 * Only some field ids produce text; any other id, including unknown ones, returns an empty
	 * string.
	 */
	public String getFieldAsString(int fieldId)
	{
		String value = "";

		switch (fieldId){
			case PRODUCT_REFERENCE:
				break;
			case PRODUCT_NAME:
				break;
			case UNITS:
				// "#.###" keeps at most three decimals and drops trailing zeros, so 2.5 is shown
				// as "2.5" and 2.0 as "2".
				DecimalFormat df = new DecimalFormat("#.###");
				value = df.format(getUnits());
				break;
			case PRICE:
				break;
			case DISCOUNT:
				if (discount != 0)
				{
					value = new DecimalFormat("#.##").format(-discount) + "%";
				}
				break;
			case AMOUNT:
				break;
			// A positive leak gets an explicit plus sign, so 2 is shown as "+2". A negative leak
			// gets its minus from the format, and zero is shown as "0".
			case STOCK_LEAK:
				if (getStockLeak() > 0)
					value = "+" + new DecimalFormat("#.##").format(getStockLeak());
				else
					value = new DecimalFormat("#.##").format(getStockLeak());
				break;
			case CURRENT_STOCK:
				value = new DecimalFormat("#.###").format(currentStock);
				break;
		}

	    return value;
	}
	
	/**
	 * Only modifiers of type 1 take their multiplier from the portion; every other line returns 1.
	 */
	public double getPortionMultiplier() {
		return 	modifierType == 1? ModifierPortionType.getPortionMultiplier(portionId): 1;
	}
	
	/**
	 * Assigns new line numbers to this item and its modifiers (if there are any).
	 * @param newLineNumber starting value for new line numbers 
	 * @return The last new line number assigned as a result of this function.
	 */
	public int calculateNewLineNumbers(int newLineNumber) {
		// -1 is passed as the parent number, which marks this line as a top line.
		return calculateNewLineNumbers(newLineNumber, -1);
	}
	
	/**
	 * Numbers the tree depth first in pre-order and returns the last number used. Starting at 5, a
	 * line with two modifiers, the first of which has one child, takes 5, then 6 and 7 for the
	 * first modifier and its child, then 8 for the second modifier, and returns 8.
	 */
	public int calculateNewLineNumbers(int newLineNumber, int parentLineNumber) {
		this.lineNumber = newLineNumber;
		this.modifierParentLineNumber = parentLineNumber;
		
		// Tax lines follow their owning line's number; modifier taxes are updated in the recursive
		// calls.
		for (DocumentLineTax lineTax: getTaxes())
			lineTax.lineNumber = newLineNumber;
		
		int newModifierLineNumber = newLineNumber;
		
		for (DocumentLine modifier: this.getModifiers()) {
			newModifierLineNumber = modifier.calculateNewLineNumbers(newModifierLineNumber + 1, newLineNumber);
		}
		
		return newModifierLineNumber;
	}
	
	/**
	 * Runs after Simple reads the object. It turns the coded strings into UUID fields and nulls
	 * the strings, so the coded form does not stay on the object.
	 */
	@Commit
	@Override
	public void commit() throws ESerializationError {		
		
		super.commit();
		
		lineId = XmlDataUtils.getUUID(codedLineId);
		codedLineId = null;
	
		invoiceId = XmlDataUtils.getUUID(codedInvoiceId);
		codedInvoiceId = null;
		
		orderId = XmlDataUtils.getUUID(codedOrderId);
		codedOrderId = null;
		
		returnSaleId = XmlDataUtils.getUUID(codedReturnSaleId);
		codedReturnSaleId = null;
		
		serviceId = XmlDataUtils.getUUID(codedServiceId);
		codedServiceId = null;
	}
	
	/**
	 * Runs after Simple finishes writing the object, clearing the coded strings that prepare
	 * filled.
	 */
	@Complete
	@Override
	public void release() {
		super.release();
		
		codedLineId = null;
		codedInvoiceId = null;
		codedOrderId= null;
		codedReturnSaleId = null;
		codedServiceId = null;
	}
	
	/**
	 * Runs before Simple writes the object, encoding each UUID into the coded string field that
	 * gets serialized.
	 */
	@Persist
	@Override	
	public void prepare() {
		super.prepare();		
		
		codedLineId = XmlDataUtils.getCodedUUID(lineId);
		codedInvoiceId = XmlDataUtils.getCodedUUID(invoiceId);
		codedOrderId = XmlDataUtils.getCodedUUID(orderId);  
		codedReturnSaleId = XmlDataUtils.getCodedUUID(returnSaleId);
		codedServiceId = XmlDataUtils.getCodedUUID(serviceId);
	}
	
	@Override
	public String toString() {
		// A missing lineId shows as an empty string after the line number, for example "3 - ".
		return lineNumber + " - " + (lineId == null? "" : lineId.toString()); 
	}
	
	//This field isn't persistent
	public boolean isSelected;
	
	/**
	 * Serialized, unlike the fields around it, and used by getStockLeak and by getFieldAsString
	 * for CURRENT_STOCK.
	 */
	@Element(required=false)
	public double currentStock;
	
	public byte[] image;
	
	public int externalProductId;

	public boolean isModifiable = false;
	
	@Element(required=false)
	public boolean isProductByWeight = false;
	
	private DocumentStockLines stockLines;
}
