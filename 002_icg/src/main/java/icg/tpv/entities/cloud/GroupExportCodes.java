/*
 * Integer codes for groups of exported data; the values are not contiguous, and SERVICES here is
 * 12 whereas GroupImportCodes uses 22 for its SERVICES.
 */
package icg.tpv.entities.cloud;

public class GroupExportCodes {
	public static final int TIMECLOCKS = 1;
	public static final int SALES = 2;

	public static final int PURCHASES = 4;

	
	public static final int CASHINS = 6;
	public static final int CASHOUTS = 7;
	public static final int CASHCOUNTS = 8;
	public static final int INVENTORIES = 9;
	public static final int LOG = 10;
	public static final int CASHDRAWER_CTRL = 11;
	public static final int SERVICES = 12;
	public static final int DELETED_SERVICES = 13;
	public static final int ACTIONAUDIT = 14;
	public static final int PRINTAUDIT = 15;
	public static final int SUBTOTALS = 16;
}
