/*
 * Single-method callback that receives a Bluetooth device reported as found.
 */
package icg.common.android.devices.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface OnDiscoverBlueToothListener {

    void onDeviceFound(BluetoothDevice device);
}
