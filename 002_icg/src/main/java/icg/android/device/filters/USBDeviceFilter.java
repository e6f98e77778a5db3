/*
 * Lists attached USB devices that match a requested USB class code and reports whether a known
 * fingerprint scanner is attached. Devices whose class is defined per interface are judged by
 * their first interface only. Devices that declare the class directly match at device level.
 * Devices or interfaces marked vendor-specific go through a small whitelist of vendor and product
 * ids. Listed devices are named "USB " plus the last segment of their device path, or get a fixed
 * name when the whitelist recognizes them.
 */
package icg.android.device.filters;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class USBDeviceFilter{
	
	public static List<USBDeviceEnvelope> getDevicesNamesList(Activity act, int usbDeviceConstant){
		List<USBDeviceEnvelope> usbDevices = new ArrayList<USBDeviceEnvelope>();
		UsbManager usbManager = (UsbManager) act.getSystemService(Context.USB_SERVICE);
        
		if(usbManager != null){
			Map<String, UsbDevice> devicesMap = usbManager.getDeviceList();
			// The result follows the UsbManager map's iteration order, not a sorted order.
			for(String key: devicesMap.keySet()){
				UsbDevice dev = devicesMap.get(key);
				//Another two levels interface system found in some devices.
				if(dev.getDeviceClass() == UsbConstants.USB_CLASS_PER_INTERFACE && dev.getInterfaceCount() > 0){
					UsbInterface usbInf = dev.getInterface(0);
					if(usbInf.getInterfaceClass() == usbDeviceConstant){
						String devName = "USB "+dev.getDeviceName().replaceAll("^.*/", "");
						int vendorId = dev.getVendorId(); 
						int productId = dev.getProductId();
						//The filter apply at this level.
						usbDevices.add(generateEnvelope(devName, vendorId, productId));
					} else if(usbInf.getInterfaceClass() == UsbConstants.USB_CLASS_VENDOR_SPEC){//for unknown devices
						//For apply some filter
						USBDeviceEnvelope envelope = filterSpecificDevices(dev, usbDeviceConstant);
						if(envelope != null){
							usbDevices.add(envelope);
						}
					}
				} else if(dev.getDeviceClass() == usbDeviceConstant){
					//The filter apply at this level.
					String name = "USB "+dev.getDeviceName().replaceAll("^.*/", "");
					int vendorId = dev.getVendorId(); 
					int productId = dev.getProductId();
					
					usbDevices.add(generateEnvelope(name, vendorId, productId));
				} else if(dev.getDeviceClass() == UsbConstants.USB_CLASS_VENDOR_SPEC){//for unknown devices
					//For apply some filter
					USBDeviceEnvelope envelope = filterSpecificDevices(dev, usbDeviceConstant);
					if(envelope != null){
						usbDevices.add(envelope);
					}
				}
			}
		}
		return usbDevices;
	}
	
	/*
	 * Generate special envelope for some unknown devices.
	 */
	private static USBDeviceEnvelope filterSpecificDevices(UsbDevice dev, int usbClass){
		USBDeviceEnvelope envelope = null;
		// Only the printer class has a whitelist. For any other class this returns null, and
		// vendor-specific devices are left out of the list.
		switch(usbClass){
			case UsbConstants.USB_CLASS_PRINTER:
				// Both ids must match USBDefinedDevices for the device to be listed under the
				// fixed receipt-printer name.
				if(dev.getVendorId() == USBDefinedDevices.VENDOR_ID_EPSON && dev.getProductId() == USBDefinedDevices.PRODUCT_ID_RECEIPT_PRINTER){
					envelope = generateEnvelope("EPSON Receipt printer", dev.getVendorId(), dev.getProductId());
				}
				break;
		}
		return envelope;
	}
	
	private static USBDeviceEnvelope generateEnvelope(String devName, int vendorId, int productId){
		USBDeviceEnvelope envelope = new USBDeviceEnvelope();
		envelope.name = devName;
		envelope.vendorId = vendorId;
		envelope.productId = productId;
		return envelope;
	}

	/**
	 * True when an attached USB device has one of the given vendor ids with its product id.
	 */
	public static boolean isFingerprintScannerConnected(Context context, Map<Integer, Integer> scannersIds){
		UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		if(usbManager != null && usbManager.getDeviceList() != null){
			for(UsbDevice dev: usbManager.getDeviceList().values()){
				// The map is keyed by vendor id with one product id each. A vendor absent from the
				// map yields null and is skipped, and the Integer is unboxed to compare it with
				// the device's product id.
				Integer productId = scannersIds.get(dev.getVendorId());
				if(productId != null && productId == dev.getProductId())
					return true;
			}
		}
		return false;
	}
}
