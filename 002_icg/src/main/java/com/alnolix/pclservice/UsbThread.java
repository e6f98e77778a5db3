/*
 * Bridges a USB serial companion device to the service's IP threads. The constructor registers a
 * receiver for USB permission, attach and detach broadcasts. run() polls once a second until the
 * utilities report an activated companion, then until a permitted, activated companion device is
 * present. It then connects, starts the IP Rx/Tx threads and keeps reading the port, passing each
 * chunk to the service's update handler. write() sends data out the same port from other threads;
 * mUsbSerialPortLock guards the port reference shared by reads, writes and closes, and cancel()
 * ends the loop, after which run() closes the port, cancels the IP threads and unregisters the
 * receiver.
 */
package com.alnolix.pclservice;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Message;

import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.alnolix.pclservice.PclService.PclLog;
import com.alnolix.pclutilities.PclUtilities;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

class UsbThread extends Thread {
	
	private static final String TAG = "PCLSERVICELIB_2.1.00";
	private static final String ACTION_USB_PERMISSION = "com.alnolix.pclservice.USB_PERMISSION";
	
	/**
	 * Static, so one lock is shared by every instance; it guards mUsbSerialPort between the
	 * polling loop, write() callers and closeUsbSerialPort().
	 */
	static final Object  mUsbSerialPortLock = new Object();
	private final BluetoothService  bluetoothService; 

	/**
	 * Set true only after the port opens in connect(); clearing it is what ends the data polling
	 * loop in run().
	 */
	private boolean mUsbConnected;
	private UsbSerialPort mUsbSerialPort; 
	private UsbManager mUsbManager                  = null;
	/**
	 * Volatile because cancel() runs on another thread while every loop in run() re-reads this
	 * flag.
	 */
	private volatile boolean mThreadRunning;
	/**
	 * Companion in use, set by connect() or by an attach broadcast when empty; the detach handler
	 * compares against its device.
	 */
	private PclUtilities.UsbCompanion mUsbCompanion = null;
	private UsbDeviceConnection mUsbDeviceConnection = null;
	/**
	 * Non-null value ends the first wait in run().
	 */
	private String mActivatedCompanion;

