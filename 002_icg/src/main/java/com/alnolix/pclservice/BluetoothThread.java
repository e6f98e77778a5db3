/*
 * Keeps a Bluetooth RFCOMM link open to the device whose address the service supplies. It tries an
 * insecure socket on channel 7 and a socket to BluetoothService.SPP_UUID, and saves in shared
 * preferences which of the two worked. Once connected, it starts the service's IpThread and
 * IpTxThread and waits on a shared latch until both are ready. It then reads the link in 8192-byte
 * chunks and passes each chunk to the service's update handler as message 4944. When a read ends,
 * it closes the streams and socket, cancels both IP threads and goes back to reconnecting, with
 * closing and writing serialized on BluetoothService.mBtSocketLock.
 */
package com.alnolix.pclservice;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.LocalSocket;
import android.os.Build;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

/**
 * Connects to the configured Bluetooth terminal, relays the data it receives
 * and reconnects when the link drops, until cancelled.
 */
class BluetoothThread extends Thread {
    /* Members */
    private final BluetoothService bluetoothService;
    /**
     * Built from the service's current remote address on each pass of run(), and used by connect()
     * to create the socket.
     */
    private BluetoothDevice mmBtDevice;
    private InputStream mmBtInStream;
    private OutputStream mmBtOutStream;
    private BluetoothSocket mmBtSocket;
    /**
     * Guards closeBtSocket() against closing the same socket twice; connect() sets it false
     * whenever it creates a socket, and closeBtSocket() sets it true after closing.
     */
    private boolean mmBtSocketClosed = true;
    /**
     * Volatile because cancel() clears it from another thread while run() polls it in its loops.
     */
    private volatile boolean mmBtRunning;
    /**
     * Consecutive failed connects, capped at 3, used as the power of two in the retry delay.
     */
    private int mmBtConnectionErrors;
    /**
     * 0 means neither socket kind is known to work, 1 means the insecure channel-7 socket
     * connected, and 2 means the SPP service-record socket connected; it is loaded from
     * preferences at start and saved whenever it changes.
     */
    int mmConnectMode = 0;

    /* Constructor */
    BluetoothThread(BluetoothService service) {
        bluetoothService = service;
    }

