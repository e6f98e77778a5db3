/*
 * Integer codes naming each kind of data that can be exported, from sales and customers to prices
 * and cash movements. Each value is distinct and they run from 1 to 21. OLD_PRODUCTS and PRODUCTS
 * are separate codes, so callers must pick the one they mean.
 */
package icg.tpv.entities.fileExport;

public class ExportEntityCodes {

	public final static int SALES = 1;
	public final static int CUSTOMERS = 2;
	public final static int OLD_PRODUCTS = 3;
	public final static int CASHCOUNTS = 4;
	public final static int CUSTOM = 5;
	public final static int PROVIDERS = 6;
	public final static int SELLERS = 7;
	public final static int SELLER_PROFILES = 8;
	public final static int POS_TYPES = 9;
	public final static int CURRENCIES = 10;
	public final static int TAXES = 11;
	public final static int PAYMENT_MEANS = 12;
	public final static int DISCOUNT_REASONS = 13;	
	public final static int PRODUCTS = 14;
	public final static int PRODUCT_IMAGES = 15;
	public final static int FAMILIES = 16;
	public final static int MENUS = 17;
	public final static int MODIFIERS = 18;
	public final static int PRICES = 19;
	public final static int SIMPLE_PRODUCTS = 20;
	public final static int CASH_MOVEMENTS = 21;
}
