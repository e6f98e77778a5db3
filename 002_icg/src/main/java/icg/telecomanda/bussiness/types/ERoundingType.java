/*
 * Lists the rounding modes for an account's final total. The numbering stored outside this enum
 * does not follow the declaration order.
 */
package icg.telecomanda.bussiness.types;

public enum ERoundingType
{
    sin_redondeo,	// no rounding
    sin_decimales, 	// do not use decimals for account final result
    acabar_0_5, 	// finish on 0 and 5 for account final result
    cada_05, 		// every 0.5 for account final result
    cada_010, 		// every 0.10 and finish on 0 for account final result
    cada_025, 		// every 0.25 for account final result
    cada_5, 		// every 5 for account final result
    cada_10, 		// every 10 for account final result
    cada_25, 		// every 25 for account final result
    cada_50, 		// every 50 for account final result
    cada_100;		// every 100 for account final result
	
	/**
	 * Converts a stored code into a mode. For example, 1 gives acabar_0_5, 4 gives sin_decimales
	 * and 10 gives cada_010. A code of 0, a negative code, or any code above 10 falls back to
	 * sin_redondeo.
	 */
	public static ERoundingType fromInteger(int intValue)
	{
		switch(intValue)
		{
			case 1:
				return acabar_0_5;
			case 2:
				return cada_025;
			case 3:
				return cada_05;
			case 4:
				return sin_decimales;
			case 5:
				return cada_10;
			case 6:
				return cada_25;
			case 7:
				return cada_50;
			case 8:
				return cada_100;
			case 9:
				return cada_5;
			case 10:
				return cada_010;
		}
		
		return sin_redondeo;
	}
}
