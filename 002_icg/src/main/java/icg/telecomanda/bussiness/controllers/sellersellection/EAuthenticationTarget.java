/*
 * Enumerates the authentication targets; NoSpecified is declared first, so its ordinal is zero.
 */
package icg.telecomanda.bussiness.controllers.sellersellection;

public enum EAuthenticationTarget {
	
	NoSpecified,
	EnterProgram,
	ExitProgram,
	CheckIn,
	CheckOut;
	
}
