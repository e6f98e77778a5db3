/*
 * Three plain constants; ordinals run 0 to 2 in declared order.
 */
package icg.telecomanda.bussiness.types;

public enum TPax
{
	tAdulto,
	tNen,
	tBebe
}
