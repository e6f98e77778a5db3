/*
 * Holds one payment entry of a document, with its amounts, currency, card gateway data and receipt
 * lines. Amount getters return zero for unset values, and the scaled and string forms round to the
 * currency's decimal count, or two when no currency is set. The expiration date travels in XML as
 * a coded string: prepare fills it before writing, release clears it after, and commit decodes it
 * after reading. assign copies one entry into another, optionally negating the amounts.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class DocumentPaymentMean extends DocumentEntity {

	private static final long serialVersionUID = 7667502646214575602L;

	/**
	 * Values for overPaymentType, which isTipSupported and isChangeSupported test.
	 */
	public static final int PAYMENT_MEAN = 0;
	public static final int CHANGE = 1;
	public static final int TIP = 2;
	public static final int SPARE = 3;
	
	public DocumentPaymentMean(){		
	}

	/**
	 * A null source leaves every field at its default; otherwise amounts are copied without
	 * negation and receipt lines are copied as new objects.
	 */
	public DocumentPaymentMean(DocumentPaymentMean documentPaymentMeanToCopy){
		
		if (documentPaymentMeanToCopy != null) {
			this.assign(documentPaymentMeanToCopy, false);
			assignReceiptLines(documentPaymentMeanToCopy);
		}
	}

	@Element(required=false)		
	public int lineNumber;
	
	@Element(required=false)		
	public int paymentMeanId;
	
	@Element(required=false)
	private String paymentMeanName;
	
	@Element(required=false)		
	public int type;
	
	
	@Element(required=false)
	private BigDecimal netAmount;
	
	@Element(required=false)		//amount including taxes
	private BigDecimal amount;
	
	public String labelApp;
	
	@Element(required=false)
	public int paymentMeanChargeDiscountType; // 0 - Amount, 1 - Percentage
	@Element(required=false)
	public double paymentMeanChargeDiscountValue; // 0.0 - No discount
	public double paymentMeanChargeDiscountAmount;
	
	@Element(required=false)
	public String authorizationId;
	
	/**
	 * Not serialized directly; it goes through codedExpirationDate in prepare and commit.
	 */
	private Date expirationDate;
		
	/**
	 * Written inline as repeated gatewayReceipt entries rather than wrapped in a list element.
	 */
	@ElementList(entry="gatewayReceipt", inline=true, required=false, type=DocumentGatewayReceiptLine.class)
	private List<DocumentGatewayReceiptLine> gatewayReceiptLines;

	@Element(required=false)		
	public int currencyId;
	
	@Element(required=false)		
	private Currency currency;
	
	@Element(required=false)		
	public double exchangeRate;
	
	@Element(required=false)
	public int relatedLineNumber;
	
	@Element(required=false)		
	public String transactionId;
	
	@Element(required=false)
	public String token;
	
	@Element(required=false)		
	public int tenderType;
			
	public String cardNumber;
	
	public String cardBrand;
	
	//---------- Amount over payment properties ----------
	public boolean isOverPaymentSupported = false;
	public int overPaymentType = 0; //PAYMENT_MEAN, CHANGE, SPARE
	private BigDecimal tipAmount;
	private BigDecimal maxAmountToReturn;
	public boolean isEditing = false;
	
	@Element(required=false)	
	public String transactionData;
	
	@Element(required=false)	
	public int ePaymentNumber;
	
	//-----------------end- amount over payment properties-------------------

	@Element(required=false) //Cashdro register id
	public int cashdroId = 0;
	
	@Element(required=false)		
	public boolean isLocked = false;
		
	public BigDecimal getAmount() {
		// Returns BigDecimal.ZERO while no amount is set, so callers can do arithmetic without
		// null checks.
		return amount==null? BigDecimal.ZERO: amount;
	}
	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}
	public BigDecimal getNetAmount() {
		return netAmount==null? BigDecimal.ZERO: netAmount;
	}
	public void setNetAmount(BigDecimal netAmount) {
		this.netAmount = netAmount;
	}
	public Date getExpirationDate() {
		return expirationDate;
	}
	public void setExpirationDate(java.util.Date expirationDate) {
		// Takes any java.util.Date and stores a java.sql.Date built from its millisecond time;
		// null clears the date.
		this.expirationDate = (expirationDate != null ?
				new Date(expirationDate.getTime()) : null);
	}
	public List<DocumentGatewayReceiptLine> getGatewayReceiptLines() {
		// Creates the list on first access, so this getter never returns null.
		if(gatewayReceiptLines == null) {
			gatewayReceiptLines = new ArrayList<>();
		}
		return gatewayReceiptLines;
	}

	public void setGatewayReceiptLines(
			List<DocumentGatewayReceiptLine> gatewayReceiptLines) {
		this.gatewayReceiptLines = gatewayReceiptLines;
	}

	public int getMaxPositionGatewayReceiptLine() {
		// Highest receipt line position, or 0 when there are no lines or all positions are 0 or
		// below.
		int position = 0;
		for(DocumentGatewayReceiptLine gatewayReceiptLine: getGatewayReceiptLines()) {
			position = Math.max(position, gatewayReceiptLine.position);
		}
		return position;
	}

	public String getPaymentMeanName() {
		return paymentMeanName==null?"":paymentMeanName;
	}
	public void setPaymentMeanName(String paymentMeanName) {
		this.paymentMeanName = paymentMeanName;
	}
	public Currency getCurrency() {
		return currency;
	}
	public void setCurrency(Currency value) {
		currency = value;
		// currencyId follows a non-null currency; setting null keeps the previous currencyId.
		if (currency != null) {
			currencyId = currency.currencyId;
		}
	}
	public BigDecimal getTipAmount() {
		return tipAmount==null? BigDecimal.ZERO: tipAmount;
	}
	
	public void setTipAmount(BigDecimal tipAmount) {
		this.tipAmount = tipAmount;
	}
	
	public int getCurrencyDecimals(){
		return (currency != null)? currency.decimalCount : 2;
	}
	
	public BigDecimal getNetAmountScaled(){
		// Rounds half up to the currency decimals; for example, 12.345 with 2 decimals gives
		// 12.35.
		return getNetAmount().setScale(getCurrencyDecimals(), RoundingMode.HALF_UP);
	}

	public BigDecimal getAmountScaled(){
		return getAmount().setScale(getCurrencyDecimals(), RoundingMode.HALF_UP);
	}

	public BigDecimal getTipAmountScaled(){
		return getTipAmount().setScale(getCurrencyDecimals(), RoundingMode.HALF_UP);
	}

	public String getAmountAsString(BigDecimal amount, boolean withCurrencyInitials){	
		
		// Currency initials are added only when a currency is set; without one the amount is
		// formatted with 2 decimals and the flag is ignored.
		if (currency != null)
			return (withCurrencyInitials)? DecimalUtils.getAmountAsString(amount, currency.decimalCount, currency.getInitials(), currency.initialsBefore) :  
				DecimalUtils.getAmountAsString(amount, currency.decimalCount);
		else
			return DecimalUtils.getAmountAsString(amount, 2);
	}
	
	public String getAmountAsString(boolean withCurrencyInitials){	
		return getAmountAsString(getAmount(), withCurrencyInitials);
	}

	public String getNetAmountAsString(boolean withCurrencyInitials){	
		return getAmountAsString(getNetAmount(), withCurrencyInitials);
	}

	public String getTipAmountAsString(boolean withCurrencyInitials){	
		return getAmountAsString(getTipAmount(), withCurrencyInitials);
	}

	public boolean isTipSupported(){
		// Tips are allowed when over payment is supported for PAYMENT_MEAN or CHANGE types, while
		// change is allowed only for PAYMENT_MEAN.
		return (isOverPaymentSupported && (overPaymentType == PAYMENT_MEAN || overPaymentType == CHANGE));
	}
	
	public boolean isChangeSupported(){
		return isOverPaymentSupported && overPaymentType == PAYMENT_MEAN;
	}
	
	public BigDecimal getMaxAmountToReturn() {
		return maxAmountToReturn == null ? BigDecimal.ZERO : maxAmountToReturn;
	}
	
	public void setMaxAmountToReturn(BigDecimal maxAmountToReturn) {
		this.maxAmountToReturn = maxAmountToReturn;
	}
	
	public String getMaxAmountToReturnAsString(boolean withCurrencyInitials){
		return getAmountAsString(getMaxAmountToReturn(), withCurrencyInitials);
	}

	//---- Date serialization private properties ----
	@Element(required=false)		
	private String codedExpirationDate = null;

	@Commit
	@Override
	public void commit() throws ESerializationError{
		// Called by Simple XML after reading: decodes the coded date into expirationDate and drops
		// the string.
		super.commit();
		expirationDate = XmlDataUtils.getDate(codedExpirationDate);
		codedExpirationDate = null;
	}

	@Complete
	@Override
	public void release(){
		// Called after writing, to discard the string built by prepare.
		super.release();		
		codedExpirationDate = null;
	}

	@Persist
	@Override
	public void prepare() {
		// Called before writing, to encode expirationDate into the field that is serialized.
		super.prepare();
		codedExpirationDate = XmlDataUtils.getCodedDate(this.expirationDate);
	}
	//---end- Date serialization private properties ----

	public void assign(DocumentPaymentMean documentPaymentMean, boolean negativeValue){
		// Copies identity, currency, gateway and discount fields, but not the document id,
		// lineNumber, relatedLineNumber, card data, over payment state or receipt lines. With
		// negativeValue set, an amount of 10.00 becomes -10.00, and an unset tip comes out as zero
		// rather than null.
		this.paymentMeanId = documentPaymentMean.paymentMeanId;
		cashdroId = documentPaymentMean.cashdroId;
		this.type = documentPaymentMean.type;
		this.setPaymentMeanName(documentPaymentMean.getPaymentMeanName());
		this.currencyId = documentPaymentMean.currencyId;
		// currencyId is copied first, so a null currency, which setCurrency ignores, still leaves
		// the source's id.
		this.setCurrency(documentPaymentMean.getCurrency());
		this.exchangeRate = documentPaymentMean.exchangeRate;
		this.tenderType = documentPaymentMean.tenderType;
		this.ePaymentNumber = documentPaymentMean.ePaymentNumber;
		this.transactionId = documentPaymentMean.transactionId;
		this.authorizationId = documentPaymentMean.authorizationId;
		this.token = documentPaymentMean.token;
		this.transactionData = documentPaymentMean.transactionData;
		this.setExpirationDate(documentPaymentMean.getExpirationDate());
		this.isLocked = documentPaymentMean.isLocked;
		cashdroId = documentPaymentMean.cashdroId;
		this.paymentMeanChargeDiscountType = documentPaymentMean.paymentMeanChargeDiscountType;
		this.paymentMeanChargeDiscountValue = documentPaymentMean.paymentMeanChargeDiscountValue;
		
		//The negativeValue flag forces to change the payment values to negative
		if (negativeValue) {
			setAmount(documentPaymentMean.getAmount().negate());
			setNetAmount(documentPaymentMean.getNetAmount().negate());
			setTipAmount(documentPaymentMean.getTipAmount().negate());
		} else {
			setAmount(documentPaymentMean.getAmount());
			setNetAmount(documentPaymentMean.getNetAmount());
			setTipAmount(documentPaymentMean.getTipAmount());
		}
	}

	public void assignReceiptLines(DocumentPaymentMean documentPaymentMean){
		// Appends copies of the source's receipt lines, each stamped with this entry's current
		// document id; existing lines are kept, so a second call duplicates them.
		for(DocumentGatewayReceiptLine documentGatewayReceiptLine: documentPaymentMean.getGatewayReceiptLines()) {
			DocumentGatewayReceiptLine newDocumentGatewayReceiptLine = new DocumentGatewayReceiptLine();
			newDocumentGatewayReceiptLine.setDocumentId(this.getDocumentId());
			newDocumentGatewayReceiptLine.assign(documentGatewayReceiptLine);
			this.getGatewayReceiptLines().add(newDocumentGatewayReceiptLine);
		}
	}
}
