/*
 * Holds one cash count of a point of sale for XML exchange through the Simple framework. It
 * carries the totals and their breakdowns by family, tax, payment mean, seller and series, plus
 * over-payments, control rows and gateway rows. The UUID id and the timestamp have no annotations
 * and are not mapped directly. Before writing, prepare encodes them into codedCashCountId and
 * codedDate; after writing, release drops those strings; after reading, commit decodes them back
 * and clears them. Amount getters turn a missing value into zero, so callers can add them without
 * null checks.
 */
package icg.tpv.entities.cashCount;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * strict = false lets a document carry elements this class does not declare; they are skipped
 * instead of failing the read.
 */
@Root(strict = false)
public class CashCount extends XMLSerializable{
	/**
	 * Not annotated, so it never crosses XML itself: commit fills it from codedDate and prepare
	 * writes it through codedDate.
	 */
	private Timestamp date;
	
	@Element(required = false)
	private String codedCashCountId;

	@ElementList(required = false)
	public List<CashCountByFamily> amountByFamilyList;

	@ElementList(required = false)
	public List<CashCountByTax> amountByTaxList;
	
    @ElementList(required = false)
    public List<CashCountByPaymentMean> calculatedList;
		
    @ElementList(required = false)
    public List<CashCountByPaymentMean> declaredList;

    @ElementList(required = false)
    public List<CashCountSalesBySeller> salesBySellerList;

    @ElementList(required = false)
    public List<CashCountSalesBySerie> salesBySerieList;

    @ElementList(required = false)
    public List<CashCountReturnsBySeller> returnsBySellerList;
    	
    /**
     * Not annotated; it crosses XML only as codedCashCountId.
     */
    public UUID cashCountId;
	
	@Element(required = false)
	public int posId;
	
	@Element(required = false)
	public int number;
	
	@Element(required = false)
	public int posNumber;

	@Element(required = false)
	public int shopId;

	@Element(required = false)
	public String signature;

	/**
	 * Amount fields are private so that reads go through getters that return BigDecimal.ZERO when
	 * the element was absent.
	 */
	@Element(required = false)
	private BigDecimal grossAmount;
	
	@Element(required = false)
	private BigDecimal discountAmount;

	@Element(required = false)
	private BigDecimal lineDiscountAmount;

	@Element(required = false)
	private BigDecimal chargeAmount;
	
	@Element(required = false)
	private BigDecimal returnAmount;
	
	@Element(required = false)
	private BigDecimal gatewayTotal;

	@Element(required = false)
	public int cashType; // {0 - CALCULATED, 1 - DECLARED}

	@Element(required = false)
	public int sellerId;

	@Element(required = false)
	public int documentCount;

	@Element(required = false)
	public boolean hasDiscrepancy;
	
	@ElementList(required = false)
	public List<CashCountControl> cashControlList;

	@ElementList(required = false)
	public List<CashCountControl> cashDroControlList;

	@ElementList(required = false)
	public List<CashCountOverPayment> overPaymentList;
	
	@Element(required = false)
	public boolean hasDeclaration = false;
	
	@Element(required = false)
	private String codedDate = null;
	
	/**
	 * Only cashCountGateways starts as an empty list; every other list stays null until it is set
	 * or read, so callers must check them for null.
	 */
	public CashCount(){
		codedCashCountId = null;
		codedDate = null;
		gatewayNumber = null;
		cashCountGateways = new ArrayList<>();
	}

	//////////////////////////////////////////////////////////////////////
	// CashCountGateway variables
	//////////////////////////////////////////////////////////////////////

	@Element(required = false)
	public String gatewayNumber;
	
	@ElementList(required = false)
	public List<CashCountGateway> cashCountGateways;

	public static final int CALCULATED 	= 0;
	public static final int DECLARED 	= 1;

	public Timestamp getDate() {
		return date;
	}

	/**
	 * Copies the Date's milliseconds into a new Timestamp, so later changes to the caller's Date
	 * do not reach this object; null clears the date.
	 */
	public void setDate(Date date) {
		this.date = date != null? new Timestamp(date.getTime()): null;
	}

	/**
	 * Returns zero instead of null, as do the amount getters below; the setters store null as
	 * given.
	 */
	public BigDecimal getGrossAmount() {
		return grossAmount != null? grossAmount: BigDecimal.ZERO;
	}

	public void setGrossAmount(BigDecimal grossAmount) {
		this.grossAmount = grossAmount;
	}

	public BigDecimal getDiscountAmount() {
		return discountAmount != null? discountAmount: BigDecimal.ZERO;
	}

	public void setDiscountAmount(BigDecimal discountAmount) {
		this.discountAmount = discountAmount;
	}

	public BigDecimal getLineDiscountAmount() {
		return lineDiscountAmount != null? lineDiscountAmount: BigDecimal.ZERO;
	}

	public void setLineDiscountAmount(BigDecimal lineDiscountAmount) {
		this.lineDiscountAmount = lineDiscountAmount;
	}

	public BigDecimal getChargeAmount() {
		return chargeAmount != null? chargeAmount: BigDecimal.ZERO;
	}

	public void setChargeAmount(BigDecimal chargeAmount) {
		this.chargeAmount = chargeAmount;
	}
	
	public BigDecimal getReturnAmount() {
		return returnAmount != null? returnAmount: BigDecimal.ZERO;
	}

	public void setReturnAmount(BigDecimal returnAmount) {
		this.returnAmount = returnAmount;
	}


	public BigDecimal getGatewayTotal() {
		return gatewayTotal != null? gatewayTotal: BigDecimal.ZERO;
	}

	public void setGatewayTotal(BigDecimal gatewayTotal) {
		this.gatewayTotal = gatewayTotal;
	}

	/**
	 * Returns an empty string when there is no date; otherwise DateUtils formats it with pattern
	 * dd MMM yyyy, and getSmallDateAsString does the same without the year.
	 */
	public String getDateAsString(){
		return date != null? DateUtils.getDateAsString(date, "dd MMM yyyy"): "";
	}
	
	public String getSmallDateAsString(){
		return date != null? DateUtils.getDateAsString(date, "dd MMM"): "";
	}

	/**
	 * A new SimpleDateFormat is built on each call because that class is not thread-safe and so
	 * cannot be shared. HH is the 24-hour clock, so six past six in the evening prints as 18:06.
	 */
	public String getTimeAsString(){
		return date != null? new SimpleDateFormat("HH:mm").format(date): "";
	}
	
    /**
     * Runs after the reader has filled the fields. It decodes the id and the date from their coded
     * strings, then nulls the strings so only the typed values remain. A decoding failure surfaces
     * as ESerializationError.
     */
    @Commit
    public void commit() throws ESerializationError{
    	this.cashCountId = XmlDataUtils.getUUID(codedCashCountId);
    	this.codedCashCountId = null;
    	
    	this.date = XmlDataUtils.getDateTime(codedDate);
    	this.codedDate = null;
    }

    /**
     * Runs after writing and clears the strings that prepare filled in.
     */
    @Complete
    public void release(){
		//Eliminamos las referencias
    	this.codedCashCountId = null;
    	this.codedDate = null;
    }
	
    /**
     * Runs before writing and encodes the current id and date into the elements actually emitted.
     * Without it, codedCashCountId and codedDate would go out null.
     */
    @Persist
    public void prepare(){
    	codedCashCountId = XmlDataUtils.getCodedUUID(this.cashCountId);
    	codedDate = XmlDataUtils.getCodedDateTime(this.date);
    }
}
