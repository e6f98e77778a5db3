/*
 * Holds the header of a point-of-sale document as a Simple XML entity, with identification,
 * pricing, discount, service charge, table and split data. Dates, times and UUIDs sit in fields
 * without XML annotations, so they travel through string fields instead. prepare encodes them
 * before writing and release clears those strings afterwards. commit decodes them after reading
 * and clears them too. Unset amounts read as zero through their getters, and the string helpers
 * format amounts with the assigned currency, or with two decimals when none is set. assign copies
 * one header into another and backs the copy constructor.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.discount.Discount;
import icg.tpv.entities.discount.ServiceCharge;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * strict=false makes the reader ignore XML elements that have no matching field here.
 */
@Root(strict=false)
public class DocumentHeader extends DocumentEntity{
	
	private static final long serialVersionUID = -7832440050904507559L;
	
	public static final int SHOP = 1; 
	public static final int PROVIDER = 2; 
	public static final int CUSTOMER = 3; 
	public static final int DATE = 4; 
	public static final int SERIE = 5; 
	public static final int NUMBER = 6; 
	
	@Element(required = false) public String alias;
	@Element(required = false) public int documentTypeId;
	@Element(required = false) public int number;
	@Element(required = false) public int shopId;
	@Element(required = false) public int posId;
	@Element(required = false) public int posNumber;
	@Element(required = false) public int z;
	@Element(required = false) public int cashierId;
	@Element(required = false) public int currencyId;
	@Element(required = false) public double exchangeRate;
	@Element(required = false) public boolean isTaxIncluded;
	@Element(required = false) public boolean isSubTotalized;
	@Element(required = false) public int printCount;
	
	/**
	 * checkHeaderDiscount reads 0 as a percentage discount and 1 as a fixed-amount discount.
	 */
	@Element(required = false) public int discountType;
	
	/**
	 * Encoded options string, decoded through CalculateOptions.setOptionsFromString; the getter
	 * turns null into "".
	 */
	@Element(required = false) private String calculateOptions;
	public int priceListId;
	public String priceListName = "";
	@Element(required = false) public boolean applyDiscountAfterTaxes;
	@Element(required = false) public boolean customerPayDiscountTaxes;
	
	@Element(required = false) public int roomId;
	@Element(required = false) public int tableId;
	@Element(required = false) public int serviceTypeId;
	@Element(required = false) public int coverCount;
	@Element(required = false) public int serviceNumber;
	@Element(required = false) public int cashType;
	@Element(required = false) public int splitNumber;
	@Element(required = false) public int documentKind = 0; 
	@Element(required = false) public String controlCode;
	@Element(required = false) public String serieNumberOfReturn;
	@Element(required = false) public int discountReasonId;
	@Element(required = false) public String blockToPrint;
	@Element(required = false) public boolean serviceChargeBeforeDiscounts;
	@Element(required = false) public int wareHouseId;
		
	@Element(required = false) public boolean isClosed;
	@Element(required = false) public boolean isSynchronized;
		
	/**
	 * Set through setCurrency, which also copies the currency's id into currencyId.
	 */
	@Element(required = false) private Currency currency;
	/**
	 * Set through setCustomer, which keeps customerId in step with this object.
	 */
	@Element(required = false) private Customer customer;
	@Element(required = false) public Provider provider;
	@Element(required = false) public Seller seller;
	public ServiceCharge serviceCharge;
	public Shop shop;
	/**
	 * Not serialized; getDiscount creates it on first access.
	 */
	private Discount discount;
	/**
	 * Created on demand by getChildren and written as an element list only when it is not null.
	 */
	@ElementList(required = false) private List<DocumentHeader> children;
	
	/**
	 * The coded strings are non-null only during serialization: prepare fills them from the typed
	 * fields, and commit or release sets them back to null.
	 */
	@Element(required = false) private String codedSplitId = null;
	@Element(required = false) private String codedSourceSaleId = null;
	@Element(required = false) private String codedTime = null;

