/*
 * Finds a USB device by its configured device name, opens it through a USBCommunicator, and passes
 * writes and closes on to that communicator while reporting problems to the USBIOListener. The
 * constructor resolves vendor and product ids from USBDeviceShelf, and open refuses to search when
 * either is -1. A successful match registers a detach receiver on the given context; it closes the
 * communicator when that device is unplugged, and close unregisters it. Until open has created a
 * communicator, isOpen returns false and sendMessage and close only report that no connection
 * exists.
 */
package eu.quamera.baxi.io;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import eu.quamera.baxi.io.shelf.USBDeviceShelf;

import java.util.HashMap;
import java.util.Iterator;

public class UsbWrapper {

    public static final String TAG = "USBWrapper";

    /**
     * Set by findTerminal when a name match with permission is found, and null before that;
     * isOpen, close and sendMessage each branch on null first.
     */
    private USBCommunicator communicator = null;

    private final Context                 mApplicationContext;
    private final int                     vendorId;
    private final int                     productId;
    private final UsbManager              usbManager;
    private UsbDeviceConnection           conn;
    private String                        usbDeviceName;
    private USBIOListener                 uSBIOListener;
    /**
     * Keeps registration and unregistration to one each per pairing; Android's unregisterReceiver
     * throws IllegalArgumentException for a receiver that is not registered.
     */
    private boolean                       isUsbDeviceDetachedReceiverRegistered = false;

    /**
     * Class constructor
     * @param parentActivity    Used for registering the USB detach receiver
     * @param USBIOListener     Used for responses from lower layers
     * @param terminalVendor    Is needed for getting VendorID and ProductID
     * @param deviceName        Name of the USB device to open
     */
    public UsbWrapper(
            Context parentActivity,
            USBIOListener USBIOListener,
            String terminalVendor,
            String deviceName) {

        mApplicationContext = parentActivity;


        // Create a UsbManager
        usbManager = (UsbManager) mApplicationContext.getSystemService(Context.USB_SERVICE);
        usbDeviceName = deviceName;
        uSBIOListener = USBIOListener;
        // Both ids come from the vendor string, so an unrecognised vendor gives -1 for each, which
        // open later rejects. The string must be non-null because the shelf lowercases it.
        vendorId = USBDeviceShelf.getVendorId(terminalVendor);
        productId = USBDeviceShelf.getProductId(terminalVendor);
    }

    /**
     * Opens the USB device whose name was given to the constructor.
     * The parameters are not used.
     *
     * @return  boolean based on if the connection is successful or not
     * */
    public boolean open(int portNum, int portSpeed, String portName ) {
        boolean  bReturn = false;

        // The ids only decide whether a search happens at all; findTerminal picks the device by
        // name, not by these ids.
        if( vendorId != -1 && productId != -1 ) {
            try {
                bReturn = findTerminal();
            }
            catch( Exception e ) {
                // Any exception from the search is logged and open returns false, so callers learn
                // of failure only from the return value and the log.
                uSBIOListener.sendLog(e.getMessage());
            }
        }
        else {
            uSBIOListener.sendLog("No such vendorid and/or productId defined");
        }
        return bReturn;
    }

    /**
     * Checks for Open USB device for further working
     */
    public boolean isOpen(){
        if( communicator != null ){
            return communicator.isOpen();
        }
        else {
            return false;
        }
    }

    public boolean close( boolean bUserClose ) {
        boolean  bReturn = false;

        if(communicator!= null){
            try {
                // Unregistering first means a later detach broadcast no longer reaches this
                // wrapper. The communicator stays non-null afterwards, so isOpen then depends on
                // the communicator's own state.
                setUsbDeviceDetachedReceiver(false);
                bReturn = communicator.close();
            }
            catch( Exception e ) {

                uSBIOListener.sendLog("Could not close due to:" + e.getMessage());

            }
        }
        else{
            uSBIOListener.sendLog("Close on USBWrapper when it is not open");
        }
        return bReturn;
    }

