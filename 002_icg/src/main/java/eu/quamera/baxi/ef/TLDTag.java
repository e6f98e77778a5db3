/*
 * Holds named tag identifiers as public constants, one four-byte array per field, so that code
 * elsewhere can refer to each tag by name instead of by its raw bytes.
 */
package eu.quamera.baxi.ef;

public class TLDTag {

	/**
	 * Each tag is an array, so == only tests whether two references are the same object; matching
	 * a received tag against one of these constants needs an element-wise check, such as
	 * Arrays.equals.
	 */
	public static final byte[] CardInsertedStatus = {0x31, 0x30, 0x31, 0x33};
	public static final byte[] ITUStatusInfo = {0x31, 0x30, 0x30, 0x31};
	public static final byte[] VAS = {0x32, 0x30, 0x30, 0x30};
	public static final byte[] PspVasId = {0x32, 0x30, 0x30, 0x38};
	public static final byte[] PspCommand = {0x32, 0x30, 0x30, 0x32};
	public static final byte[] CustomerID = {0x32, 0x30, 0x30, 0x31};
	public static final byte[] StatusCode = {0x32, 0x30, 0x30, 0x33};
	public static final byte[] InformationField1 = {0x32, 0x30, 0x30, 0x36};
	public static final byte[] CardValidation = {0x32, 0x30, 0x31, 0x35};
	public static final byte[] ICC = {0x33, 0x30, 0x30, 0x30};
	public static final byte[] PAN = {0x33, 0x30, 0x30, 0x31};
	public static final byte[] IssuerId = {0x33, 0x30, 0x30, 0x32};
	public static final byte[] CountryCode = {0x33, 0x30, 0x30, 0x33};
	public static final byte[] CardRestrictions = {0x33, 0x30, 0x30, 0x34};
	public static final byte[] CardFee = {0x33, 0x30, 0x30, 0x35};
	public static final byte[] Track2 = {0x33, 0x30, 0x30, 0x39};
	public static final byte[] TCC = {0x33, 0x30, 0x31, 0x31};
	public static final byte[] BankAgent = {0x33, 0x30, 0x31, 0x32};
	public static final byte[] ReportDataHeader = {0x34, 0x30, 0x30, 0x30};
	public static final byte[] ReconciliationData = {0x34, 0x30, 0x30, 0x31};
	public static final byte[] ZReportData = {0x34, 0x30, 0x30, 0x33};
	public static final byte[] InformationField2 = {0x32, 0x30, 0x30, 0x37};
	public static final byte[] RecurringToken = {0x33, 0x30, 0x33, 0x37};
	public static final byte[] INFO = {0x34, 0x30, 0x30, 0x34};
	public static final byte[] TerminalSwcVersion = {0x31, 0x30, 0x30, 0x35};
	
}