	@Element(required = false) private String codedDate = null;
	@Element(required = false) private String codedStartDate = null;
	@Element(required = false) private String codedDeliveryDate = null;
	@Element(required = false) private String codedResolutionDate = null;
	
	@Element(required = false) private String serie;
	@Element(required = false) private String resolutionNumber;
	
	/**
	 * These typed values have no XML annotation; they reach and leave XML only through the coded
	 * strings above.
	 */
	private Date date;
	private Time time;
	private Timestamp startDate;
	private Timestamp deliveryDate;
	private Timestamp resolutionDate;
	
	@Element(required = false) private BigDecimal serviceChargePercentage;
	@Element(required = false) private BigDecimal discountPercentage;
	@Element(required = false) private BigDecimal discountByAmount;
	@Element(required = false) private BigDecimal netAmount;
	@Element(required = false) private BigDecimal taxesAmount;
	
	private BigDecimal totalRounding;
	
	private BigDecimal getBaseAmount()
	{
		return BigDecimal.ZERO;
	}
	
	/**
	 * A null splitId means the document is not split; initializeSplit, removeSplit and
	 * changeSplitNumber keep it consistent with splitNumber.
	 */
	public UUID splitId = null;
	public UUID sourceSaleId = null;
	public List<DocumentLine> headerDiscountLines;
	
	@Element(required = false) public boolean locked = false;
	@Element(required = false) public boolean isDuplicated = false;
	public boolean isBar = false;
	public boolean isPriceListFixed = false;	
	public boolean billWithoutTaxes = false;
	public long documentCloudId;
	@Element(required = false) public long numericId;
	public String barNumber;
	/**
	 * Boxed so that null can mean no customer; hasCustomer also requires a positive id.
	 */
	@Element(required = false) public Integer customerId;
	@Element(required = false) public Integer providerId;
	@Element(required = false) public String posSerialNumber;
	@Element(required = false) public String loyaltyCardNumber;

	public DocumentHeader()
	{
	}
	
	public DocumentHeader(DocumentHeader documentHeaderToCopy)
	{
		// A null source leaves every field at its default.
		if (documentHeaderToCopy != null)
			assign(documentHeaderToCopy);
	}
	
	public String getSerie()
	{
		// assign copies through this getter, so a copied header holds "" rather than null.
		return serie == null? "": serie;  
	}
	
	public void setSerie(String serie)
	{
		this.serie = serie; 
	}
	
	public Timestamp getStartDate()
	{
		return startDate; 
	}
	
	public void setStartDate(java.util.Date startDate)
	{
		// Wraps the millisecond value in a new Timestamp, so the caller's Date object is not kept;
		// null clears the field. The other date setters follow the same pattern.
		this.startDate = startDate != null? new Timestamp(startDate.getTime()): null;
	}

	public Date getDate() 
	{
		return date;
	}
	
	public void setDate(java.util.Date date)
	{
		this.date = date != null? new Date(date.getTime()): null;
	}
	
	public Time getTime()
	{
		return time;
	}
	
	public void setTime(java.util.Date time)
	{
		this.time = time != null? new Time(time.getTime()): null;
	}
	
	public Timestamp getDeliveryDate() 
	{
		return deliveryDate;
	}
	
	public void setDeliveryDate(java.util.Date deliveryDate)
	{
		this.deliveryDate = deliveryDate != null? new Timestamp(deliveryDate.getTime()): null;
	}
		
	public BigDecimal getTaxesAmount()
	{
		// Unset amounts read as zero; the other BigDecimal getters below apply the same rule,
		// while the setters may still store null.
		return taxesAmount == null? BigDecimal.ZERO: taxesAmount;
	}
	
	public void setTaxesAmount(BigDecimal value) 
	{
		this.taxesAmount = value;
	}
	
	public BigDecimal getNetAmount()
	{
		return this.netAmount == null? BigDecimal.ZERO: netAmount;
	}
	
	public void setNetAmount(BigDecimal amount) 
	{
		this.netAmount = amount;
	}
	
	public BigDecimal getTotalRounding()
	{
		return totalRounding == null? BigDecimal.ZERO: totalRounding;
	}
	