	@TargetApi(12)
	public UsbThread(final BluetoothService bluetoothService) {
		this.bluetoothService = bluetoothService;
		
		// The USB host API needs API 12; below it mUsbManager stays null and no receiver is
		// registered.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			mUsbManager = (UsbManager) bluetoothService.getSystemService(Context.USB_SERVICE);	
			if (mUsbManager != null) {
				PendingIntent.getBroadcast(bluetoothService, 0, new Intent(ACTION_USB_PERMISSION), 0);
				IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
				filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
				filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
				// A package-specific attach action is handled exactly like the system attach
				// broadcast.
				filter.addAction("com.alnolix.pclservice.ACTION_USB_DEVICE_ATTACHED");
				bluetoothService.registerReceiver(mUsbReceiver, filter);
			}
		}
	}
	
	/*** Close: Close the USB serial port and device connection    */
	public void closeUsbSerialPort() {
		PclLog.w(TAG, "UsbThread: closeUsbSerialPort");
		// The port is closed and nulled under the lock, so write() sees either an open port or
		// null; a read already in progress outside the lock gets an IOException instead.
		synchronized ( mUsbSerialPortLock ) {
			if (mUsbSerialPort != null) {
				try {
					mUsbSerialPort.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mUsbSerialPort = null;
			}			
		}
		if (mUsbDeviceConnection != null)
		{
			mUsbDeviceConnection.close();
		}
		// Clearing this makes run() leave its polling loop and go back to waiting for an activated
		// companion.
		mUsbConnected = false;
	}
	
	/*********************************************************************************************/ 
    /**
     * The following lines are for Usb management 
     */
	private Object mSyncObject = new Object();
    /**
     * Runs on the main thread; synchronized(this) locks the receiver object, serializing its
     * branches but not excluding run().
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The permission result is only logged; either way mSyncObject is notified.
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    	PclLog.i(TAG, "UsbThread: Permission granted for device\n" + device);
                    } else {
                    	PclLog.w(TAG, "UsbThread: Permission refused for device\n" + device);
                    }
                    // wake up thread
                    synchronized ( mSyncObject) {
                    	mSyncObject.notify();
                    }
                 }
            } else if ("com.alnolix.pclservice.ACTION_USB_DEVICE_ATTACHED".equals(action)) {
            	synchronized (this) {
                    UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (device != null) {
                    	PclLog.i(TAG, "UsbThread: Device attached\n" + device);
                    	// Only fills an empty slot, so a second attached device never replaces the
                    	// companion in use; if getUsbCompanion returns null the field stays null.
                    	if ( mUsbCompanion == null )
                    		mUsbCompanion = bluetoothService.mPclUtil.getUsbCompanion(device);
                    }
            	}
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            	synchronized (this) {
                    UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (device != null) {
                    	PclLog.i(TAG, "UsbThread: Device attached\n" + device);
                    	if ( mUsbCompanion == null )
                    		mUsbCompanion = bluetoothService.mPclUtil.getUsbCompanion(device);
                    }
            	}
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            	synchronized (this) {
                    UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                	if (device != null) {
                    	PclLog.w(TAG, "UsbThread: Device detached\n" + device);
                    	// Only the tracked companion's detach tears down: closing the port clears
                    	// mUsbConnected, and nulling the field lets the next attach or connect()
                    	// set a new one.
                    	if ( mUsbCompanion != null && device.equals(mUsbCompanion.getUsbDevice()) ) {
                			// Close USB connection
            				closeUsbSerialPort();
         	                // Stop the IP threads
            				manageDisconnectedSocket();
            				mUsbCompanion = null;
                    	}
                	}
            	}	
            }
    	}
    };
	
	/******* Connect to the corresponding USB accessory ***************************/
	private boolean connect()  {
		UsbDevice usbDevice = null;
		
		// Picks the first activated companion in the utilities' list and opens its device.
		mUsbConnected = false;
		// Try to get configured USB companion
		for ( PclUtilities.UsbCompanion usbCompanion : bluetoothService.mPclUtil.getUsbCompanions() ) {
			if ( usbCompanion.isActivated()) {
				usbDevice = usbCompanion.getUsbDevice();
				mUsbCompanion = usbCompanion;
				break;
			}
		}
		if ( usbDevice != null ) {
	    	PclLog.d(TAG, "UsbThread: connect to " + mUsbCompanion.getName());
	    	// No permission request is made here; every failure returns false, and run() retries
	    	// after one second.
	    	if ( mUsbManager.hasPermission(usbDevice) ) {
	    		mUsbDeviceConnection = mUsbManager.openDevice(usbDevice);
	    		if ( mUsbDeviceConnection != null ) {
   		        	mUsbSerialPort = bluetoothService.mPclUtil.getUsbSerialPort(usbDevice);
   		    	    if ( mUsbSerialPort != null ) {
   		    	    	try {
   		    	    		// If open fails, the device connection is closed and false returned.
   		    	    		mUsbSerialPort.open( mUsbDeviceConnection );
       		    	    } catch (IOException e) {
       		    	    	mUsbDeviceConnection.close();
       		    	    	return false;
       		    	    }
       		    	    mUsbConnected = true;
       		    	    return true;
   		    	    } else {
   		    	    	mUsbDeviceConnection.close();
			    	    PclLog.e(TAG, "UsbThread: connect getUsbSerialPort returns null!");
   		    	    }
	    		}  else {
		    	    PclLog.e(TAG, "UsbThread: connect openDevice returns null!");
	    		}
    		}  else {
	    	    PclLog.e(TAG, "UsbThread: connect hasPermission returns false!");
    		}
		}  else {
	    	PclLog.e(TAG, "UsbThread: connect device is null!");
		}
		return false;
	}
	
    /* Start the IP Rx/Tx threads and wait until they are running */
   private void manageConnectedSocket() {
		// Manage simple sockets IO in a single thread
		bluetoothService.mLatch = new CountDownLatch(2);

	    bluetoothService.mIpThread = new IpThread(bluetoothService);
		bluetoothService.mIpThread.start();

    	// Create a dedicated Tx thread for IP sockets
		bluetoothService.mIpTxThread = bluetoothService.new IpTxThread(bluetoothService.IpTxQueue);
		bluetoothService.mIpTxThread.start();
		
		try {
			bluetoothService.mLatch.await();
			} 
		catch (InterruptedException e) {
			e.printStackTrace();
		}	
		
		PclLog.d(TAG, "UsbThread: manageConnectedSocket Threads running");
   }

     
     /* Broken connection  */
   private void manageDisconnectedSocket() {
    	// Stop the IP threads
    	if ( bluetoothService.mIpTxThread != null && bluetoothService.mIpTxThread.isAlive() ) 
    		bluetoothService.mIpTxThread.cancel();

    	// The null and isAlive checks let this run when the threads were never started or have
    	// already ended.
    	if ( bluetoothService.mIpThread != null &&  bluetoothService.mIpThread.isAlive() ) 
    		bluetoothService.mIpThread.cancel(); 
    	
    }
    
	/******** Cancel: Stop the USB thread *************************************/
	void cancel() {
		PclLog.d(TAG, "UsbThread: Cancelling...");
		// Order matters: the flag is cleared first so loops see it, the port is closed so a
		// pending read fails, and interrupt() cuts short the one-second sleeps.
		mThreadRunning = false;
		closeUsbSerialPort();
		interrupt();
 	}

	/******** Run: Main USB loop **********************************************/
	public void run() {
		boolean	usbCompanionIsPlugged;
		int 	bytesRead;
		
		PclLog.d(TAG, "UsbThread: Started");
	    usbCompanionIsPlugged = Boolean.valueOf(false);
		mThreadRunning = true;
		while (mThreadRunning) {
			
	    	// Waiting for an activated USB companion
	   		while ( mThreadRunning ) {
	   			// Polls once a second; an interrupted sleep is logged and the flag re-checked.
	   			mActivatedCompanion = bluetoothService.mPclUtil.getActivatedCompanion();
	   			if ( mActivatedCompanion != null )
	   				break;
	   			try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
	   		}
	   		if ( !mThreadRunning )
	   			break;
	   		
	   		PclLog.i(TAG, "UsbThread: Activated companion = " + mActivatedCompanion);
	   		// Waiting for this USB companion to be plugged
	   		do {
	   			usbCompanionIsPlugged = Boolean.valueOf(false);
	   			PclLog.w(TAG, "UsbThread: getUsbDevices");
	   			// Any permitted device whose companion is activated counts, scanned over the whole
	   			// device list.
	   			for ( UsbDevice usbDevice : bluetoothService.mPclUtil.getUsbDevices() ) {
	   				if ( mUsbManager.hasPermission(usbDevice) ) {
			   			PclLog.w(TAG, "UsbThread: getUsbCompanion");
	   					PclUtilities.UsbCompanion usbCompanion = bluetoothService.mPclUtil.getUsbCompanion(usbDevice);
			   			if ( (usbCompanion != null) && usbCompanion.isActivated() )
			   				usbCompanionIsPlugged = Boolean.valueOf(true);
	   				}
	   			}

	   			if ( usbCompanionIsPlugged ) {
					break;
	   			}
	   			
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				
	   		} while ( mThreadRunning && !usbCompanionIsPlugged );
	   		if ( !mThreadRunning )
	   			break;

			PclLog.w(TAG, "UsbThread: Activated companion is plugged!");
	   		
   			// The activated USB companion is here, connect it
			if ( !connect() ) {
			    PclLog.e(TAG, "UsbThread: connect failed!");
				try {
					// An interrupt during this back-off re-asserts the interrupt flag and leaves
					// the outer loop instead of retrying.
					sleep(1000);
				} catch (InterruptedException e) {
					// interruption request caught, abort
					Thread.currentThread().interrupt();
					PclLog.d(TAG, "UsbThread: Interrupted");
					break;
				}
				continue;
			}
   				   
			// If cancel() came between connect() and here, the IP threads are not started and the
			// loop below is skipped.
			if (mThreadRunning) {
				 // Open main service 
		    	manageConnectedSocket();
		    }  else {
		    	PclLog.d(TAG, "UsbThread: Cancelled");
		    }
	    	
			// Main data polling loop
	   		while (mThreadRunning && mUsbConnected) {
	   			// A fresh buffer each pass means an array handed to the handler is never
	   			// overwritten by a later read.
	   			byte[] rxBuffer = new byte[8192];
	   			bytesRead = -1;
	   			
	   			UsbSerialPort usbSerialPort;
	   			// The reference is copied under the lock and read outside it, so write() is not
	   			// held up for the 100 ms read timeout.
	   			synchronized ( mUsbSerialPortLock ) {
	   				usbSerialPort = mUsbSerialPort;
	   			}
	   			if ( usbSerialPort != null ) {
	   				try {
	   					bytesRead = usbSerialPort.read(rxBuffer, 100);
	   				} catch (IOException e) {
	   					// End of stream
	   					PclLog.d(TAG, "UsbThread: read IOException (serial port closed)");
	   					// Manage local stop
	    				closeUsbSerialPort();	
	    				// Stop the IP threads
						manageDisconnectedSocket();
	   				}
	   			}
	   		
				// bytesRead stays -1 when the port is null or the read throws; only positive
				// counts go out.
				if (bytesRead > 0) {
					// Send data to broadcast handler
					Message msg = bluetoothService.mUpdateHandler.obtainMessage(4944, bytesRead, -1, rxBuffer);
					bluetoothService.mUpdateHandler.dispatchMessage(msg);
				}
				
			}	
			// Reached after cancel or loss of the connection; the outer loop then waits again for
			// an activated companion.
			PclLog.w(TAG, "UsbThread: After Running && Connected");

		}
		// Manage local stop
		closeUsbSerialPort();
		// Stop the IP threads
		manageDisconnectedSocket();	
		// Unregistered only here, when the thread ends.
		bluetoothService.unregisterReceiver(mUsbReceiver);
		PclLog.d(TAG, "UsbThread: Ended");
	}
   
   	//************************************************************/
	/* Write Transaction PROCEDURE   */
	//************************************************************/
	public void write(final byte[] buffer, int buffLen) {

		int bytesWrotten = 0;
		int leftToWrite  = 0;
	
		// Copy the input byte array to the right size in a copy
		byte[] dataToProcess = new byte[buffLen];
		for (int i=0; i<buffLen; i++) {
			dataToProcess[i] = buffer[i];
		}
		
		// The lock is held for the whole transfer, so concurrent writes never interleave and close
		// waits until it ends.
		synchronized ( mUsbSerialPortLock ) {
			if ( mUsbSerialPort == null )
				return;
			// With buffLen 0 the body runs once with an empty chunk and the condition then ends
			// the loop.
			do {
				leftToWrite = buffLen-bytesWrotten;
				try {
					// Each pass sends only the unwritten tail: with buffLen 100 and a first write
					// of 64 bytes, the next chunk is bytes 64 to 99.
					ByteBuffer wBuffer = ByteBuffer.wrap(dataToProcess, bytesWrotten,leftToWrite);
					byte[] wChunk = new byte[leftToWrite];
					wBuffer.get(wChunk);
					int iBytes = mUsbSerialPort.write(wChunk, 100);
					bytesWrotten = bytesWrotten + iBytes;
				} catch (IOException e) {
					PclLog.w(TAG, "UsbThread: write IOException (stream closed)");
					// On IOException the remaining bytes are dropped and the caller is not told.
					break;
				}
			}
			while ( (bytesWrotten<buffLen) );
		}
		
	}

}