    public boolean sendMessage( byte[] ba, int iCount ) {

        boolean  bReturn = false;
        if( communicator != null ){
            try {
                bReturn = communicator.sendMessage(ba, iCount);
            }
            catch( Exception e ) {
                // Write failures go to the link layer as Write errors, unlike the failures in open
                // and close, which are only logged.
                uSBIOListener.sendErrorToLinkLayer(USBErrorReason.Write,"Could not write to USB port due to: " + e.getMessage());
            }
        }
        else {
            uSBIOListener.sendErrorToLinkLayer(USBErrorReason.Write,"could not send message to terminal since communication is not open");
        }

        return bReturn;
    }

    /**
     * Searches through all USB devices that are connected to the phone
     * Also checks the permission of the found device before establishing a connection
     * @return true if a device was found and the connection was successfully established
     */
    private boolean findTerminal() {
        boolean retValue = false;


        // The loop scans every attached device, and the first one whose name matches
        // usbDeviceName, ignoring case, ends the loop whether or not it could be opened.
        HashMap<String, UsbDevice> usbDeviceList    = usbManager.getDeviceList();
        Iterator<UsbDevice>        deviter          = usbDeviceList.values().iterator();

        try {
            while (deviter.hasNext()) {
                UsbDevice usbDevice = deviter.next();
                if (usbDevice != null && usbDevice.getDeviceName().equalsIgnoreCase(usbDeviceName) ) {

                                if (!usbManager.hasPermission(usbDevice)) {
                                    // No connection is attempted without permission; because
                                    // retValue stays false, the check after the loop also reports
                                    // DeviceNotFound, so a denied device produces two errors.
                                    uSBIOListener.sendErrorToLinkLayer(USBErrorReason.Init, "Permission is denied.");
                                } else {
                                    // The receiver is registered before opening and stays
                                    // registered until close, even if openCommunication returns
                                    // false. Each match builds a new communicator that replaces
                                    // any earlier one.
                                    setUsbDeviceDetachedReceiver(true);
                                    communicator = new USBCommunicator(uSBIOListener, usbManager);
                                    retValue = communicator.openCommunication(usbDevice);
                                }
                                break;
                            }
                        }
        }
        catch( Exception e ) {
            uSBIOListener.sendLog(e.getMessage());
            // This path returns without the DeviceNotFound report that follows the loop.
            return false;
        }

        if( !retValue ) {
            uSBIOListener.sendErrorToLinkLayer(USBErrorReason.DeviceNotFound, "USB device is not found.");
        }

        return retValue;
    }

    private void setUsbDeviceDetachedReceiver(boolean enable) {

        if (enable) {
            if (!isUsbDeviceDetachedReceiverRegistered) {
                isUsbDeviceDetachedReceiverRegistered = true;
                mApplicationContext.registerReceiver(mUsbDeviceDetachedReceiver,
                        new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED));

            }
        } else {
            if (isUsbDeviceDetachedReceiverRegistered) {
                isUsbDeviceDetachedReceiverRegistered = false;
                mApplicationContext.unregisterReceiver(mUsbDeviceDetachedReceiver);
            }
        }
    }

    /**
     * Acts only when the detached device's name matches both the configured name and the name of
     * the device the communicator holds. It notifies CLIENT_DISCONNECTED before closing and leaves
     * the registration flag set, so a later close still unregisters.
     */
    private BroadcastReceiver mUsbDeviceDetachedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                if(intent.getParcelableExtra(UsbManager.EXTRA_DEVICE) != null){
                    UsbDevice intentUsbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intentUsbDevice != null && intentUsbDevice.getDeviceName().equalsIgnoreCase(usbDeviceName)) {

                        if (null != communicator && null!= communicator.getUsbDevice() && (communicator.getUsbDevice().getDeviceName().equalsIgnoreCase(intentUsbDevice.getDeviceName()))) {
                            uSBIOListener.sendNotificationToLinkLayer(USBNotificationType.CLIENT_DISCONNECTED);
                            try {
                                communicator.close();
                            } catch (Exception e) {
                                uSBIOListener.sendErrorToLinkLayer(USBErrorReason.Close,"Could not close usb port due to: " + e.getMessage());
                            }
                        }
                    }
                }
            }
        }
    };
}
