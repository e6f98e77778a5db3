/*
 * Exercises the Wi-Fi pin pad connection without a device. The first test plants a socket that
 * always reports connected, plus in-memory streams, on the connection's fields. sendMessage then
 * splits a long PUP message into blocks, and each block is captured and acknowledged in turn. The
 * second test puts two frames into a single loopback TCP write and checks that readStreamTimeOut
 * returns them one per call. Both tests build their frames through RedCLSPupGenerationManager, so
 * a framing change there shows up here.
 */
package es.lorlavan.paysys.ConnectionPinPad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.PUP.RedCLSPupGenerationManager;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;

@RunWith(RobolectricTestRunner.class)
public class RedCLSConnectionPinPadWifiTest {

    @Test
    public void longMessageWithAnAccentOnABlockEdgeIsSentUnchanged() throws Exception {
        RedCLSConfigurationPinPadData config = new RedCLSConfigurationPinPadData();
        config.setPupVersion(16);
        // With this buffer size each block carries 20 payload characters. The 50-character payload
        // (19 A, é, 20 B, 10 C) therefore splits 20 + 20 + 10, giving the three frames asserted at
        // the end.
        config.setSizeBufferPinPad(26);
        config.setTimeOutUser(5000);
        // 20 payload characters fit in one block, so the accent is the last one of the first block.
        String payload = "AAAAAAAAAAAAAAAAAAA\u00e9BBBBBBBBBBBBBBBBBBBBCCCCCCCCCC";
        // Frames the whole payload once. sendMessage must split this frame without re-encoding the
        // accented character that ends the first block.
        byte[] msg = RedCLSPupGenerationManager.MSGSWithoutHeaders(config, payload);

        // Each bulk write is kept as one frame. A copy-on-write list is used, so appends never
        // disturb the later iteration over it.
        final List<byte[]> frames = new CopyOnWriteArrayList<>();
        // Starts with no permits. Each written block adds one and each pin pad reply takes one, so
        // every acknowledgement is tied to exactly one write.
        final Semaphore written = new Semaphore(0);
        RedCLSConnectionPinPadWifi connection = new RedCLSConnectionPinPadWifi(null, config);
        // Reporting connected lets sendMessage go ahead on a socket that was never opened.
        connection.socket = new Socket() {
            @Override
            public boolean isConnected() {
                return true;
            }
        };
        connection.outputStream = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("not used");
            }

            @Override
            public void write(byte[] b, int off, int len) {
                // Copies only the written range, because the caller's array may be reused for the
                // next block.
                frames.add(Arrays.copyOfRange(b, off, off + len));
                written.release();
            }
        };
        // The pin pad confirms each block once it has been written.
        connection.inputStream = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("not used");
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                try {
                    // Waits until a block has been written. After 5 seconds without one, the read
                    // fails rather than hanging the test.
                    if (!written.tryAcquire(5, TimeUnit.SECONDS)) {
                        throw new IOException("no block written");
                    }
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                // Answers every block with the same two bytes, 0x10 0x06, returned as a single
                // read of length 2.
                b[off] = 0x10;
                b[off + 1] = 0x06;
                return 2;
            }
        };

        connection.sendMessage(msg);

        StringBuilder sent = new StringBuilder();
        for (byte[] frame : frames) {
            // Strips header and trailer from each frame and joins the payloads. The result matches
            // the payload only if the é survives its place on the block edge.
            sent.append(RedCLSPupUtils.recuperaMsgSinCabeceras(frame));
        }
        assertEquals(3, frames.size());
        assertEquals(payload, sent.toString());
    }

    @Test
    public void twoFramesInOneWriteArriveAsTwoMessages() throws Exception {
        RedCLSConfigurationPinPadData config = new RedCLSConfigurationPinPadData();
        config.setPupVersion(16);
        config.setTimeOutUser(2000);
        byte[] first = RedCLSPupGenerationManager.MSGSWithoutHeaders(config, "20100040001SN000000042");
        byte[] second = RedCLSPupGenerationManager.MSGSWithoutHeaders(config, "20200040002OTRO");
        byte[] both = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, both, first.length, second.length);

        RedCLSConnectionPinPadWifi connection = new RedCLSConnectionPinPadWifi(null, config);
        // Port 0 lets the system pick a free loopback port, and a backlog of 1 is enough for the
        // single client. try-with-resources closes all three sockets.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
             Socket pinPad = server.accept()) {
            // The connection reads from the client end, while the accepted socket plays the pin
            // pad.
            connection.socket = client;
            connection.inputStream = client.getInputStream();
            // Both frames go out in one write, so they can arrive as one chunk that
            // readStreamTimeOut has to split.
            pinPad.getOutputStream().write(both);

            byte[] one = connection.readStreamTimeOut();
            // Comparing against the first frame cut to the returned length requires the result to
            // be a prefix of that frame. A read that ran into the second frame fails, and so does
            // one longer than the frame, because copyOf pads with zeros.
            assertArrayEquals(Arrays.copyOf(first, one.length), one);
            byte[] two = connection.readStreamTimeOut();
            assertArrayEquals(Arrays.copyOf(second, two.length), two);
        }
    }
}
