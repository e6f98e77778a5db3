/*
 * Three plain constants; valueOf with any other name throws IllegalArgumentException.
 */
package icg.telecomanda.bussiness.types;

public enum TMessage
{
	TERROR,
	TINFORMATION,
	TCONFIRMATION
}
