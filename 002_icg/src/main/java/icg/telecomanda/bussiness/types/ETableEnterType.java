/*
 * Two plain constants, closed with a trailing semicolon but no further body.
 */
package icg.telecomanda.bussiness.types;

public enum ETableEnterType
{
	TETableSelected,
	TEAutoMode;
}
