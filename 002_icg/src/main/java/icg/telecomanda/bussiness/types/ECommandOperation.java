/*
 * Seven constants with no fields or methods; values() returns them in declaration order.
 */
package icg.telecomanda.bussiness.types;

public enum ECommandOperation 
{
	MARCHARORDEN,
	SERVIRIMPRIMIENDO,
	SERVIRNOIMPRIMIENDO,
	NOTA,
	SUBTOTAL,
	TOTAL, 
	SUBTOTALN
}
