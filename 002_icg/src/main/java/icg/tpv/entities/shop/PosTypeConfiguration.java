/*
 * Holds the settings of one POS type as typed fields and fills them from SystemParameterRecord
 * rows in decodeParameters. That method matches each record's configurationId against the
 * PosTypeParam constants and copies the record's boolean, decimal, int or string value into the
 * matching field. The constructor sets the values that hold when a parameter has no record.
 * Service charge settings live in a ServiceCharge object that getServiceCharge creates on first
 * use, so decoding any service charge id brings it into being. Document name getters turn unset
 * names into empty strings, and the room-screen-as-main flag reads true only together with
 * useRoomScreen.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.discount.ServiceCharge;

import java.math.BigDecimal;
import java.util.List;

/**
 * Callers read most flags straight from the public fields; the private fields go through accessors
 * that add null handling, lazy creation or a combination with another flag.
 */
public class PosTypeConfiguration extends BaseEntity{
	
	private static final long serialVersionUID = 6681392258245251809L;
	
	//parameters
	public boolean useTip; //allow client tips
	public boolean applyAutoTip; //apply a suggested tip in each payment
	/**
	 * Filled from TIP_AUTO_PERCENTAGE (62), not from a parameter named after this field;
	 * PosTypeParam gives it a default of 0.00.
	 */
	public double tipPercentage;
		
	/**
	 * The three suggested tip rates come from ids 63 to 65. PosTypeParam.setDefaultValue gives
	 * them 15, 18 and 20 for the United States and 0.00 elsewhere.
	 */
	public double suggestedTipPercentage1;
	public double suggestedTipPercentage2;
	public double suggestedTipPercentage3;
	public boolean printSuggestedTipsSubtotal;
	public boolean acceptAdditionalTips;
	
	//this sub-parameters have sense if the service charge is enabled
	private ServiceCharge serviceCharge;
	
	public boolean useRoomScreen; //use the room screen in order to let the user choose the diner's room
	/**
	 * Private so that readers go through useRoomScreenAsMain(), which also requires useRoomScreen;
	 * decodeParameters writes it directly from USE_ROOM_AS_MAIN (90).
	 */
	private boolean useRoomScreenAsMain; //use the room screen or ticket edit as main screen
	public boolean useScheduleScreenAsMain; //use this screen as main screen instead of ticket channel
	public boolean askForCovers; //ask for covers when choosing tables

	public boolean lockSalesBySeller; //forbids user to view or change salsPoints of other sellers
	public boolean totalizationLocked;
	public boolean applyDiscountAfterTaxes;
	public boolean customerPayDiscountTaxes; //use net prices (price + tax) in everything, customer has establised prices this way.
	public boolean useLeftZerosInReceiptNumber; //used for document number, it's 827 by default but can be 00827 if true
	/**
	 * Read from DIGIT_COUNT_IN_RECEIPT_NUMBER (118) as an int and left at 0 when that record is
	 * absent.
	 */
	public int digitCountInReceiptNumber;
	public boolean showWarningWhenFewNumbersLeft;
	
	/**
	 * Paired with showWarningWhenFewNumbersLeft (ids 121 and 120); the constructor leaves both at
	 * 0 and false, so they only change once decoded.
	 */
	public int numbersLeftBeforeWarning;

	public boolean printTotalCash; //at start and end cash register ask for cash total amount that user adds
	public boolean useNoPrintSerie; //user defined serie for non printed documents
	public boolean allowCashCountWithSalesOnHold;

	//used to establish if a product is available or not
	public boolean filterDishesByPriceList;
	
	public boolean useInactivityTimeOut;
	public int inactivityDuration;
	public boolean logoutAfterTotal;
	
	public boolean printKitchenLinesOnMarchOrder;	
	/**
	 * Holds the int of ROUND_TOTAL (140), which PosTypeParam types as LOOKUP, so it stores the
	 * selected lookup value rather than a decimal amount; 0 unless decoded.
	 */
	public int roundTotal;
	/**
	 * Comes from id 124, and showWarningWhenFewDaysLeft comes from id 123; PosTypeParam describes
	 * 124 as the days left before the license expires.
	 */
	public int daysLeftBeforeWarning;
	public boolean showWarningWhenFewDaysLeft;
	
	/**
	 * Document names are stored as given, null included. Each getter below returns an empty string
	 * in place of null, so callers can use the result without a null check.
	 */
	private String documentNameForReturn;
	private String documentNameForSale;
	private String documentNameForNoPrintedDocuments;
	/**
	 * Kept as a double and handed out as a BigDecimal by getMinAmountToPrint; decoded from
	 * MIN_AMOUNT_TO_PRINT (134) through the setter.
	 */
	private double minAmountToPrint;
	private String documentNameForInvoice;	
	private String documentNameForSubtotal;
	private String documentNameForInvitation;
	private String documentNameForPurchases;

