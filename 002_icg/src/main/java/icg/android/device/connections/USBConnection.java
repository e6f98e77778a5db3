/*
 * Opens a USB device by vendor and product id and serves it through IConnection as blocking bulk
 * reads and writes. If permission is already held, the constructor claims an interface at once.
 * Otherwise it asks the user, and a broadcast receiver on its own HandlerThread completes setup
 * later and records the answer in userResponse. Until setup succeeds hasPermission stays false and
 * the I/O methods throw CONNECTION_FAILED, so callers must wait on hasPermission or
 * getUserResponse before reading or writing. The class also sends a baud-rate control sequence and
 * offers a static printer check that records matching ids in PosPrinter.
 */
package icg.android.device.connections;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import icg.devices.connections.DeviceException;
import icg.devices.connections.DeviceException.ErrorCode;
import icg.devices.connections.IConnection;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;

public class USBConnection implements IConnection {
	/**
	 * Milliseconds per bulk transfer.
	 */
	protected final int TIMEOUT = 2000;
	/**
	 * Each Dallas key read waits at most 250 ms, so its drain loop ends soon after data stops.
	 */
	private final int TIMEOUT_DALLASKEY = 250;
	
	protected UsbDeviceConnection connection = null;
	private UsbEndpoint writeEP = null;
	private UsbEndpoint readEP = null;
	/**
	 * Used for both the PendingIntent and the IntentFilter so the receiver gets exactly this
	 * permission result.
	 */
	private static final String intentIdentifier = "icg.android.devices.connections.USB_PERMISSION";
	private final int vendorId;
	private final int productId;
	
	public enum UserResponse{
		ACCEPTED,
		CANCELED,
		NO_RESPONSE,
	}
	
	/**
	 * volatile because the receiver thread writes it while caller threads read it.
	 */
	private volatile UserResponse userResponse = UserResponse.NO_RESPONSE;
	private volatile boolean hasPermission = false;
	
	/**
	 * Throws CONNECTION_FAILED when the USB service is missing or no attached device matches. It
	 * returns after the first match, even while permission is still pending.
	 */
	public USBConnection(final Context act, int vendorId, int productId) throws DeviceException {
		this.vendorId = vendorId;
		this.productId = productId;

		final UsbManager usbManager = (UsbManager) act.getSystemService(Context.USB_SERVICE);

		if (usbManager == null) throw new DeviceException(ErrorCode.CONNECTION_FAILED);

		HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
		while(deviceIterator.hasNext()){
			UsbDevice foundDevice = deviceIterator.next();
			if(foundDevice.getVendorId() == vendorId && foundDevice.getProductId() == productId){
				final UsbDevice device = foundDevice;
				if (usbManager.hasPermission(device)) {
					initConnection(usbManager, device);
				}
				else{
					PendingIntent deviceAccessIntent = PendingIntent.getBroadcast(act, 0, new Intent(intentIdentifier), 0);
					BroadcastReceiver br = new BroadcastReceiver(){
						@Override
						public void onReceive(Context context, Intent intent) {
							synchronized(USBConnection.this){
								String action = intent.getAction();
								Bundle extras = intent.getExtras();
								// A missing grant extra reads as false and counts as CANCELED.
								// ACCEPTED is set before initConnection runs, so hasPermission,
								// not userResponse, shows a usable connection.
								boolean canceled = !extras.getBoolean(UsbManager.EXTRA_PERMISSION_GRANTED);
								
								userResponse = canceled ? UserResponse.CANCELED : UserResponse.ACCEPTED;
								if(action.equals(intentIdentifier) && !canceled){
									initConnection(usbManager, device);
								}
								
								// One-shot: the receiver removes itself after the first result.
								act.unregisterReceiver(this);
								Looper.myLooper().quit();
							}
						}
					};
					
					IntentFilter intentFilter = new IntentFilter(intentIdentifier);
					// A dedicated looper delivers onReceive off the caller's thread, so a caller
					// waiting on the main thread does not block the result.
					HandlerThread eventThead = new HandlerThread("usb-permission");
					eventThead.setPriority(Thread.MAX_PRIORITY);
					eventThead.start();
					Looper eventLooper = eventThead.getLooper();
					act.registerReceiver(br, intentFilter, null, new Handler(eventLooper));
					usbManager.requestPermission(device, deviceAccessIntent);
				}
				return;
			} 
		}

		throw new DeviceException(ErrorCode.CONNECTION_FAILED);
	}
	
