/*
 * Opens and holds one RFCOMM socket to the given device and hands out that socket's streams.
 * connect must run before the stream getters, which otherwise throw IOException. close drops the
 * socket, so a later connect opens a fresh one.
 */
package es.lorlavan.paysys.ConnectionPinPad.bleconectivity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Classic Bluetooth link to the pin pad: an RFCOMM socket on the Serial Port Profile service,
 * whose streams are the socket's own.
 */
public class BluetoothSppConnector extends AbstractConnector {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Null until connect, and null again after close; every other method reads it.
     */
    private BluetoothSocket socket;

    public BluetoothSppConnector(Context context, BluetoothDevice device) {
        super(context, device);
    }

    @Override
    public void connect() throws IOException {
        // A running discovery slows the connection down, so it is stopped first.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
        // device is the one passed to the constructor and inherited from AbstractConnector.
        socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        // Blocks until the link is up or throws IOException; if it throws, the field still holds
        // the unconnected socket.
        socket.connect();
    }

    @Override
    public boolean isDeviceConnected() {
        // Copied to a local so that a concurrent close nulling the field cannot land between the
        // null check and isConnected.
        BluetoothSocket socket = this.socket;
        return socket != null && socket.isConnected();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return connectedSocket().getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return connectedSocket().getOutputStream();
    }

    private BluetoothSocket connectedSocket() throws IOException {
        // Checks only for null, so it throws before connect and after close.
        if (socket == null) {
            throw new IOException("Socket not connected");
        }
        return socket;
    }

    @Override
    public void close() throws IOException {
        BluetoothSocket socket = this.socket;
        // The field is cleared before closing, so later calls see no socket even if close throws.
        this.socket = null;
        if (socket != null) {
            socket.close();
        }
    }
}