	public void setTotalRounding(BigDecimal totalRounding)
	{
		this.totalRounding = totalRounding;
	}
	
	public BigDecimal getDiscountPercentage()
	{
		return discountPercentage == null? BigDecimal.ZERO: discountPercentage;
	}
	
	public void setDiscountPercentage(BigDecimal discountPercentage)
	{
		this.discountPercentage = discountPercentage;
	}
	
	public BigDecimal getDiscountByAmount()
	{
		return discountByAmount == null? BigDecimal.ZERO: discountByAmount;
	}
	
	public void setDiscountByAmount(BigDecimal discount) 
	{
		this.discountByAmount = discount;
	}
	
	public Discount getDiscount()
	{
		// Creating an empty Discount here means callers never get null, but merely reading can add
		// a discount object to the header.
		if (discount == null)
			discount = new Discount();
		
		return this.discount;
	}

	public BigDecimal getDiscountAmount()
	{
		// Tests the field directly so that a header without a discount reports zero without
		// creating one.
		return discount == null? BigDecimal.ZERO: getDiscount().getDiscountAmount();
	}
	
	public String getDiscountAmountAsString(boolean showCurrencyInitials)
	{
		return getAmountAsString(getDiscountAmount(), showCurrencyInitials);
	}
	
	// Copies the header discount (percentage or amount, depending on discountType) into the discount entity
	public void checkHeaderDiscount()
	{
		// If discountType is neither 0 nor 1, or the matching value is zero, the discount entity
		// is left as it was. Example: type 0 with percentage 10 sets discount.discountPercentage
		// to 10.0, converted to double.
		if (discountType == 0 && getDiscountPercentage().compareTo(BigDecimal.ZERO) != 0)
		{
			getDiscount().discountPercentage = getDiscountPercentage().doubleValue();
			getDiscount().discountReasonId = discountReasonId;
		}
		else if (discountType == 1 && getDiscountByAmount().compareTo(BigDecimal.ZERO) != 0)
		{
			getDiscount().discountByAmount = getDiscountByAmount().doubleValue();
			getDiscount().discountReasonId = discountReasonId;
		}
	}
	
	public BigDecimal getServiceChargePercentage()
	{
		return serviceChargePercentage == null? BigDecimal.ZERO: serviceChargePercentage;
	}
	
	public void setServiceChargePercentage(BigDecimal serviceChargePercentage) 
	{
		this.serviceChargePercentage = serviceChargePercentage;
	}
	
	public BigDecimal getChargeAmount()
	{
		return serviceCharge == null? BigDecimal.ZERO: serviceCharge.getAmount();
	}
	
	public void checkServiceCharge(ServiceCharge serviceCharge)
	{
		// With a zero percentage the argument is ignored and any existing charge stays. Otherwise
		// the passed object itself is stored and its percentage and applyBeforeDiscount are
		// overwritten, so it must not be null.
		if (getServiceChargePercentage().compareTo(BigDecimal.ZERO) != 0)
		{
			this.serviceCharge = serviceCharge;
			this.serviceCharge.percentage = getServiceChargePercentage().doubleValue();
			this.serviceCharge.applyBeforeDiscount = serviceChargeBeforeDiscounts;
		}
	}
	
	public Customer getCustomer()
	{
		return this.customer;
	}
	
	void setCustomer(Customer customer) 
	{
		this.customer = customer;
		// A null customer also sets customerId to null.
		customerId = customer != null? Integer.valueOf(customer.customerId): null;
	}
	
	public void assignCustomer(Customer customer)
	{
		setCustomer(customer);
	}
	
	public Currency getCurrency()
	{
		return currency;
	}
	
	public void setCurrency(Currency currency)
	{
		this.currency = currency;
		// Passing null clears the currency object but leaves currencyId unchanged.
		if (currency != null)
			this.currencyId = currency.currencyId;
	}
	
	public List<DocumentHeader> getChildren() 
	{
		if (children == null)
			children = new ArrayList<DocumentHeader>();
		
		return children;
	}
	
	public String getResolutionNumber()
	{
		return resolutionNumber != null? resolutionNumber: "";
	}
	