    /* Connection methods */
    private static void cleanClose(BluetoothSocket socket) {
        // Closes quietly, logging instead of throwing; on API 17 and later the reflective cleanup
        // runs first, and a failure there does not stop the normal close() below from being
        // attempted.
        if (socket == null)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                cleanCloseFix(socket);
            } catch (Exception e) {
                PclService.PclLog.e("PCLSERVICELIB_2.1.00", "Exception during BluetoothSocket close bug fix: " + e.toString());
            }
        }
        try {
            socket.close();
        } catch (Exception e) {
            PclService.PclLog.e("PCLSERVICELIB_2.1.00", "Exception during BluetoothSocket close: " + e.toString());
        }
    }

    /**
     * Reaches the socket's private mSocket and mPfd fields through reflection, closes each one
     * that is present and sets it to null, so the later BluetoothSocket.close() finds nothing left
     * to close; a field that cannot be read is only logged, while an IOException from the shutdown
     * or close calls propagates to cleanClose().
     */
    private static void cleanCloseFix(BluetoothSocket socket) throws IOException {
        synchronized (socket) {
            Field field = null;
            LocalSocket sock = null;
            try {
                field = socket.getClass().getDeclaredField("mSocket");
                field.setAccessible(true);
                sock = (LocalSocket) field.get(socket);
            } catch (Exception e) {
                PclService.PclLog.e("PCLSERVICELIB_2.1.00", "Exception getting mSocket in cleanCloseFix(): " + e.toString());
            }
            if (sock != null) {
                // Avoid a socket close bug.
                sock.shutdownInput();
                sock.shutdownOutput();
                sock.close();

                // clear the mSocket member of the BluetoothSocket class through
                // reflection so that a later close won't try to close it again
                try {
                    field.set(socket, null);
                } catch (Exception e) {
                    PclService.PclLog.e("PCLSERVICELIB_2.1.00", "Exception setting mSocket = null in cleanCloseFix(): " + e.toString());
                }
            }
            ParcelFileDescriptor pfd = null;
            try {
                field = socket.getClass().getDeclaredField("mPfd");
                field.setAccessible(true);
                pfd = (ParcelFileDescriptor) field.get(socket);
            } catch (Exception e) {
                PclService.PclLog.e("PCLSERVICELIB_2.1.00", "Exception getting mPfd in cleanCloseFix(): " + e.toString());
            }
            if (pfd != null) {
                pfd.close();
                try {
                    field.set(socket, null);
                } catch (Exception e) {
                    PclService.PclLog.e("PCLSERVICELIB_2.1.00", "Exception setting mPfd = null in cleanCloseFix(): " + e.toString());
                }
            }
        }
    }

    /**
     * Closes the current socket at most once; calling it again, or before any socket exists, does
     * nothing.
     */
    private void closeBtSocket() {
        synchronized (BluetoothService.mBtSocketLock) {
            if (mmBtSocket != null && !mmBtSocketClosed) {
                cleanClose(mmBtSocket);
                mmBtSocketClosed = true;
            }
        }
    }

    /**
     * Closes the input first, then the output under the lock so no write() is in progress, then
     * the socket, and finally clears mBtConnected, which ends run()'s read loop.
     */
    private void closeBtStreams() {
        closeInStream();
        synchronized (BluetoothService.mBtSocketLock) {
            if (mmBtOutStream != null) {
                try {
                    mmBtOutStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mmBtOutStream = null;
            }
        }
        closeBtSocket();
        bluetoothService.mBtConnected = false;
    }

    /**
     * Tries the socket kinds allowed by mmConnectMode and returns whether one connected, leaving
     * the same result in bluetoothService.mBtConnected. Mode 0 tries the insecure socket and then,
     * after a one-second pause, the SPP one; mode 1 tries only the insecure socket and mode 2 only
     * the SPP one. For example, in mode 0, if channel 7 refuses and SPP connects, the mode becomes
     * 2 and is saved, so later calls skip channel 7.
     */
    private boolean connect() {

        bluetoothService.mBtConnected = false;
        if (mmConnectMode != 2)
        {
            try {

                // try connect mode 1
                Method method = mmBtDevice.getClass().getMethod("createInsecureRfcommSocket", int.class);
                try {
                    mmBtSocket = (BluetoothSocket) method.invoke(mmBtDevice, 7);
                    mmBtSocketClosed = false;
                }
                catch (Exception e1){
                    PclService.PclLog.d("PCLSERVICELIB_2.1.00", "BtThread: Failed to create socket(1)");
                    e1.printStackTrace();
                    if (mmConnectMode != 0) {
                        // Set connect mode to unknown
                        mmConnectMode = 0;
                        writeConnectMode(mmConnectMode);
                    }
                }
            }
            catch (Exception e1){
                PclService.PclLog.d("PCLSERVICELIB_2.1.00", "BtThread: Failed to get method(1)");
                e1.printStackTrace();
                if (mmConnectMode != 0) {
                    // Set connect mode to unknown
                    mmConnectMode = 0;
                    writeConnectMode(mmConnectMode);
                }
            }
            if (mmBtSocket != null) {
                PclService.PclLog.d("PCLSERVICELIB_2.1.00", "BtThread: Trying to connect(1)");
                try {
                    mmBtSocket.connect();
                    bluetoothService.mBtConnected = true;
                    // Only an unknown mode is promoted; a successful connect never overwrites a
                    // saved mode.
                    if (mmConnectMode == 0) {
                        // Set to mode 1
                        mmConnectMode = 1;
                        writeConnectMode(mmConnectMode);
                    }
                } catch (IOException e1) {
                    // A refused connect keeps the saved mode, so in mode 1 this call returns false
                    // without trying the SPP socket.
                    PclService.PclLog.d("PCLSERVICELIB_2.1.00", "BtThread: Connection failed(1)");
                    closeBtSocket();
                }
            }
        }

        if ((mmConnectMode != 1 && !bluetoothService.mBtConnected))
        {
            // try connect mode 2
            try {
                sleep(1000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up; run() then calls sleep(), which throws
                // at once because the flag is set, and breaks out of its loop.
                Thread.currentThread().interrupt();
                PclService.PclLog.d("PCLSERVICELIB_2.1.00", "BtThread: Interrupted");
                return false;
            }
            try {
                // Marked open before creation, so closeBtSocket() will close this new socket if
                // its connect fails.
                mmBtSocketClosed = false;
                mmBtSocket = mmBtDevice.createRfcommSocketToServiceRecord(BluetoothService.SPP_UUID);
            } catch (IOException e) {
                e.printStackTrace();
                PclService.PclLog.d("PCLSERVICELIB_2.1.00", "BtThread: Failed to create socket(2)");
            }
            if (mmBtSocket != null) {
                PclService.PclLog.d("PCLSERVICELIB_2.1.00", "BtThread: Trying to connect(2)");
                try {
                    mmBtSocket.connect();
                    bluetoothService.mBtConnected = true;
                    if (mmConnectMode == 0) {
                        // Set to mode 2
                        mmConnectMode = 2;
                        writeConnectMode(mmConnectMode);
                    }
                } catch (IOException e) {
                    PclService.PclLog.d("PCLSERVICELIB_2.1.00", "BtThread: Connection failed(2)");
                    closeBtSocket();
                }
            }
        }

        if (bluetoothService.mBtConnected)
        {
            PclService.PclLog.d("PCLSERVICELIB_2.1.00", "BtThread: Connection succeeded");
        }
        return bluetoothService.mBtConnected;
    }

    /**
     * Starts the local TCP side and the transmit thread for the service's IpTxQueue, then blocks
     * until both have counted down the latch; an interrupt while waiting is only printed, and the
     * method returns either way.
     */
    private void manageConnectedSocket()
    {
        // the latch synchronizes the start of the ipThread and the ipTxThread,
        // it is opened once both threads have counted down.
        // we need 2 synchronous actions: 1 for ipThread and 1 for ipTxThread.
        bluetoothService.mLatch = new CountDownLatch(2);

        bluetoothService.mIpThread = new IpThread(bluetoothService);
        bluetoothService.mIpThread.start();

        bluetoothService.mIpTxThread = bluetoothService.new IpTxThread(bluetoothService.IpTxQueue);
        bluetoothService.mIpTxThread.start();

        try {
            bluetoothService.mLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        PclService.PclLog.d("PCLSERVICELIB_2.1.00", "manageConnectedSocket Threads running");
    }

    /**
     * Stops whichever IP threads are still alive; IpThread.cancel() only signals its thread and
     * does not wait for it to end.
     */
    private void manageDisconnectedSocket()
    {
        if (bluetoothService.mIpTxThread != null && bluetoothService.mIpTxThread.isAlive())
            bluetoothService.mIpTxThread.cancel();
        if (bluetoothService.mIpThread != null && bluetoothService.mIpThread.isAlive())
            bluetoothService.mIpThread.cancel();
    }

    /**
     * Returns the saved connect mode, or 0 when none has been stored yet.
     */
    private int readConnectMode() {
        SharedPreferences prefs;
        prefs = bluetoothService.getApplicationContext().getSharedPreferences("com.alnolix.pclservicelib.PREFERENCE_FILE",
                Context.MODE_PRIVATE);
        return prefs.getInt("ConnectMode", 0);
    }

    private void writeConnectMode(int connectMode) {
        SharedPreferences prefs;
        SharedPreferences.Editor editor;
        prefs = bluetoothService.getApplicationContext().getSharedPreferences("com.alnolix.pclservicelib.PREFERENCE_FILE",
                Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt("ConnectMode", connectMode);
        // commit() writes synchronously on this thread, so the mode is stored before connect()
        // continues.
        editor.commit();
    }

    /* Public methods */
    void cancel() {
        // The order matters: clear the flag so the loops exit, close the streams and socket to
        // unblock a read() or connect(), then interrupt to cut short any sleep.
        PclService.PclLog.d("PCLSERVICELIB_2.1.00", "BtThread: Cancelling...");
        mmBtRunning = false;

        closeBtStreams(); // close also mmBtSocket

        interrupt(); // can interrupt threads while it is trying to connect
    }

    @Override
    public void run() {
        byte[] buffer;
        int bytesRead;

        PclService.PclLog.d("PCLSERVICELIB_2.1.00", "BtThread: Started");
        bluetoothService.mBtAdapter.cancelDiscovery(); // don't slow the connection
        mmBtRunning = true;
        // Read once per thread start; connect() keeps this field and the saved value in step
        // afterwards.
        mmConnectMode = readConnectMode();
        mmBtConnectionErrors = 0;

        while (mmBtRunning) {
            // Get the remote device address
            bluetoothService.mBtRemoteAddress = bluetoothService.getBluetoothAddress();

            // With no terminal configured, the thread polls once a second; an interrupt here is
            // only printed, and the wait ends when cancel() clears mmBtRunning.
            if (bluetoothService.mBtRemoteAddress == null) {
                // wait until a new device is configured
                do {
                    PclService.PclLog.d("PCLSERVICELIB_2.1.00", "BtThread: No terminal configured!");
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while ((mmBtRunning) && ((bluetoothService.mBtRemoteAddress = bluetoothService.getBluetoothAddress()) == null));
            }
            if (!mmBtRunning) break; // stop if cancelled while waiting for an address
            // Looked up again on every pass, so a newly configured address takes effect on the
            // next reconnect.
            mmBtDevice = bluetoothService.mBtAdapter.getRemoteDevice(bluetoothService.mBtRemoteAddress);
            // Attempt to make a connection to the BT device
            if (!connect()) {
                // back off exponentially: 1s, 2s, 4s, then 8s
                try {
                    sleep((long) (1000 * Math.pow(2, (double) mmBtConnectionErrors)));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    PclService.PclLog.d("PCLSERVICELIB_2.1.00", "BtThread: Interrupted");
                    break;
                }
                // The counter stops at 3, so from the fourth failure on every wait is 2^3 × 1000 =
                // 8000 ms, until a success resets it.
                if (mmBtConnectionErrors < 3) mmBtConnectionErrors++;
            } else {
                mmBtConnectionErrors = 0; // Reset connection delay
                // Check if cancel was called in the meantime
                if (mmBtRunning) {
                    // Get streams
                    try {
                        // A failure here is ignored; with no input stream, the read loop below
                        // takes the end-of-stream path.
                        mmBtInStream = mmBtSocket.getInputStream();
                        mmBtOutStream = mmBtSocket.getOutputStream();
                    } catch (IOException e) {
                    }
                    manageConnectedSocket();
                } else PclService.PclLog.d("PCLSERVICELIB_2.1.00", "BtThread: Cancelled");
                // Ends when cancel() clears the flag or closeBtStreams() clears mBtConnected.
                while (mmBtRunning && bluetoothService.mBtConnected) {

                    // A fresh buffer for each read, because the buffer travels in the message and
                    // the handler may keep it.
                    buffer = new byte[8192];
                    bytesRead = -1;
                    if (mmBtInStream != null) {
                        try {
                            bytesRead = mmBtInStream.read(buffer);
                        } catch (IOException e) {
                            PclService.PclLog.d("PCLSERVICELIB_2.1.00", "BtThread: read IOException (stream closed)");
                        }
                    }
                    // -1 comes from an end of stream, a read that threw, or a missing stream. Each
                    // case tears down the link and both IP threads and waits 2 seconds, and
                    // because mBtConnected is now false, the outer loop reconnects.
                    if (bytesRead == -1) {
                        PclService.PclLog.d("PCLSERVICELIB_2.1.00", "BtThread: read returns -1 (end stream)");
                        closeBtStreams();
                        manageDisconnectedSocket();
                        try {
                            sleep(2000);
                        } catch (InterruptedException e) {
                            PclService.PclLog.d("PCLSERVICELIB_2.1.00", "BtThread: interrupted");
                        }
                        continue;
                    }
                    // 4944: data received from the Bluetooth terminal
                    Message msg = bluetoothService.mUpdateHandler.obtainMessage(4944, bytesRead, -1, buffer);
                    // dispatchMessage runs the handler on this thread instead of queuing, so the
                    // next read waits until this data is handled.
                    bluetoothService.mUpdateHandler.dispatchMessage(msg);
                }
            }
        }

        // Also reached after the interrupt breaks, so the socket and IP threads are released
        // however the loop ends.
        closeBtStreams();
        manageDisconnectedSocket();
        PclService.PclLog.d("PCLSERVICELIB_2.1.00", "BtThread: Ended");
    }

    /**
     * Called from other threads; the shared lock keeps it from writing while closeBtStreams()
     * closes the output stream. Nothing is written before a connection exists, and an IOException
     * is only logged, so that data is lost.
     */
    public void write(byte[] buffer, int count) {
        synchronized (BluetoothService.mBtSocketLock) {
            if (mmBtOutStream != null) {
                try {
                    mmBtOutStream.write(buffer, 0, count);
                } catch (IOException e) {
                    PclService.PclLog.d("PCLSERVICELIB_2.1.00", "BtThread: write IOException (stream closed)");
                }
            }
        }
    }

    /**
     * Closing the input stream is how a blocked read() in run() is ended; run() then handles it
     * like an end of stream.
     */
    public void closeInStream() {
        synchronized (BluetoothService.mBtSocketLock) {
            if (mmBtInStream != null) {
                try {
                    mmBtInStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
