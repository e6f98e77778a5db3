package icg.tpv.entities.document;

import icg.tpv.entities.BaseEntity;

import java.util.Date;

/**
 * Document type settings: customer, line and amount rules, plus the numbering series and
 * resolution data used when a sale is totalized.
 */
public class DocumentType extends BaseEntity{
	private static final long serialVersionUID = 1867850459621517460L;
	
	//Document Types
	public static final int ID_TICKET = 1;
	public static final int ID_INVOICE = 2;
	public static final int ID_TICKET_VOID = 3;
	public static final int ID_INVOICE_VOID = 4;
	public static final int ID_PURCHASE = 5;
	public static final int ID_INVITATION = 7;
	public static final int ID_TICKET_NOT_PRINTED = 6;
	public static final int ID_SUBTOTAL = 22;

	public int documentTypeId; //Identifier 
	public String name; //Name
	public int posId;
	public boolean isSelectable;
	public int kind; //kind of document
	public int orderOfApplication;
	
	public int returnDocType; //doc type for return invoice
	public int negativeAdjustDocType; //doc type for negative adjust document
	public int positiveAdjustDocType; //doc type for positive adjust document
	
	public static final int CUSTOMER_NEEDED = 1;
	public static final int CUSTOMER_FORBIDDEN = 2;
	public static final int CUSTOMER_NEEDED_WITH_BILL_REGIME = 3;

	public static final int ALL_LINES_POSITIVE = 1;
	public static final int ALL_LINES_NEGATIVE = 2;

	public static final int AMOUNT_POSITIVE = 1;
	public static final int AMOUNT_NEGATIVE = 2;
	public static final int AMOUNT_BOUNDED = 3;
	
	public static final int NO_CUSTOMER_CONDITIONS = 0;
	public static final int NO_LINE_CONDITIONS = 0;	
	public static final int NO_AMOUNT_CONDITIONS = 0;

	public int customerConditions; //1 - customer needed, 2 - customer forbidden, 3 - customer needed with bill regime, 0 - no conditions
	public int lineConditions; //1 - all lines should be positive, 2 - all lines should be negative, 0 - no conditions
	public int amountConditions; //1 - amount should be positive, 2 - amount should be negative, 3 - amount should be bounded between minAmount and maxAmount, 0 - no conditions

	public double minAmount; //minimum amount of the sale to apply the document type
	public double maxAmount; //maximum amount of the sale to apply the document type
	
	public boolean useResolutionNumber; //true if the document can use a resolution number
	public String resolutionNumber; //the resolution number assigned (only if useResolutionNumber = true)
	public Date resolutionDate; //the date of activation of the resolution (only if useResolutionNumber = true)
	public Date expirationDate; //the date of expiration of the resolution (only if useResolutionNumber = true)
	public String serie; //the serie string to print (for example, 'A')
	public int minNumber = 0; //the first valid number of the series
	public int maxNumber = 0; //the last valid number of the series
	public int billRegimeId; //the bill regime for this document type

	public boolean isCustomerNeeded() {
		return customerConditions == CUSTOMER_NEEDED;
	}

	/**
	 * A minNumber of zero or less means no lower bound, so numbering starts at 1.
	 */
	public int getFirstNumber() {
		if (minNumber > 0)
			return minNumber;
		else
			return 1;
	}

	/**
	 * A maxNumber of zero or less means the series has no upper limit, so this is then always
	 * false. With maxNumber 100, number 101 is out of range but 100 is not.
	 */
	public boolean isNumberOutOfUpperRange(int number) {
		return maxNumber > 0 && maxNumber < number;
	}

	/**
	 * With maxNumber 100 and numberRange 10, number 90 or above counts as close to the end; never
	 * true when maxNumber is zero or less.
	 */
	public boolean isNumberCloseToUpperRange(int number, int numberRange) {
		return maxNumber > 0 && number + numberRange >= maxNumber;
	}
}