	/**
	 * Uses only the first interface with at least two endpoints, taking endpoints 0 and 1 as read
	 * or write by direction. If no interface qualifies, nothing is set and hasPermission stays
	 * false. A failed openDevice also marks the response CANCELED. claimInterface is called with
	 * force true, which lets Android detach a kernel driver.
	 */
	private void initConnection(UsbManager usbManager, UsbDevice device){
		for (int i = 0; i < device.getInterfaceCount(); i++)
		{
			UsbInterface intf = device.getInterface(i); 
			if (intf.getEndpointCount() < 2) continue;
			if (intf.getEndpoint(0).getDirection() == UsbConstants.USB_DIR_IN){
				readEP = intf.getEndpoint(0);
			}
			else{
				writeEP = intf.getEndpoint(0);
			}
			
			if (intf.getEndpoint(1).getDirection() == UsbConstants.USB_DIR_IN){
				readEP = intf.getEndpoint(1);
			}
			else{
				writeEP = intf.getEndpoint(1);
			}
			
			connection = usbManager.openDevice(device);
			if (connection != null){
				connection.claimInterface(intf, true);
				hasPermission = true;
			}
			else{
				hasPermission = false;
				userResponse = UserResponse.CANCELED;
			}
			
			return;
		}
	}
	
	@Override
	public boolean hasPermission(){
		return hasPermission;
	}

	@Override
	public void open() throws DeviceException {}
	
	@Override
	public byte recieveStatusResponse() throws DeviceException {
		if(!hasPermission) throw new DeviceException(ErrorCode.CONNECTION_FAILED);
		
		byte[] buffer = new byte[1];
		if(connection != null){
			int lng = connection.bulkTransfer(readEP,  buffer,  1,  TIMEOUT);
			if(lng < 0) throw new DeviceException(ErrorCode.CONNECTION_FAILED);
		}
		else{
			throw new DeviceException(ErrorCode.CONNECTION_FAILED);
		}
		
		return buffer[0];
	}

	@Override
	public byte[] recieveByteSequence() throws DeviceException {
		if(!hasPermission) throw new DeviceException(ErrorCode.CONNECTION_FAILED);
		
		int result = 0;
		final byte[] myByteArray = new byte[1024];
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		do{
			result = connection.bulkTransfer(readEP, myByteArray, myByteArray.length, TIMEOUT);
			for(int cntr = 0; cntr < result; cntr++){
				outputStream.write(myByteArray[cntr]);
			}
		}while(result != 0 && result != 2 && result != -1);
		
		if(result == -1) throw new DeviceException(ErrorCode.CONNECTION_FAILED);
		
        return outputStream.toByteArray();
	}
	
    /**
     * Stops only on 0 or -1, and returns whatever was gathered instead of throwing on -1.
     */
    public byte[] recieveByteSequenceForDallasKey() throws DeviceException {
    	
    	if(!hasPermission) throw new DeviceException(ErrorCode.CONNECTION_FAILED);
		
        int result = 0;
        final byte[] myByteArray = new byte[1024];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        do {
        	result = connection.bulkTransfer(readEP, myByteArray, myByteArray.length, TIMEOUT_DALLASKEY);
        	for(int cntr = 0; cntr < result; cntr++){
				outputStream.write(myByteArray[cntr]);
			}
        } while(result != 0 && result != -1);
        
        return outputStream.toByteArray();
    }

    @Override
    public byte[] recieveByteSequence(byte isWaitingFor) throws DeviceException {
        // Not in use
        return null;
    }

    @Override
	public void initializeInputStream() {
		// Not in use
	}

	@Override
	public void sendByteSequence(byte[] byteSequence) throws DeviceException {
		if(!hasPermission) throw new DeviceException(ErrorCode.CONNECTION_FAILED);
		
		if(connection == null){
			throw new DeviceException(ErrorCode.CONNECTION_FAILED);
		}

        if(byteSequence == null || byteSequence.length <= 0) return;

        int maxPackageSize = writeEP.getMaxPacketSize();
        
        int result;
        int i;
        byte[] packet = new byte[maxPackageSize];
        
        for(i = 0; i < byteSequence.length; i++){
        	if((i!=0) && (i % maxPackageSize == 0)){
        		result = sendPackage(packet, maxPackageSize);
        		if(result < 0) throw new DeviceException(ErrorCode.CONNECTION_FAILED);
        		
        		// short pause between packets for the TQ1 printer
        		if(isTQ1Printer()){
        			try {
						// 1 ms plus 500000 ns, i.e. 1.5 ms; an interrupt only shortens the pause.
						Thread.sleep(1, 500000);
					} catch (Exception ex) {

					}
        		}
        	}

        	packet[i % maxPackageSize] = byteSequence[i];
        }

        i = i % maxPackageSize;
        int msgLen = (i != 0) ? i : maxPackageSize;
        
        result = sendPackage(packet, msgLen);
		if(result < 0) throw new DeviceException(ErrorCode.CONNECTION_FAILED);
	}

