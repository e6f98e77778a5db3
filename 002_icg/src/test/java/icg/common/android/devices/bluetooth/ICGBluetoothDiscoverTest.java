/*
 * Feeds the discovery receiver the system broadcasts directly. It sends two ACTION_FOUND intents,
 * one for a device without a name and one named BTPRINTER, then a bond-state change for the named
 * one after its shadow is set to bonded.
 */
package icg.common.android.devices.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The device search of the configuration's printing tab, fed the system's Bluetooth broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ICGBluetoothDiscoverTest {

    @Test
    public void aDeviceThatBondsLeavesTheUnpairedListBesideADeviceWithoutName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ICGBluetoothDiscover discover = new ICGBluetoothDiscover(activity);
        BluetoothDevice unnamed = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:77");
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:78");
        // The name is set before the found broadcast, so the printer is already named when it is
        // first reported.
        shadowOf(printer).setName("BTPRINTER");
        discover.getReceiver().onReceive(activity, new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, unnamed));
        discover.getReceiver().onReceive(activity, new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        // The bond state is changed on the shadow before the broadcast, so it already reads
        // BOND_BONDED when the receiver gets the intent.
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        discover.getReceiver().onReceive(activity, new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        // The list from getListPairedDevices must hold only the unnamed device: the printer that
        // bonded has left it, and the device without a name has stayed.
        assertEquals(List.of(unnamed), discover.getListPairedDevices());
    }
}
