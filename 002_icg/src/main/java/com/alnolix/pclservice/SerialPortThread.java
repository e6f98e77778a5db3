/*
 * Runs a background loop that connects to a companion over a serial port and relays its data. Each
 * pass polls mPclUtil once per second for the activated companion, and then for a serial device
 * whose name is a prefix of it. It opens that device through connect, starts the IpThread and
 * IpTxThread held by bluetoothService, and polls the port, handing every read to
 * bluetoothService.mUpdateHandler. When the port fails, the pass stops those threads and starts
 * over, and cancel ends the loop. write and closeSerialPort share mSerialPortLock so a write never
 * overlaps the closing of the device.
 */
package com.alnolix.pclservice;

import android.os.Message;

import android_serialport_api.lib.SerialPort;

import com.alnolix.pclutilities.PclUtilities;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

class SerialPortThread extends Thread {
	//--------------------------------------------------
	// SERIAL PORT DATA
	//--------------------------------------------------
	private static final String TAG = "PCLSERVICELIB_2.1.00";
	/**
	 * Device path picked in run and passed to getSerialPortCompanion. closeSerialPort clears it.
	 */
	private String mFileDevice = null;

	private SerialPort mSerialPortDevice;
	/**
	 * Volatile so that a cancel from another thread is seen by every polling loop in run.
	 */
	private volatile boolean mThreadRunning;
	/**
	 * Set by connect and cleared by closeSerialPort. The data loop in run exits once it is false.
	 */
	private boolean mSerialPortConnected;
	private String mActivatedCompanion;
	private PclUtilities.SerialPortCompanion mSerialPortCompanion = null;

	// Guards access to the serial port device
	static final Object mSerialPortLock = new Object(); 

	private final BluetoothService bluetoothService;

	public SerialPortThread(BluetoothService bluetoothService) {
		this.bluetoothService = bluetoothService;
	}

	/*********************************************************
	 * Try to open the serial port
	 * @return true if connected
	 *********************************************************/
	private boolean connect() {

		// Reset first so that a failed lookup leaves the port marked as not connected.
		mSerialPortConnected = false;

		// A null result means the device could not be opened, and run retries the whole pass.
		mSerialPortCompanion = bluetoothService.mPclUtil.getSerialPortCompanion(mFileDevice);
		if(mSerialPortCompanion != null) {
			PclService.PclLog.d(TAG, "SerialPortThread: connection sucess to " + mSerialPortCompanion.toString());
			mSerialPortDevice = mSerialPortCompanion.getSerialPortDevice();
			mSerialPortConnected = true;
		} else {
			return false;
		}

		return true;
	}

