package com.alnolix.pclservice;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * The PCL service that clients start and bind: the terminal link of BluetoothService plus the
 * dynamic bridges that join it to a client's local TCP server.
 */
public class PclService extends BluetoothService implements IPclService {

    /** Port of the local terminal link (IpThread). */
    static final int TERMINAL_LINK_PORT = 5184;

    private final IBinder mBinder = new LocalBinder();
    private volatile boolean mDestroyed = false;

    public class LocalBinder extends Binder {
        public IPclService getService() {
            return PclService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Starts a bridge that joins the terminal link to 127.0.0.1:port, copying the bytes each side
     * sends to the other. While the service runs, the bridge waits for both ends to accept (trying
     * once a second) and joins them again after either side closes.
     */
    @Override
    public void addDynamicBridge(final int port, int direction) {
        new Thread(new Runnable() {
            public void run() {
                while (!mDestroyed) {
                    try {
                        InetAddress loopback = InetAddress.getByName("127.0.0.1");
                        Socket terminal = new Socket(loopback, TERMINAL_LINK_PORT);
                        Socket client;
                        try {
                            client = new Socket(loopback, port);
                        } catch (IOException e) {
                            terminal.close();
                            throw e;
                        }
                        Thread toClient = pipe(terminal, client);
                        pipe(client, terminal).join();
                        toClient.join();
                    } catch (IOException e) {
                        PclLog.d(TAG, "addDynamicBridge(" + port + "): " + e.getMessage());
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException interrupted) {
                            return;
                        }
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        mDestroyed = true;
        super.onDestroy();
    }

    /**
     * Copies from one socket to the other on a new thread, and closes both when the source ends.
     */
    private static Thread pipe(final Socket from, final Socket to) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                byte[] buffer = new byte[8192];
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        out.flush();
                    }
                } catch (IOException e) {
                    PclLog.d(TAG, "bridge closed: " + e.getMessage());
                }
                try {
                    from.close();
                    to.close();
                } catch (IOException ignored) {
                }
            }
        });
        thread.start();
        return thread;
    }

    /**
     * The service's log, written to the Android log.
     */
    public static class PclLog {
        public static void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        public static void i(String tag, String msg) {
            Log.i(tag, msg);
        }

        public static void w(String tag, String msg) {
            Log.w(tag, msg);
        }

        public static void e(String tag, String msg) {
            Log.e(tag, msg);
        }
    }
}
