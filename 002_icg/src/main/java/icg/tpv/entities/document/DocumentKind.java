/*
 * Integer codes for document kinds, from sales and purchases to reservations, labels and
 * subtotals; no constant has the value 2 or 4.
 */
package icg.tpv.entities.document;

public class DocumentKind
{
	public final static int SALE = 1;
	public final static int PURCHASE = 3; 
	public final static int INVENTORY = 5;
	public final static int CASHIN = 6; 
	public final static int CASHOUT = 7;
	public final static int DEPOSIT = 8;
	public final static int SALE_INVOICE = 9;
	
	public final static int SALE_DELIVERY_NOTE = 10;
	public final static int PURCHASE_DELIVERY_NOTE = 11;
	public final static int DELIVERY_RESERVATION = 12;
	public final static int TAKEAWAY_RESERVATION = 13;
	public final static int DINEIN_RESERVATION = 14;
	public final static int LABELS_LIST = 15;
	public final static int SUBTOTAL = 16;
}
