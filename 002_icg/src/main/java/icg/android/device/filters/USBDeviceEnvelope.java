/*
 * Plain holder for a listed USB device's display name and ids.
 */
package icg.android.device.filters;

public class USBDeviceEnvelope{
	
	public String name;
	public int vendorId;
	public int productId;
}