	public void setResolutionNumber(String resolutionNumber) 
	{
		this.resolutionNumber = resolutionNumber;
	}
	
	public String getCalculateOptions()
	{
		return calculateOptions != null? calculateOptions: "";
	}
	
	public void setCalculateOptions(String calculateOptions) 
	{
		this.calculateOptions = calculateOptions;
	}
	
	public CalculateOptions getDecodedCalculateOptions()
	{
		// A new object is decoded from the raw field, which may be null, on every call; edits to
		// it are not written back to the string.
		CalculateOptions calculateOptions = new CalculateOptions();
		
		calculateOptions.setOptionsFromString(this.calculateOptions);
	
		return calculateOptions;
	}
	
	public Timestamp getResolutionDate() 
	{
		return resolutionDate;
	}
	
	public void setResolutionDate(java.util.Date resolutionDate)
	{
		this.resolutionDate = resolutionDate != null? new Timestamp(resolutionDate.getTime()): null;
	}
	
	public boolean isTableAssigned()
	{
		return roomId > 0 && tableId > 0;
	}
	
	public boolean hasSerieNumber()
	{
		// Requires a nonempty serie and a positive number.
		return serie != null && serie.length() > 0 && number > 0;
	}
	
	public String getDocumentNumberAsString()
	{
		String numberAsString = "";
		
		if (this.number > 0)
		{
			numberAsString = String.valueOf(this.number);
			
			// Left-zero padding is decoded only when the options string is nonempty.
			if (this.getCalculateOptions() != null && getCalculateOptions().length() > 0)
			{
				CalculateOptions calculateOptions = new CalculateOptions();
				calculateOptions.setOptionsFromString(this.getCalculateOptions());
				
				// Pad with left zeros up to the configured digit count
				if (calculateOptions.useLeftZerosInReceiptNumber)
				{
					int count = calculateOptions.digitCountInReceiptNumber;
					if (count > 0)
					{
						// Example: number 42 with 6 digits gives leftZeros 4 and "000042". A
						// number longer than the count gives a negative value, so it is not cut. A
						// number of zero or below yields "".
						int leftZeros = count - numberAsString.length();
						
						for (int i=0; i<leftZeros; i++)
							numberAsString = "0" + numberAsString;
					}
				}
			}
		}
		
		return numberAsString;
	}
	
	public String getRoomAndTable()
	{
		String tableName = alias;
		// Example: roomId 2, no alias and tableId 5 give "2 - (Id: 5)".
		if (tableName == null)
			tableName = "(Id: " + String.valueOf(tableId) + ")";
		
		return String.valueOf(roomId) + " - " + tableName;
	}
	
	public String getDateAsString()
	{
		return date != null? DateUtils.getDateAsString(date, "dd MMM yyyy"): "";
	}
	
	public String getTimeAsString()
	{
		// A new SimpleDateFormat on each call avoids sharing a formatter, which is not
		// thread-safe; it uses the default time zone.
		return time != null ? (new SimpleDateFormat("HH:mm")).format(time) : "";
	}
	public String getStartDateAsString()
	{
		return startDate != null? DateUtils.getDateAsString(startDate, "dd MMM yyyy"): "";
	}
	
	public String getStartTimeAsString()
	{
		return startDate != null? (new SimpleDateFormat("HH:mm")).format(startDate): "";
	}

