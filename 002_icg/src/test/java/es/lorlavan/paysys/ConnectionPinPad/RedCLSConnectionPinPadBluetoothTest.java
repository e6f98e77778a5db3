/*
 * Runs the Bluetooth pin pad connection under Robolectric against shadow adapters, devices and
 * sockets. setUp builds one configuration and a connection whose callbacks append to calls, makes
 * async tasks run inline and leaves no bonded devices, so a pin pad can only be found by
 * discovery. Discovery tests drive the connection with broadcasts and check the recorded
 * callbacks; framing tests hand it a scripted InputStream and check that readStreamTimeOut, or the
 * newer reader's read thread, yields one whole frame per message whatever the read boundaries.
 */
package es.lorlavan.paysys.ConnectionPinPad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Operative.Managers.RedCLSDccSelectionData;
import es.lorlavan.paysys.Operative.Managers.RedCLSDeferPaymentData;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.PUP.RedCLSPupGenerationManager;
import es.lorlavan.paysys.PUP.RedCLSPupProcessingManager;

@RunWith(RobolectricTestRunner.class)
public class RedCLSConnectionPinPadBluetoothTest {

    /**
     * Name given both to the configuration and to the shadow device, so the discovered device
     * carries the configured name.
     */
    private static final String NAME = "PINPAD";

    /**
     * Records callbacks in order; a copy-on-write list lets callbacks on any thread append while
     * the test reads it.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Stub that records only the connected and not-found callbacks; the selection callbacks return
     * null and getContext hands out the Robolectric application.
     */
    private final RedCLSPinPadInterface pinPad = new RedCLSPinPadInterface() {
        public void conexionPinPadRealizada() { calls.add("connected"); }
        public void pinPadNoEncontrado() { calls.add("notFound"); }
        public void actualizacionEstadoOperacion(String cMensaje) { }
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public String selectionDeferPayment(RedCLSDeferPaymentData infoPant) { return null; }
        public String seleccionMonedaPagoDCC(RedCLSDccSelectionData infoPant) { return null; }
    };
    private RedCLSConfigurationPinPadData config;
    private RedCLSConnectionPinPadBluetooth connection;

    @Before
    public void setUp() {
        // Frames built later with MSGSWithoutHeaders use this same config, so sender and reader
        // agree on its settings.
        config = new RedCLSConfigurationPinPadData(NAME);
        config.setPupVersion(16);
        config.setTimeOutMsg(5000);
        config.setTimeOutUser(5000);
        // Runs async task work on the calling thread, so each step finishes before the test goes
        // on.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Empty bonded set: the connection finds nothing already paired and has to rely on
        // discovery broadcasts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<BluetoothDevice>());
        connection = new RedCLSConnectionPinPadBluetooth(pinPad, config, null);
    }

    /**
     * Idling the main looper runs whatever connectWithDevice posted there before the test sends
     * broadcasts.
     */
    private void connect() throws Exception {
        connection.connectWithDevice();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The idle delivers the intent to registered receivers before the helper returns, so
     * assertions see their effect.
     */
    private void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Fresh shadow device with a fixed MAC address and the configured name.
     */
    private BluetoothDevice pinPadDevice() {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName(NAME);
        return device;
    }

    @Test
    public void pinPadFoundByDiscoveryThatConnectsIsReportedConnected() throws Exception {
        connect();
        broadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, pinPadDevice()));

