package eu.quamera.baxi.pcl;

import android.bluetooth.BluetoothDevice;

/**
 * A paired PCL card reader and whether it is the activated one.
 */
public class PCLDevice {

    private BluetoothDevice device;
    private boolean activated;

    public PCLDevice(BluetoothDevice device, boolean activated) {
        this.device = device;
        this.activated = activated;
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
