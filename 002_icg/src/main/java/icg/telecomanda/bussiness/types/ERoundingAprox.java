/*
 * Lists how an amount is brought onto a rounding step of a payment mean: down (defecto), up
 * (exceso), or to the nearest step, with the midpoint going down (prox_inferior) or up
 * (prox_superior).
 */
package icg.telecomanda.bussiness.types;

public enum ERoundingAprox
{
    defecto,		// down to the step below
    exceso,			// up to the step above
    prox_inferior,	// to the nearest step, the midpoint going down
    prox_superior;	// to the nearest step, the midpoint going up

	/**
	 * Converts the server's code (0 to 3, in declaration order) into a mode. Any other code falls
	 * back to defecto.
	 */
	public static ERoundingAprox fromInteger(int intValue)
	{
		if (intValue > 0 && intValue < values().length)
			return values()[intValue];

		return defecto;
	}
}