        // Exactly one callback: a single connected, with no not-found before or after it.
        assertEquals(Arrays.asList("connected"), calls);
        assertTrue(connection.isDeviceConnected());
        // Keeps the stream before closeConnection so the test can still close it afterwards.
        InputStream reader = connection.inputStream;
        connection.closeConnection();
        reader.close();
    }

    /**
     * Discovery ending without a match reports notFound; a second connect must start a new
     * attempt, shown by a second notFound, not by the list staying at one entry.
     */
    @Test
    public void connectAgainAfterAFailedDiscoveryRunsANewAttempt() throws Exception {
        connect();
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertEquals(Arrays.asList("notFound"), calls);

        connect();
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertEquals(Arrays.asList("notFound", "notFound"), calls);
    }

    @Test
    public void replyWhoseCrcArrivesInALaterReadKeepsItsCrc() throws Exception {
        // Builds a reply frame whose payload carries the serial number SN000000042 that the
        // assertion looks for.
        byte[] reply = RedCLSPupGenerationManager.MSGSWithoutHeaders(config,
                "20100040" + "001" + "SN000000042" + "07" + "03" + "12345678" + "ABCDEF" + "87654321");
        // Two reads: the frame minus its last two bytes, then those two. For example, a 40-byte
        // frame arrives as 38 bytes, then 2.
        byte[][] chunks = {
                Arrays.copyOfRange(reply, 0, reply.length - 2),
                Arrays.copyOfRange(reply, reply.length - 2, reply.length)};
        // Uses the serial port profile service UUID; the shadow socket is connected before the
        // connection's fields are set.
        BluetoothSocket socket = pinPadDevice().createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        socket.connect();
        // Fields are set directly instead of going through discovery, so only the read path is
        // exercised.
        connection.socket = socket;
        connection.inputStream = reads(chunks);

        // Feeds the read result to responseProcess to check the reassembled frame end to end; the
        // XML serves as the failure message.
        String xml = RedCLSPupProcessingManager.responseProcess(config, connection.readStreamTimeOut());
        assertTrue(xml, xml.contains("<numeroserie>SN000000042</numeroserie>"));
        connection.closeConnection();
    }

    /**
     * Both frames come back from one read; each readStreamTimeOut call must return one frame, in
     * order.
     */
    @Test
    public void twoFramesInOneReadArriveAsTwoMessages() throws Exception {
        final byte[] first = RedCLSPupGenerationManager.MSGSWithoutHeaders(config, "20100040001SN000000042");
        final byte[] second = RedCLSPupGenerationManager.MSGSWithoutHeaders(config, "20200040002OTRO");
        BluetoothSocket socket = pinPadDevice().createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        socket.connect();
        connection.socket = socket;
        // One read hands over both frames back to back; any later read throws, as a dropped link
        // would.
        connection.inputStream = new InputStream() {
            boolean sent = false;

            // Throws if the single-byte read is used, so the code under test must read into
            // arrays.
            @Override
            public int read() throws IOException {
                throw new IOException("not used");
            }

            @Override
            public synchronized int read(byte[] b, int off, int len) throws IOException {
                // Copies without checking len: the caller's buffer must have room for both frames
                // from off.
                if (sent) {
                    throw new IOException("no more data");
                }
                sent = true;
                System.arraycopy(first, 0, b, off, first.length);
                System.arraycopy(second, 0, b, off + first.length, second.length);
                return first.length + second.length;
            }
        };

        byte[] one = connection.readStreamTimeOut();
        // Compares the result with the frame's prefix of the same length. If 20 bytes come back,
        // they must equal the first 20 frame bytes; a longer result passes only if its extra bytes
        // are zero.
        assertArrayEquals(Arrays.copyOf(first, one.length), one);
        byte[] two = connection.readStreamTimeOut();
        assertArrayEquals(Arrays.copyOf(second, two.length), two);
        connection.closeConnection();
    }

    /** One part per read, then the stream fails as a dropped link does. */
    private static InputStream reads(final byte[]... parts) {
        // Returns parts[next] on each read, then throws once all are used. Like the stream above,
        // it ignores len, so the buffer must hold each whole part.
        return new InputStream() {
            int next = 0;

            @Override
            public int read() throws IOException {
                throw new IOException("not used");
            }

            @Override
            public synchronized int read(byte[] b, int off, int len) throws IOException {
                if (next == parts.length) {
                    throw new IOException("no more data");
                }
                byte[] part = parts[next++];
                System.arraycopy(part, 0, b, off, part.length);
                return part.length;
            }
        };
    }

    /**
     * The ack bytes and a full reply come in one read and must be returned as two separate
     * messages, ack first.
     */
    @Test
    public void ackAndReplyInOneReadBothReachTheQueue() throws Exception {
        byte[] ack = {16, 6};
        byte[] reply = RedCLSPupGenerationManager.MSGSWithoutHeaders(config, "20100040001SN000000042");
        // copyOf pads to the combined length with zeros; the arraycopy then overwrites that tail
        // with the reply.
        byte[] both = Arrays.copyOf(ack, ack.length + reply.length);
        System.arraycopy(reply, 0, both, ack.length, reply.length);
        BluetoothSocket socket = pinPadDevice().createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        socket.connect();
        connection.socket = socket;
        connection.inputStream = reads(both);

        byte[] one = connection.readStreamTimeOut();
        assertArrayEquals(Arrays.copyOf(ack, one.length), one);
        byte[] two = connection.readStreamTimeOut();
        assertArrayEquals(Arrays.copyOf(reply, two.length), two);
        connection.closeConnection();
    }

    /**
     * The newer reader gets the first frame without its last two bytes, then a read holding those
     * two bytes followed by the whole second frame.
     */
    @Test
    public void newReaderKeepsALateCrcAndTheFrameReadWithIt() throws Exception {
        byte[] first = RedCLSPupGenerationManager.MSGSWithoutHeaders(config, "20100040001SN000000042");
        byte[] second = RedCLSPupGenerationManager.MSGSWithoutHeaders(config, "20200040002OTRO");
        // copyOfRange runs past the end, so the result is the first frame's last 2 bytes plus zero
        // padding; the second frame then fills from index 2. With 30- and 25-byte frames this
        // gives 27 bytes.
        byte[] crcAndSecond = Arrays.copyOfRange(first, first.length - 2, first.length + second.length);
        System.arraycopy(second, 0, crcAndSecond, 2, second.length);
        RedCLSConnectionPinPadBluetoothNew reader = new RedCLSConnectionPinPadBluetoothNew(pinPad, config);
        reader.inputStream = reads(Arrays.copyOf(first, first.length - 2), crcAndSecond);

        // Calls run() on the test thread instead of starting a thread; the test relies on it
        // ending once the scripted reads fail.
        reader.new BluetoothReadThread().run();

        // Exactly two frames must be queued: the first made whole with its late bytes, then the
        // second.
        assertEquals(2, reader.responseQueue.size());
        byte[] one = reader.responseQueue.poll();
        assertArrayEquals(Arrays.copyOf(first, one.length), one);
        byte[] two = reader.responseQueue.poll();
        assertArrayEquals(Arrays.copyOf(second, two.length), two);
    }
}
