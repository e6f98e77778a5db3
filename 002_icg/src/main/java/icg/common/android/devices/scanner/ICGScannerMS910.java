/*
 * Bluetooth scanner that adds no behaviour, passing its device address to the base class.
 */
package icg.common.android.devices.scanner;

public class ICGScannerMS910 extends ICGScannerBluetooth {

	public ICGScannerMS910(String address) {
		super(address);
	}
	
}
