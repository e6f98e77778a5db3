/*
 * Maps a terminal vendor string, compared in lower case against one fixed name, to fixed USB
 * vendor and product ids, with -1 for any other vendor, and holds a UsbDevice paired with a name.
 */
package eu.quamera.baxi.io.shelf;

import android.hardware.usb.UsbDevice;

public class USBDeviceShelf {

  private UsbDevice device;
  private String deviceName;
  /**
   * Constants
   * */
  private static final int ingenicoVendorId = 0x079B;
  private static final int ingenicoProductId = 0x0028;

  private static final String INGENICO = "ingenico";

  public USBDeviceShelf(UsbDevice device,String deviceName ) {
    this.device = device;
    this.deviceName = deviceName;
  }

  /**
   * Returns a short; callers that store it in an int still see -1 for an unknown vendor.
   */
  public static short getVendorId(String terminalVendor) {
    if(terminalVendor.toLowerCase().equals(INGENICO)) {
      return ingenicoVendorId;
    }
    else {
      return -1;
    }
  }

  public static short getProductId(String terminalVendor) {
    if(terminalVendor.toLowerCase().equals(INGENICO)) {
      return ingenicoProductId;
    }
    else {
      return -1;
    }
  }

  public UsbDevice getDevice() {
    return this.device;
  }
  public String getDeviceName() { return deviceName; }

  public void setDevice(UsbDevice device) {
    this.device = device;
  }

  /**
   * Compares the vendor id only, so any product carrying that vendor id counts.
   */
  public static boolean isIngenicoDevice(UsbDevice device){
    if(device.getVendorId() == ingenicoVendorId){
      return true;
    }else {
      return false;
    }
  }

}
