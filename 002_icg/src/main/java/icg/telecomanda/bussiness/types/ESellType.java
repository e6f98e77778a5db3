/*
 * Four plain constants; none holds extra data or behavior beyond its name.
 */
package icg.telecomanda.bussiness.types;

public enum ESellType
{
	BARRA,
	MESA,
	DIRECTA,
	DELIVERY
}
