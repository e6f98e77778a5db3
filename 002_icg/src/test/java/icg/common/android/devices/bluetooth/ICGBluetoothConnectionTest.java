/*
 * Checks that a Bluetooth connection's read answers exactly the bytes the device sent. The
 * AppRunner shadows let pairBluetooth tie a name and MAC address to a loopback port, so the
 * connection opens onto the test's ServerSocket, which writes five bytes.
 */
package icg.common.android.devices.bluetooth;

import static org.junit.Assert.assertArrayEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import icg.telecomanda.pantallas.start.AppRunner;

/** The RFCOMM link of a Bluetooth printer, joined on loopback to a device that sends a few bytes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppRunner.BluetoothSocketMaker.class, AppRunner.BluetoothLink.class})
public class ICGBluetoothConnectionTest {

    @Test
    public void readGivesOnlyTheBytesTheDeviceSent() throws Exception {
        byte[] sent = {2, 'B', '1', '2', 3};
        try (ServerSocket device = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AppRunner.pairBluetooth("BTPRINTER", "00:11:22:33:44:66", device.getLocalPort());
            ICGBluetoothConnection connection = new ICGBluetoothConnection("00:11:22:33:44:66");
            try (Socket link = device.accept()) {
                link.getOutputStream().write(sent);
                byte[] read = connection.read();
                // read may answer null before the bytes arrive, so it is retried up to 50 times at
                // 20 ms intervals, about one second in all.
                for (int waits = 0; read == null && waits < 50; waits++) {
                    Thread.sleep(20);
                    read = connection.read();
                }
                assertArrayEquals(sent, read);
            } finally {
                // Closed in finally, so the link is released even when the assertion fails.
                connection.close();
            }
        }
    }
}