	public boolean printComments;
	public boolean printControlPresenceReceipt;
	
	/**
	 * Filled from RECEIPT_DESCRIPTION (119) by decodeParameters and reset to null in the
	 * constructor; read through getDocumentName.
	 */
	private String documentName;
	
	/**
	 * Sets the values used when a parameter is missing from the list given to decodeParameters.
	 * The five flags set to true here are the same five ids that PosTypeParam.setDefaultValue
	 * defaults to true. Fields not named here keep Java defaults (false, 0 or null).
	 */
	public PosTypeConfiguration() {	
		useScheduleScreenAsMain=true;
		printComments=true;
		applyDiscountAfterTaxes=false;
		printControlPresenceReceipt=false;
		customerPayDiscountTaxes=false;
		printTotalCash=true;
		useNoPrintSerie=true;
		allowCashCountWithSalesOnHold=true;
		filterDishesByPriceList=false;
		useInactivityTimeOut=false;
		inactivityDuration=0;
		logoutAfterTotal=false;
		printKitchenLinesOnMarchOrder=false;
		roundTotal=0;
		minAmountToPrint=0;
		documentName=null;
	}
	
	/**
	 * True only when both flags are set. For example, useRoomScreenAsMain true with useRoomScreen
	 * false returns false, so turning off the room screen also turns off its use as main screen
	 * without clearing the stored flag.
	 */
	public boolean useRoomScreenAsMain() {
		return useRoomScreenAsMain && useRoomScreen;
	}
	
	public void setUseRoomScreenAsMain(boolean useRoomScreenAsMain) {
		this.useRoomScreenAsMain = useRoomScreenAsMain;
	}
	
	/**
	 * Null becomes "", so an unset name and an empty name look the same to callers; every document
	 * name getter here follows this rule.
	 */
	public String getDocumentNameForReturn() {
		return documentNameForReturn == null? "" : documentNameForReturn;
	}
	
	public void setDocumentNameForReturn(String documentNameForReturn) {
		this.documentNameForReturn = documentNameForReturn;
	}

	public String getDocumentNameForSale() {
		return documentNameForSale == null? "" : documentNameForSale;
	}
	
	public void setDocumentNameForSale(String documentNameForSale) {
		this.documentNameForSale = documentNameForSale;
	}

	public String getDocumentNameForNoPrintedDocuments() {
		return documentNameForNoPrintedDocuments == null? "" : documentNameForNoPrintedDocuments;
	}
	
	public void setDocumentNameForNoPrintedDocuments(String documentNameForNoPrintedDocuments) {
		this.documentNameForNoPrintedDocuments = documentNameForNoPrintedDocuments;
	}
	
	/**
	 * Builds a new BigDecimal from the double on each call. The conversion is exact in binary, so
	 * a stored 0.1 comes back as 0.1000000000000000055511151231257827021181583404541015625, not
	 * 0.1.
	 */
	public BigDecimal getMinAmountToPrint() {
		return new BigDecimal(minAmountToPrint);
	}
	
	public void setMinAmountToPrint(double minAmountToPrint) {
		this.minAmountToPrint = minAmountToPrint;
	}
	
	public String getDocumentNameForInvoice() {
		return documentNameForInvoice == null ? "" : documentNameForInvoice;
	}
	
	public void setDocumentNameForInvoice(String documentNameForInvoice) {
		this.documentNameForInvoice = documentNameForInvoice;
	}
	
	public String getDocumentNameForSubtotal() {
		return documentNameForSubtotal == null? "" : documentNameForSubtotal;
	}
	
	public void setDocumentNameForSubtotal(String documentNameForSubtotal) {
		this.documentNameForSubtotal = documentNameForSubtotal;
	}
	
	public String getDocumentNameForInvitation() {
		return documentNameForInvitation == null? "" : documentNameForInvitation;
	}
	
	public void setDocumentNameForInvitation(String documentNameForInvitation) {
		this.documentNameForInvitation = documentNameForInvitation;
	}

	public String getDocumentNameForPurchases() {
		return documentNameForPurchases == null? "" : documentNameForPurchases;
	}
	
	public void setDocumentNameForPurchases(String documentNameForPurchases) {
		this.documentNameForPurchases = documentNameForPurchases;
	}