	/*********************************************************
	 * Start threads IpThread and IpTxThread
	 *********************************************************/
	private void manageConnectedSocket() {
		// Latch to wait for both threads to start
		bluetoothService.mLatch = new CountDownLatch(2);

		// starts connection threads to listen for incoming commands
		bluetoothService.mIpThread = new IpThread(bluetoothService);
		bluetoothService.mIpThread.start();
		bluetoothService.mIpTxThread = bluetoothService.new IpTxThread(bluetoothService.IpTxQueue);
		bluetoothService.mIpTxThread.start();

		// wait until the threads have started their process  
		try {
			bluetoothService.mLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// at this step, we are sure both threads are running
		PclService.PclLog.d(TAG, "SerialPortThread: manageConnectedSocket Threads running");
	}

	/*********************************************************
	 * Stop threads IpThread and IpTxThread
	 *********************************************************/
	private void manageDisconnectedSocket() {

		// cancel all previously running threads
		if (bluetoothService.mIpTxThread != null && bluetoothService.mIpTxThread.isAlive())
			bluetoothService.mIpTxThread.cancel();

		if (bluetoothService.mIpThread != null && bluetoothService.mIpThread.isAlive())
			bluetoothService.mIpThread.cancel();
	}

	/*********************************************************
	 * Stop the thread and close serial port
	 *********************************************************/
	void cancel() {
		PclService.PclLog.d(TAG, "SerialPortThread: Cancelling...");
		// The flag is cleared first so the loops in run stop. Closing the port ends the data loop,
		// and the interrupt wakes any one-second sleep, after which the loop conditions see the
		// cleared flag.
		mThreadRunning = false;
		closeSerialPort();
		interrupt();
	}

	/*********************************************************
	 * Close serial port
	 *********************************************************/
	public void closeSerialPort() {
		PclService.PclLog.w(TAG, "SerialPortThread: closeSerialPort");

		// The device is closed and nulled under the lock, so a concurrent write either finishes
		// first or finds null and logs a NullPointerException.
		synchronized (mSerialPortLock) {
			if (mSerialPortDevice != null) {
				mSerialPortDevice.close();
				mSerialPortDevice = null;
			}
			mSerialPortCompanion = null;
			mFileDevice = null;
		}
		mSerialPortConnected = false;
	}

	/**************************************
	 * MAIN SOCKET LOOP
	 **************************************/
	@Override
	public void run() {

		PclService.PclLog.d(TAG, "SerialPortThread: Started");
		int nread = -1;
		mThreadRunning = true;
		while (mThreadRunning) {
			//////////////////////////////////////////////////////////////////////////////
			// Loop to obtain the companion activated
			//////////////////////////////////////////////////////////////////////////////
			do {
				// Polls once per second until a companion is reported or the thread is cancelled.
				mActivatedCompanion = bluetoothService.mPclUtil.getActivatedCompanion();
				if(mActivatedCompanion == null) {
					try { Thread.sleep(1000); } catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} while(mThreadRunning && mActivatedCompanion == null);
			// Leaves the main loop for the final cleanup below.
			if (!mThreadRunning) break;

			PclService.PclLog.i(TAG, "SerialPortThread: Activated companion = " + mActivatedCompanion);

			//////////////////////////////////////////////////////////////////////////////
			// Check through the serial ports available if this activated companion is plugged
			//////////////////////////////////////////////////////////////////////////////
			Boolean bFoundPortDevice = false;
			do {
				// Takes the first device whose name is a prefix of the activated companion string,
				// and rechecks the list every second until one matches.
				for( String currentPortDevice : bluetoothService.mPclUtil.getSerialPortDevices() ) {
					if(mActivatedCompanion.startsWith(currentPortDevice)) {
						mFileDevice = currentPortDevice;
						bFoundPortDevice = true;
						break; // out of the for currentPortDevice
					}
				}
				if(!bFoundPortDevice) {
					try { Thread.sleep(1000); } catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} while (mThreadRunning && !bFoundPortDevice );

			if (!mThreadRunning) break;
			PclService.PclLog.w(TAG, "SerialPortThread: Activated companion is plugged!");

			//////////////////////////////////////////////////////////////////////////////
			//  Connect the companion through the port found
			//////////////////////////////////////////////////////////////////////////////
			if (!connect()) {
				PclService.PclLog.e(TAG, "SerialPortThread: connect failed!");
				try { sleep(1000); } catch (InterruptedException e) {
					PclService.PclLog.d(TAG, "SerialPortThread: Interrupted");
					Thread.currentThread().interrupt();
					break;
				}
				continue;
			}

			//////////////////////////////////////////////////////////////////////////////
			// A small delay before starting the IP threads
			//////////////////////////////////////////////////////////////////////////////
			try { Thread.sleep(1000); } catch (InterruptedException e) {
				e.printStackTrace();
			}

			//////////////////////////////////////////////////////////////////////////////
			// Manage connected socket
			//////////////////////////////////////////////////////////////////////////////
			if (mThreadRunning) {
				manageConnectedSocket();
			} else {
				PclService.PclLog.d(TAG, "SerialPortThread: Cancelled");
			}

			//////////////////////////////////////////////////////////////////////////////
			// Data loop
			//////////////////////////////////////////////////////////////////////////////
			while (mThreadRunning && mSerialPortConnected) {

				// A fresh buffer is used on each pass because the message carries the array itself
				// rather than a copy.
				byte[] buffer = new byte[1024 * 8];
				nread = -1;
				try {
					// Reads only when bytes are available, so this is a non-blocking poll that
					// repeats at once when nothing is waiting.
					if(mSerialPortDevice.getInputStream().available() > 0 ) {
						nread = mSerialPortDevice.getInputStream().read(buffer);
					}
				} catch (IOException e) {
					PclService.PclLog.d(TAG, "SerialPortThread: read IOException (serial port closed)");
					closeSerialPort();
					manageDisconnectedSocket();
				} catch (NullPointerException e) {
					PclService.PclLog.d(TAG, "SerialPortThread: read NullPointerException (serial port closed)");
					closeSerialPort();
					manageDisconnectedSocket();
				}

				// Message code 4944 carries the byte count in arg1 and the buffer in obj.
				// dispatchMessage runs the handler on this thread before the next read.
				if (nread > 0) {
					// 4944: read message
					Message msg = bluetoothService.mUpdateHandler.obtainMessage(
							4944, nread, -1,
							buffer);
					bluetoothService.mUpdateHandler.dispatchMessage(msg);
				}
			}
			PclService.PclLog.w(TAG, "SerialPortThread: After Running && Connected");
		} // main loop end
		// Runs on every exit from the main loop, whether by cancel or by interrupt.
		closeSerialPort();
		manageDisconnectedSocket();
		PclService.PclLog.d(TAG, "SerialPortThread: Ended");
	}

	/**
	 * Writes the first bytes entries of buffer and flushes, under the lock. Errors, including a
	 * port that is not open, are only logged, so the caller gets no failure signal.
	 */
	public void write(byte[] buffer, int bytes) {
		synchronized(mSerialPortLock) {
			try {
				mSerialPortDevice.getOutputStream().write(buffer, 0, bytes);
				mSerialPortDevice.getOutputStream().flush();
			} catch (IOException e) { 
				PclService.PclLog.w(TAG, "SerialPortThread: write IOException (stream closed)");
			} catch (NullPointerException e) {
				PclService.PclLog.w(TAG, "SerialPortThread: write NullPointerException (stream closed)");
			}
		}
	}
}
