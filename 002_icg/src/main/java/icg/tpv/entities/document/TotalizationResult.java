/*
 * Outcome of totalizing a sale: a result code from OK (1) to LINES_WITH_UNITS_TO_ZERO (17), the
 * document type involved, and a count of numbers to assign.
 */
package icg.tpv.entities.document;

public class TotalizationResult {
	public static final int OK = 1;
	public static final int UNEXPECTED_EXCEPTION = 2;
	public static final int NO_DOCUMENT_TYPE_FOUND = 3;
	public static final int CUSTOMER_NEEDED = 4;;
	public static final int CUSTOMER_FORBIDDEN = 5;;
	public static final int WRONG_BILL_REGIME = 6;;
	public static final int NEGATIVE_AMOUNT_FORBIDDEN = 7;;
	public static final int POSITIVE_AMOUNT_FORBIDDEN = 8;;
	public static final int AMOUNT_OUT_OF_RANGE = 9;;
	public static final int NEGATIVE_LINE_FORBIDDEN = 10;;
	public static final int POSITIVE_LINE_FORBIDDEN = 11;;
	public static final int MISSING_DOCUMENT_NUMBER = 12;;
	public static final int CUSTOMER_NOT_LOADED = 13;;
	public static final int ALREADY_TOTALIZED = 14;;
	public static final int MISSING_SERIE = 15;;
	public static final int MISSING_RESOLUTION_NUMBER = 16;;
	public static final int LINES_WITH_UNITS_TO_ZERO = 17;;
	
	public int result;
	/**
	 * -1 means no count; any value of 0 or more marks the number range as close to its end.
	 */
	public int numbersToAssign = -1;
	public DocumentType documentType;
	
	public TotalizationResult() {}
	
	public TotalizationResult(int result) {
		this.result = result;
	}
	
	/**
	 * For example 5 gives true, while the default -1 gives false.
	 */
	public boolean isRangeOfNumbersCloseToEnd() {
		return numbersToAssign >= 0;
	}
}
