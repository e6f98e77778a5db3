/*
 * Integer codes, distinct from 1 to 15, naming the entity kinds that can carry an external
 * mapping. They overlap numerically with ExportEntityCodes, so a code only has meaning alongside
 * its class.
 */
package icg.tpv.entities.fileExport;

public class ExternalMappingCodes {
	public final static int FAMILY = 1;
	public final static int PRODUCT = 2;
	public final static int PRODUCT_SIZE = 3;
	public final static int MENU_ORDER = 4;
	public final static int MODIFIERS_GROUP = 5;
	public final static int PRICE_LIST = 6;
	public final static int CUSTOMER = 7;
	public final static int PROVIDER = 8;
	public final static int SELLER = 9;
	public final static int SELLER_PROFILE = 10;
	public final static int POS_TYPE = 11;
	public final static int CURRENCY = 12;
	public final static int TAX = 13;
	public final static int PAYMENT_MEAN = 14;
	public final static int DISCOUNT_REASON = 15;
}