    /**
     * Up to 5 attempts, with a 1 s pause after each failure. Each attempt can also wait TIMEOUT,
     * so the worst case is about 15 s. Returns the last result, which stays negative if every
     * attempt failed.
     */
    private int sendPackage(byte[] packet, int msgLen)
    {
    	int result = 0;
        int attempt = 0;
        int maxAttempts = 5;

        while (attempt < maxAttempts)
        {
	        result = connection.bulkTransfer(writeEP, packet, msgLen, TIMEOUT);
	
	        if (result >= 0)
	        {
	            break;
	        }
	        
	        try {
        		Thread.sleep(1000);
			} catch (Exception ex) {}
			
			attempt++;
        }

        return result;
    }

	@Override
	public void close() throws DeviceException {
		// Closes only a connection opened with permission.
		if(connection != null && hasPermission) connection.close();
	}
	
	public UserResponse getUserResponse(){
		return userResponse;
	}

	/**
	 * Sends a fixed control sequence and needs an open connection. baudRate 0 throws
	 * ArithmeticException.
	 */
	@Override
	public void setBaudRate(int baudRate)
	{
        int REQUEST_TYPE_IN = 0xC0;
        int REQUEST_TYPE_OUT = 0x40;
        int CONTROL_TIMEOUT = 1000;

        byte[] buf = new byte[8];
        buf[0] = 0x00;
        buf[1] = (byte)0xC2;
        buf[2] = 0x01;
        buf[3] = 0x00;
        buf[4] = 0x00;
        buf[5] = 0x00;
        buf[6] = 0x08;

        connection.controlTransfer(REQUEST_TYPE_IN, 0x5F, 0, 0, buf, buf.length - 1, CONTROL_TIMEOUT);
        connection.controlTransfer(REQUEST_TYPE_OUT, 0xA1, 0, 0, null, 0, CONTROL_TIMEOUT);

        // divisor and prescaler factor for the requested baud rate
        long divisor = 1532620800 / baudRate;
        int factor = 3;
        while ((divisor > 0xFFF0) && (factor > 0)) {
            divisor >>= 3;
            factor--;
        }

        long baudValue = 65536L - divisor;
        short baudHigh = (short)((baudValue & 0xFF00L) | factor);
        short baudLow = (short)(baudValue & 0x00FFL);

        connection.controlTransfer(REQUEST_TYPE_OUT, 0x9A, 0x1312, baudHigh, null, 0, CONTROL_TIMEOUT);
        connection.controlTransfer(REQUEST_TYPE_OUT, 0x9A, 0x0F2C, baudLow, null, 0, CONTROL_TIMEOUT);

        connection.controlTransfer(REQUEST_TYPE_IN, 0x95, 0x2518, 0, buf, buf.length - 1, CONTROL_TIMEOUT);

        connection.controlTransfer(REQUEST_TYPE_OUT, 0x9A, 0x0518, 0x50, null, 0, CONTROL_TIMEOUT);

        connection.controlTransfer(REQUEST_TYPE_OUT, 0xA1, 0x501F, 0xD90A, null, 0, CONTROL_TIMEOUT);

        connection.controlTransfer(REQUEST_TYPE_OUT, 0x9A, 0x1312, baudHigh, null, 0, CONTROL_TIMEOUT);
        connection.controlTransfer(REQUEST_TYPE_OUT, 0x9A, 0x0F2C, baudLow, null, 0, CONTROL_TIMEOUT);
        
        connection.controlTransfer(REQUEST_TYPE_OUT, 0xA4, 0, 0, null, 0, CONTROL_TIMEOUT);
	}

    private boolean isTQ1Printer()
	{
		// Matches one fixed vendor and product pair; only that device gets the pause between
		// packets.
		return vendorId == 0x0519 && productId == 0x2013;
	}

	/**
	 * Global record of the last printer ids for which hasUsbPrinter returned true.
	 */
	public static class PosPrinter {
		public static int vendorId;
		public static int productId;
	}

	/**
	 * Returns true only for a matching device whose permission is already granted; it never asks
	 * the user. Only the first match is recorded.
	 */
	public static boolean hasUsbPrinter(Context context, int vendorId, int productId) {
		final UsbManager usbManager =(UsbManager) context.getSystemService(Context.USB_SERVICE);
		if (usbManager == null) return false;

		HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
		for (String key : deviceList.keySet()) {
			UsbDevice device = deviceList.get(key);
			if (device.getVendorId() == vendorId
					&& device.getProductId() == productId
					&& usbManager.hasPermission(device)) {
				PosPrinter.vendorId = vendorId;
				PosPrinter.productId = productId;
				return true;
			}
		}

		return false;
	}
}
