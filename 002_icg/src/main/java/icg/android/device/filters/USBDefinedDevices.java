/*
 * Vendor and product ids that USBDeviceFilter accepts for a vendor-specific printer.
 */
package icg.android.device.filters;

public class USBDefinedDevices {
	
	//Epson
	public static int VENDOR_ID_EPSON = 1208;
	public static int PRODUCT_ID_RECEIPT_PRINTER = 514;
	
}