	public String getAmountAsString(BigDecimal amount, boolean showCurrencyInitials)
	{
		String s = "";
		
		// With a currency, its decimal count applies, and its initials are placed before or after
		// the amount according to initialsBefore. Without one, two decimals are used and no
		// initials are shown.
		if (currency != null)
		{
			if (showCurrencyInitials)
				s = DecimalUtils.getAmountAsString(amount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
			else
				s = DecimalUtils.getAmountAsString(amount, currency.decimalCount);
		}
		else
			s = DecimalUtils.getAmountAsString(amount, 2);
		
		return s;
	}

	public String getBaseAsString(boolean showCurrencyInitials)
	{
		return getAmountAsString(getBaseAmount(), showCurrencyInitials);
	}
	
	public String getTaxesAsString(boolean showCurrencyInitials)
	{
		return getAmountAsString(getTaxesAmount(), showCurrencyInitials);
	}

	public String getTotalRoundingAsString(boolean showCurrencyInitials)
	{
		return getAmountAsString(getTotalRounding(), showCurrencyInitials);
	}
	
	public String getNetAsString(boolean showCurrencyInitials)
	{
		return getAmountAsString(getNetAmount(), showCurrencyInitials);
	}

	public String getDiscountPercentageAsString()
	{
		String s = "";
		
		// Reads the discount entity, which checkHeaderDiscount fills, rather than the header's
		// discountPercentage field; a zero value yields "", and the call creates an empty Discount
		// if none exists.
		if (getDiscount().discountPercentage != 0)
			s = DecimalUtils.getValueAsPercentage(getDiscount().discountPercentage);
		
		return s;
	}
	
	public String getPosNumberAsString()
	{
		String s = String.valueOf(posNumber);
		// Example: posNumber 7 gives "07"; 12 and -5 already have two characters and stay as they
		// are.
		if (s.length() == 1)
			s = "0" + s;
		
		return s;
	}
	
	@Override
	@Commit
	public void commit() throws ESerializationError
	{
		// Runs after reading, following the parent's own commit. Each decoded string is then
		// cleared, so only the typed field holds the value until the next prepare.
		super.commit();
		
		splitId = XmlDataUtils.getUUID(codedSplitId);
		codedSplitId = null;
		
		sourceSaleId = XmlDataUtils.getUUID(codedSourceSaleId); 
		codedSourceSaleId = null;
		
		time = XmlDataUtils.getTime(codedTime);
		codedTime = null;

		date = XmlDataUtils.getDate(codedDate);
		codedDate = null;

		startDate = XmlDataUtils.getDateTime(codedStartDate);
		codedStartDate = null;

		deliveryDate = XmlDataUtils.getDateTime(codedDeliveryDate);
		codedDeliveryDate = null;

		resolutionDate = XmlDataUtils.getDateTime(codedResolutionDate);
		codedResolutionDate = null;
	}

	@Override
	@Complete
	public void release()
	{
		// Runs once writing completes, and drops the strings that prepare created.
		super.release();
		
		codedSplitId = null;
		codedSourceSaleId = null;
		codedTime = null;
		codedDate = null;
		codedStartDate = null;
		codedDeliveryDate = null;
		codedResolutionDate = null;
	}

	@Override
	@Persist
	public void prepare()
	{
		// Runs before writing; a null typed value is passed to the encoder like any other.
		super.prepare();
		
		codedSplitId = XmlDataUtils.getCodedUUID(splitId);
		codedSourceSaleId = XmlDataUtils.getCodedUUID(sourceSaleId); 
		codedTime = XmlDataUtils.getCodedTime(time);
		codedDate = XmlDataUtils.getCodedDate(date);
		codedStartDate = XmlDataUtils.getCodedDateTime(startDate);
		codedDeliveryDate = XmlDataUtils.getCodedDateTime(deliveryDate);
		codedResolutionDate = XmlDataUtils.getCodedDateTime(resolutionDate);
	}
	
	public void assign(DocumentHeader entity)
	{
		// Only the fields named here are copied. Among others, customer, provider, seller,
		// discount, children, totalRounding and wareHouseId keep the target's values.
		this.setDocumentId(entity.getDocumentId());
		this.numericId = entity.numericId;
		this.documentTypeId = entity.documentTypeId;
		this.documentKind = entity.documentKind;
		this.alias = entity.alias;
		this.shopId = entity.shopId;
		this.posId = entity.posId;
		this.posNumber = entity.posNumber;
		this.setSerie(entity.getSerie());
		this.number = entity.number;
		this.serviceNumber = entity.serviceNumber;
		this.controlCode = entity.controlCode;
		this.blockToPrint = entity.blockToPrint;
		this.z = entity.z;
		this.setStartDate(entity.getStartDate());
		this.setDate(entity.getDate());
		this.setTime(entity.getTime());
		this.setDeliveryDate(entity.getDeliveryDate());
		this.customerId = entity.customerId;
		this.cashierId = entity.cashierId;
		this.currencyId = entity.currencyId;
		// This follows the currencyId copy, so a non-null source currency overwrites currencyId
		// with that currency's own id. The Currency object is shared, not copied.
		this.setCurrency(entity.getCurrency());
		this.exchangeRate = entity.exchangeRate;
		this.isTaxIncluded = entity.isTaxIncluded;
		this.isSubTotalized = entity.isSubTotalized;
		this.printCount = entity.printCount;
		// Copied through the getters, so null source amounts become zero in the copy.
		this.setDiscountPercentage(entity.getDiscountPercentage());
		this.setDiscountByAmount(entity.getDiscountByAmount());
		this.discountType = entity.discountType;
		this.discountReasonId = entity.discountReasonId;
		this.setServiceChargePercentage(entity.getServiceChargePercentage());
		this.serviceChargeBeforeDiscounts = entity.serviceChargeBeforeDiscounts; 
		
		if (entity.serviceCharge != null)
		{
			// A fresh ServiceCharge keeps the copy from sharing the source's object.
			this.serviceCharge = new ServiceCharge();
			this.serviceCharge.assign(entity.serviceCharge);
		}
		
		this.setTaxesAmount(entity.getTaxesAmount());
		this.setNetAmount(entity.getNetAmount());
		this.isClosed = entity.isClosed;
		this.roomId = entity.roomId;
		this.tableId = entity.tableId;
		this.serviceTypeId = entity.serviceTypeId;
		this.splitId = entity.splitId;
		this.splitNumber = entity.splitNumber;
		this.coverCount = entity.coverCount;
		this.sourceSaleId = entity.sourceSaleId;
		this.cashType = entity.cashType;
		this.setResolutionNumber(entity.getResolutionNumber());
		this.setResolutionDate(entity.getResolutionDate());
		this.setCalculateOptions(entity.getCalculateOptions());
		this.applyDiscountAfterTaxes = entity.applyDiscountAfterTaxes;
		this.customerPayDiscountTaxes = entity.customerPayDiscountTaxes;
		this.isSynchronized = entity.isSynchronized;
	}
	
	public boolean initializeSplit()
	{
		boolean splitInitialized = false;
		
		// Only an unsplit document gets a new random split id with split number 1. An existing
		// split is kept, and false is returned.
		if (splitId == null)
		{
			splitInitialized = true;
			splitId = UUID.randomUUID();
			splitNumber = 1;
		}
		
		return splitInitialized;
	}
	
	public boolean removeSplit()
	{
		boolean splitRemoved = false;
		
		// Returns false when there was no split to remove.
		if (splitId != null)
		{
			splitId = null;
			splitNumber = 0;
			
			splitRemoved = true;
		}
		
		return splitRemoved;
	}
	
	public boolean changeSplitNumber(int splitNumber)
	{
		boolean splitChanged = false;
		
		// Nothing changes when the document is not split or the number is the same; the result
		// tells whether it changed.
		if (splitId != null && this.splitNumber != splitNumber)
		{
			this.splitNumber = splitNumber;
			splitChanged = true;
		}
		
		return splitChanged;
	}
	
	public boolean hasAlias()
	{
		return alias != null && !alias.isEmpty();
	}
	
	public boolean hasCustomer()
	{
		return customerId != null && customerId > 0;
	}
	
	// Alias parts are separated by a middle dot
	public String getAliasPart(int index)
	{
		String part;
		
		// Example: "A·B" with index 1 gives "B". Without the dot, index 0 returns the whole alias,
		// possibly null, and other indexes give "". A negative index on a split alias throws.
		if (alias != null && alias.contains("·"))
		{
			String[] parts = alias.split("·");
			
			if (parts.length > index)
				part = parts[index];
			else
				part = "";
		}
		else
		{
			if (index == 0)
				part = alias;
			else
				part = "";
		}
		
		return part;
	}
}
