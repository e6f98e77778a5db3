/*
 * Lists the CashDro device kinds and maps numeric device codes to them.
 */
package icg.tpv.entities.cashdro;

/**
 * Enumerado con los cajetines disponibles en el CashDro
 *
 */
public enum ECashdroDevice {

	VALIDATOR,
	COIN_BOX,
	BILL_BOX;
	
	/**
	 * Codes 1 to 3 map in declaration order; any other code returns null.
	 */
	public static ECashdroDevice loadFromCode(int code) {

		ECashdroDevice device = null;
		
		switch (code) {
			case 1 : device = ECashdroDevice.VALIDATOR; break;
			case 2 : device = ECashdroDevice.COIN_BOX; break;
			case 3 : device = ECashdroDevice.BILL_BOX; break;
		}
		return device;
	}
}
