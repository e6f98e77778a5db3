/*
 * Integer codes for groups of imported data, numbered 1 to 23 with 12 left unassigned, so a new
 * group should take a value not already used.
 */
package icg.tpv.entities.cloud;

public class GroupImportCodes {
	public static final int CONFIG = 1;
	public static final int DEVICES = 2;
	public static final int CURRENCIES = 3;
	public static final int TAXES = 4;
	public static final int PAYMENT_MEANS = 5;
	public static final int DISCOUNT_REASONS = 6;	
	public static final int RETURN_REASONS = 7;
	public static final int PRODUCTS = 8;	
	public static final int SHIFTS = 9;
	public static final int ROOMS = 10;
	public static final int KITCHEN_PRINT = 11;
	
	public static final int SELLERS = 13;
	public static final int KITCHEN_ORDERS = 14;
	public static final int SERVICE_TYPES = 15;
	public static final int DOCUMENT_DESIGNS = 16;
	public static final int CUSTOMER_SCREENS = 17;
	public static final int SELLER_GROUPS = 18;
	public static final int CUSTOMERS = 19;
	public static final int PROVIDERS = 20;
	public static final int UNAVAILABLE_PRODUCTS = 21;
	/**
	 * Same name as GroupExportCodes.SERVICES but a different value (22 versus 12), so the
	 * constants of the two classes must not be swapped.
	 */
	public static final int SERVICES = 22;
	public static final int MEASURES = 23;
}
