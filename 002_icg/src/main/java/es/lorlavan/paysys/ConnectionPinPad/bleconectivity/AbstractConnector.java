package es.lorlavan.paysys.ConnectionPinPad.bleconectivity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Link to one Bluetooth pin pad. A connector is made for a device, connect opens the link, the
 * two streams carry the framed messages both ways and close ends the link.
 */
public abstract class AbstractConnector {

    protected final Context context;
    protected final BluetoothDevice device;

    protected AbstractConnector(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    /** Opens the link; an IOException means the device could not be reached. */
    public abstract void connect() throws IOException;

    public abstract boolean isDeviceConnected();

    public abstract InputStream getInputStream() throws IOException;

    public abstract OutputStream getOutputStream() throws IOException;

    public abstract void close() throws IOException;
}
