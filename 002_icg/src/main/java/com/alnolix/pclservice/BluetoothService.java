package com.alnolix.pclservice;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.alnolix.pclutilities.PclUtilities;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Service that holds the link to the activated terminal (companion) over Bluetooth, USB or a
 * serial port, and relays its data to and from the local client of IpThread (127.0.0.1:5184).
 * The start intent names the package and the pairing file that holds the activated companion.
 * Messages: 4944 data from the terminal, 4919 data from the local client, 4920 local client lost.
 */
public class BluetoothService extends Service {

    static final String TAG = "PCLSERVICELIB_2.1.00";
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    static final Object mBtSocketLock = new Object();
    static final Object mIpOutStreamLock = new Object();

    BluetoothAdapter mBtAdapter;
    volatile String mBtRemoteAddress;
    volatile boolean mBtConnected;
    PclUtilities mPclUtil;

    volatile CountDownLatch mLatch;
    volatile IpThread mIpThread;
    volatile IpTxThread mIpTxThread;
    final BlockingQueue<byte[]> IpTxQueue = new LinkedBlockingQueue<byte[]>();

    private BluetoothThread mBtThread;
    private UsbThread mUsbThread;
    private SerialPortThread mSerialPortThread;

    final Handler mUpdateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4944:
                    IpTxQueue.offer(Arrays.copyOf((byte[]) msg.obj, msg.arg1));
                    break;
                case 4919:
                    writeToTerminal((byte[]) msg.obj, msg.arg1);
                    break;
                case 4920:
                    PclService.PclLog.d(TAG, "BluetoothService: local connection lost");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mPclUtil == null && intent != null) {
            mPclUtil = new PclUtilities(getApplicationContext(), intent.getStringExtra("PACKAGE_NAME"), intent.getStringExtra("FILE_NAME"));
            mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            startTerminalThread();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (mBtThread != null)
            mBtThread.cancel();
        if (mUsbThread != null)
            mUsbThread.cancel();
        if (mSerialPortThread != null)
            mSerialPortThread.cancel();
        super.onDestroy();
    }

    /**
     * A serial device path or a USB device name as activated companion picks that link; anything
     * else is taken as Bluetooth, whose thread waits for a valid address.
     */
    private void startTerminalThread() {
        String companion = mPclUtil.getActivatedCompanion();
        if (companion != null && isSerialPortCompanion(companion)) {
            mSerialPortThread = new SerialPortThread(this);
            mSerialPortThread.start();
        } else if (companion != null && companion.startsWith("/dev/bus/usb")) {
            mUsbThread = new UsbThread(this);
            mUsbThread.start();
        } else if (mBtAdapter != null) {
            mBtThread = new BluetoothThread(this);
            mBtThread.start();
        }
    }

    private boolean isSerialPortCompanion(String companion) {
        for (String device : mPclUtil.getSerialPortDevices()) {
            if (companion.startsWith(device))
                return true;
        }
        return false;
    }

    private void writeToTerminal(byte[] buffer, int count) {
        if (mBtThread != null)
            mBtThread.write(buffer, count);
        else if (mUsbThread != null)
            mUsbThread.write(buffer, count);
        else if (mSerialPortThread != null)
            mSerialPortThread.write(buffer, count);
    }

    /**
     * The activated companion when it is a Bluetooth address, otherwise null.
     */
    String getBluetoothAddress() {
        String companion = mPclUtil.getActivatedCompanion();
        return companion != null && BluetoothAdapter.checkBluetoothAddress(companion) ? companion : null;
    }

    /**
     * Sends the data queued from the terminal to the local client, in order.
     */
    class IpTxThread extends Thread {
        private final BlockingQueue<byte[]> queue;
        private volatile boolean running;

        IpTxThread(BlockingQueue<byte[]> queue) {
            this.queue = queue;
        }

        @Override
        public void run() {
            running = true;
            mLatch.countDown();
            try {
                while (running) {
                    byte[] data = queue.take();
                    IpThread ipThread = mIpThread;
                    if (ipThread != null)
                        ipThread.write(data, data.length);
                }
            } catch (InterruptedException e) {
                PclService.PclLog.d(TAG, "IpTxThread: Interrupted");
            }
        }

        void cancel() {
            running = false;
            interrupt();
        }
    }
}