	public String getDocumentName() {
		return documentName == null ? "" : documentName;
	}

	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}
	
	/**
	 * Creates an empty ServiceCharge the first time it is called and returns that same object
	 * afterwards. decodeParameters writes every service charge field through here, so the object
	 * exists before any field is set.
	 */
	public ServiceCharge getServiceCharge() {
		if (serviceCharge == null)
			serviceCharge = new ServiceCharge();
		
		return serviceCharge;
	}
	
	/**
	 * Reads the field directly and does not create the object. It returns false until
	 * getServiceCharge has created one and its isEnabled has been set, for example by a
	 * USE_SERVICECHARGE (70) record.
	 */
	public boolean isServiceChargeEnabled() {
		return serviceCharge != null && serviceCharge.isEnabled;
	}

	/**
	 * Copies each record's value into the field chosen by its configurationId, picking
	 * booleanValue, decimalValue, intValue or stringValue to suit that field. A null or empty list
	 * changes nothing, and ids with no case are skipped. When an id appears twice, the later
	 * record wins. Fields without a record keep their previous value, so on a fresh object the
	 * constructor defaults stay in place.
	 */
	public void decodeParameters(List<SystemParameterRecord> parameters) {
		if (parameters != null && parameters.size() > 0) {
			for (SystemParameterRecord parameter : parameters)
				switch (parameter.configurationId) {
					case PosTypeParam.USE_TIP: 
						this.useTip = parameter.booleanValue; 
						break;
						
					case PosTypeParam.APPLY_AUTO_TIP: 
						this.applyAutoTip = parameter.booleanValue; 
						break;
						
					case PosTypeParam.TIP_AUTO_PERCENTAGE: 
						this.tipPercentage = parameter.decimalValue; 
						break;
						
					case PosTypeParam.SUGGESTED_TIP_PERCENTAGE_1: 
						this.suggestedTipPercentage1 = parameter.decimalValue; 
						break;
						
					case PosTypeParam.SUGGESTED_TIP_PERCENTAGE_2: 
						this.suggestedTipPercentage2 = parameter.decimalValue; 
						break;
						
					case PosTypeParam.SUGGESTED_TIP_PERCENTAGE_3: 
						this.suggestedTipPercentage3 = parameter.decimalValue; 
						break;

					case PosTypeParam.PRINT_SUGGESTED_TIPS_SUBTOTAL: 
						this.printSuggestedTipsSubtotal = parameter.booleanValue; 
						break;
						
					case PosTypeParam.ACCEPT_ADDITIONAL_TIPS: 
						this.acceptAdditionalTips = parameter.booleanValue; 
						break;						
						
					// Service charge ids 70 to 75 all go through getServiceCharge, so the first of
					// them in the list creates the object.
					case PosTypeParam.USE_SERVICECHARGE: 
						this.getServiceCharge().isEnabled = parameter.booleanValue; 
						break;
						
					case PosTypeParam.SERVICECHARGE_PERCENTAGE1: 
						this.getServiceCharge().percentage1 = parameter.decimalValue; 
						break;
	
					case PosTypeParam.SERVICECHARGE_PERCENTAGE2: 
						this.getServiceCharge().percentage2 = parameter.decimalValue; 
						break;
						
					// Uses intValue because PosTypeParam types the cover count as INTEGER, unlike
					// the two percentages before it, which are DECIMAL.
					case PosTypeParam.SERVICECHARGE_COVERCOUNT:
						this.getServiceCharge().coverCountForPercentage2 = parameter.intValue; 
						break;
						
					case PosTypeParam.SERVICECHARGE_BEFORE_DISCOUNTS: 
						this.getServiceCharge().applyBeforeDiscount = parameter.booleanValue; 
						break;						
						
					case PosTypeParam.SERVICECHARGE_TAX: 
						this.getServiceCharge().taxId = parameter.intValue; 
						break;						
					
					case PosTypeParam.USE_ROOM_SCREEN: 
						this.useRoomScreen = parameter.booleanValue; 
						break;

					// Writes the private field directly; readers still see it only through
					// useRoomScreenAsMain(), combined with useRoomScreen.
					case PosTypeParam.USE_ROOM_AS_MAIN: 
						this.useRoomScreenAsMain = parameter.booleanValue; 
						break;
						
					case PosTypeParam.USE_SCHEDULE_AS_MAIN: 
						this.useScheduleScreenAsMain = parameter.booleanValue; 
						break;
						
					case PosTypeParam.ASK_FOR_COVERS: 
						this.askForCovers = parameter.booleanValue; 
						break;
						
					case PosTypeParam.LOCK_SALES_BY_SELLER: 
						this.lockSalesBySeller = parameter.booleanValue; 
						break;
						
					case PosTypeParam.TOTALIZATION_LOCKED:
						this.totalizationLocked = parameter.booleanValue; 
						break;						

					case PosTypeParam.DISCOUNT_AFTER_TAXES: 
						this.applyDiscountAfterTaxes = parameter.booleanValue; 
						break;	
						
					case PosTypeParam.CUSTOMER_PAYS_DISCOUNT_TAXES: 
						this.customerPayDiscountTaxes = parameter.booleanValue; 
						break;	

					case PosTypeParam.USE_LEFT_ZEROS_IN_RECEIPT_NUMBER: 
						this.useLeftZerosInReceiptNumber = parameter.booleanValue; 
						break;	
						
					case PosTypeParam.DIGIT_COUNT_IN_RECEIPT_NUMBER: 
						this.digitCountInReceiptNumber = parameter.intValue; 
						break;						
						
					// This record's string becomes documentName, which getDocumentName returns as
					// "" when it is null.
					case PosTypeParam.RECEIPT_DESCRIPTION: 
						this.documentName = parameter.stringValue; 
						break;						
						
					case PosTypeParam.SHOW_WARNING_WHEN_FEW_NUMBERS_LEFT: 
						this.showWarningWhenFewNumbersLeft = parameter.booleanValue; 
						break;	
						
					case PosTypeParam.NUMBERS_LEFT_BEFORE_WARNING: 
						this.numbersLeftBeforeWarning = parameter.intValue; 
						break;		
						
					case PosTypeParam.PRINT_TOTAL_CASH: 
						this.printTotalCash = parameter.booleanValue; 
						break;		
						
					case PosTypeParam.SHOW_WARNING_WHEN_FEW_DAYS_LEFT: 
						this.showWarningWhenFewDaysLeft = parameter.booleanValue; 
						break;	
						
					case PosTypeParam.DAYS_LEFT_BEFORE_WARNING: 
						this.daysLeftBeforeWarning = parameter.intValue; 
						break;	
						
					case PosTypeParam.NO_PRINT_SERIE: 
						this.useNoPrintSerie = parameter.booleanValue; 
						break;
						
					case PosTypeParam.ALLOW_CASHCOUNT_WITH_SALESONHOLD: 
						this.allowCashCountWithSalesOnHold = parameter.booleanValue; 
						break;
						
					case PosTypeParam.PRINT_COMMENTS: 
						this.printComments = parameter.booleanValue; 
						break;
						
					case PosTypeParam.PRINT_TIMECLOCK_CONTROL_RECEIPT: 
						this.printControlPresenceReceipt = parameter.booleanValue; 
						break;
						
					case PosTypeParam.FILTER_DISHES_BY_PRICELIST: 
						this.filterDishesByPriceList = parameter.booleanValue; 
						break;
						
					case PosTypeParam.USE_INACTIVITY_TIMEOUT: 
						this.useInactivityTimeOut = parameter.booleanValue; 
						break;
					
					case PosTypeParam.INACTIVITY_TIMEOUT_DURATION: 
						this.inactivityDuration = parameter.intValue; 
						break;
						
					case PosTypeParam.LOGOUT_AFTER_TOTAL: 
						this.logoutAfterTotal = parameter.booleanValue; 
						break;
						
					case PosTypeParam.PRINT_KITCHEN_LINES_ON_MARCH_ORDER: 
						this.printKitchenLinesOnMarchOrder = parameter.booleanValue; 
						break;
						
					// Goes through the setter; getMinAmountToPrint later returns the value as a
					// BigDecimal.
					case PosTypeParam.MIN_AMOUNT_TO_PRINT:
						this.setMinAmountToPrint(parameter.decimalValue);
						break;						

					case PosTypeParam.ROUND_TOTAL:
						this.roundTotal = parameter.intValue;
						break;
					
					// The document name setters store the string as is, null included; the getters
					// turn null into "".
					case PosTypeParam.DOCUMENT_NAME_FOR_RETURN:
						this.setDocumentNameForReturn(parameter.stringValue);
						break;

					case PosTypeParam.DOCUMENT_NAME_FOR_SALE:
						this.setDocumentNameForSale(parameter.stringValue);
						break;

					case PosTypeParam.DOCUMENT_NAME_FOR_NO_PRINTED_DOCUMENTS:
						this.setDocumentNameForNoPrintedDocuments(parameter.stringValue);
						break;

					case PosTypeParam.DOCUMENT_NAME_FOR_INVOICE:
						this.setDocumentNameForInvoice(parameter.stringValue);
						break;
						
					case PosTypeParam.DOCUMENT_NAME_FOR_SUBTOTAL:
						this.setDocumentNameForSubtotal(parameter.stringValue);
						break;
						
					case PosTypeParam.DOCUMENT_NAME_FOR_INVITATION:
						this.setDocumentNameForInvitation(parameter.stringValue);
						break;
						
					case PosTypeParam.DOCUMENT_NAME_FOR_PURCHASE:
						this.setDocumentNameForPurchases(parameter.stringValue);
						break;	
				}
		}
		
	}

}
