/*
 * Serves one local client at a time on TCP port 5184 of the loopback address, passing each chunk
 * it reads to the service's update handler as message 4919 and reporting each lost client as
 * message 4920. run() binds the listening socket and counts down the service's latch so
 * BluetoothThread can proceed. It then alternates between accepting a client and reading from it
 * until cancel() clears the running flag. write() sends data back to the current client, sharing
 * BluetoothService.mIpOutStreamLock with closeIpStreams() so the output stream is not closed
 * mid-write.
 */
package com.alnolix.pclservice;

import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Local TCP server that relays data from a local client to the service
 * while the Bluetooth link is up.
 */
public class IpThread extends Thread {
    private final BluetoothService bluetoothService;
    private ServerSocket mmIpServerSocket;
    /**
     * The single accepted client; while it is non-null no further accept() is made, and
     * closeIpStreams() nulls it so the next pass accepts again.
     */
    private Socket mmIpSocket;
    private InputStream mmIpInStream;
    private OutputStream mmIpOutStream;
    /**
     * Volatile because cancel() clears it from another thread.
     */
    private volatile boolean mmIpRunning;

    public IpThread(BluetoothService service) {
        bluetoothService = service;
        mmIpServerSocket = null;
        mmIpSocket = null;
        mmIpInStream = null;
        mmIpOutStream = null;
    }

    /**
     * Closes the client and then the listening socket, releasing port 5184; run() calls it on a
     * bind failure and on exit.
     */
    private void clean() {
        PclService.PclLog.d("PCLSERVICELIB_2.1.00", String.format("IpThread: clean"));
        if (mmIpSocket != null) {
            try {
                mmIpSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mmIpSocket = null;
        }
        if (mmIpServerSocket != null) {
            try {
                mmIpServerSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mmIpServerSocket = null;
        }
    }

    /**
     * Drops only the current client and leaves the listening socket open, so run() can accept the
     * next one.
     */
    private void closeIpStreams() {
        if (mmIpInStream != null) {
            try {
                mmIpInStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mmIpInStream = null;
        }
        synchronized (BluetoothService.mIpOutStreamLock) {
            if (mmIpOutStream != null) {
                try {
                    mmIpOutStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mmIpOutStream = null;
            }
        }
        // close the accepted socket
        if (mmIpSocket != null) {
            try {
                mmIpSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mmIpSocket = null;
        }
    }

    public void cancel() {
        // Closing the listening socket makes a blocked accept() throw, and the interrupt then ends
        // the retry sleep; closing the input stream likewise ends a blocked read().
        mmIpRunning = false;
        if (mmIpServerSocket != null) {
            try {
                mmIpServerSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Since no stopListening() we cancel mmIpInStream.read() by a mmIpInStream.close()
        if (mmIpInStream != null) {
            try {
                mmIpInStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        interrupt(); // can interrupt the thread while it is waiting
    }

    @Override
    public void run() {
        final int IPBUFSIZE = 8192;
        byte[] buffer;
        int bytesRead;

        PclService.PclLog.d("PCLSERVICELIB_2.1.00", "IpThread: Started");
        try {
            mmIpServerSocket = new ServerSocket();
            // Lets the port be bound again right after an earlier IpThread closed it, while old
            // connections may still linger.
            mmIpServerSocket.setReuseAddress(true);
            mmIpServerSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 5184));
        } catch (IOException e) {
            PclService.PclLog.w("PCLSERVICELIB_2.1.00", "IpThread: new ServerSocket failed");
            clean();
            return;
        }
        // the thread is now bound to its listening socket
        bluetoothService.mLatch.countDown();
        mmIpRunning = true;

        while (mmIpRunning) {
            // A fresh buffer each pass, because the buffer is handed on in the message.
            buffer = new byte[IPBUFSIZE];
            // accept new connections only if no connection established
            if (mmIpSocket == null && mmIpServerSocket != null) {
                try {
                    mmIpSocket = mmIpServerSocket.accept(); // block on a new connection
                } catch (IOException e) {
                    // A failed accept, including one caused by cancel() closing the server socket,
                    // waits a second and retries; the loop then ends through the interrupt or the
                    // cleared flag.
                    e.printStackTrace();
                    try {
                        sleep(1000);
                    } catch (InterruptedException ee) {
                        Thread.currentThread().interrupt();
                        PclService.PclLog.d("PCLSERVICELIB_2.1.00", "IpThread: Interrupted");
                        break;
                    }
                }
                if (mmIpSocket != null) {
                    PclService.PclLog.d("PCLSERVICELIB_2.1.00", "IpThread: Connection accepted");
                    // Get streams
                    try {
                        mmIpInStream = mmIpSocket.getInputStream();
                        mmIpOutStream = mmIpSocket.getOutputStream();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Skipped when no client was accepted, so the loop returns to accept().
            if (mmIpInStream != null) {
                try {
                    // here the app is connected and blocked waiting for some
                    // data or a close from the peer.
                    // if peer closes socket the method will return -1
                    // if there is an error the method will throw an exception
                    bytesRead = mmIpInStream.read(buffer);
                    if (bytesRead == -1) // means end of stream
                    {
                        PclService.PclLog.d("PCLSERVICELIB_2.1.00", "IpThread: End of stream");
                        // Nulls the client socket, so the next pass accepts a new client.
                        closeIpStreams();
                        // 4920: local connection lost
                        Message msg = bluetoothService.mUpdateHandler.obtainMessage(4920);
                        bluetoothService.mUpdateHandler.dispatchMessage(msg);
                        continue;
                    }

                    // 4919: hand the data received from the local client to the service
                    Message msg = bluetoothService.mUpdateHandler.obtainMessage(4919, bytesRead, -1, buffer);
                    // Runs the handler on this thread, so the next read waits until this chunk has
                    // been handled.
                    bluetoothService.mUpdateHandler.dispatchMessage(msg);
                } catch (IOException e) {
                    PclService.PclLog.d("PCLSERVICELIB_2.1.00", "IpThread: IOException(read)");
                    // A read error is handled like an end of stream: the client is dropped, 4920
                    // is reported and the next pass accepts again. If cancel() closed the stream,
                    // the cleared flag ends the loop instead.
                    closeIpStreams();
                    Message msg = bluetoothService.mUpdateHandler.obtainMessage(4920);
                    bluetoothService.mUpdateHandler.dispatchMessage(msg);
                }
            }
        }

        // Releases the client and the listening port on every exit path after a successful bind.
        clean();
        PclService.PclLog.d("PCLSERVICELIB_2.1.00", "IpThread: Ended");
    }

    /**
     * Writes only to the current client; with no client connected the data is dropped, and a write
     * error is only logged.
     */
    public void write(byte[] buffer, int count) {
        synchronized (BluetoothService.mIpOutStreamLock) {
            if (mmIpOutStream != null) {
                try {
                    mmIpOutStream.write(buffer, 0, count);
                } catch (IOException e) {
                    PclService.PclLog.d("PCLSERVICELIB_2.1.00", "IpThread: write IOException");
                }
            }
        }
    }
}
