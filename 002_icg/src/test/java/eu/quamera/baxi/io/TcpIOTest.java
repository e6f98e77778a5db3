/*
 * Tests the receive paths of the TCP transports against loopback sockets. It covers a client
 * socket reading an answer after the host has closed, both server socket listeners joining a
 * length-prefixed frame that arrives in two writes, and the PCL server wrapper keeping a new
 * connection after an older reader ends. Each listener test captures frames through its wrapper's
 * sendToLinkLayer callback into a blocking queue. The shared helper polls that queue with a
 * timeout, so a lost frame fails the test as null instead of hanging it.
 */
package eu.quamera.baxi.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.junit.Test;

public class TcpIOTest {

    @Test
    public void hostAnswerIsCountedWholeWhenTheHostClosesAfterIt() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 lets the system pick a free port, which is read back through getLocalPort so the
        // client connects to it.
        try (ServerSocket host = new ServerSocket(0, 1, loopback)) {
            SocketIO io = new SocketIO(host.getLocalPort(), loopback.getHostAddress());
            assertTrue(io.connect());
            // The host writes three bytes and its socket closes when this try block ends, so the
            // data is followed by end of stream before pollReceive runs.
            try (Socket answer = host.accept()) {
                answer.getOutputStream().write(new byte[] {1, 2, 3});
            }
            byte[] buffer = new byte[16];
            // With a 16-byte buffer and a 1000 ms timeout, the expected count is the 3 bytes sent:
            // the close that follows the data must not make the read report failure or zero.
            assertEquals(3, io.pollReceive(buffer, buffer.length, 1000));
        }
    }

    @Test
    public void frameWhoseBodyArrivesInTwoSegmentsIsDeliveredWhole() throws Exception {
        final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
        // Only sendToLinkLayer is used: each delivered frame is added to the queue that the helper
        // polls.
        final TcpServerWrapper wrapper = new TcpServerWrapper(0, new TcpServerIOListener() {
            public void sendNotificationToLinkLayer(TcpNotificationType type) {
            }
            public void sendErrorToLinkLayer(TcpErrorReason reason, String message) {
            }
            public void sendToLinkLayer(byte[] buffer) {
                frames.add(buffer);
            }
            public void sendLog(String message) {
            }
        });
        // The expected array holds the four body bytes only; the leading 0 and 4 of the frame are
        // not part of what is delivered.
        assertArrayEquals(new byte[] {'a', 'b', 'c', 'd'}, sendSplitFrame(client -> new TcpServerSocketListener(client, wrapper), frames));
    }

    @Test
    public void pclFrameWhoseBodyArrivesInTwoSegmentsIsDeliveredWhole() throws Exception {
        final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
        final PCLTcpServerWrapper wrapper = new PCLTcpServerWrapper(0, new PCLTcpServerIOListener() {
            public void sendNotificationToLinkLayer(PCLTcpNotificationType type) {
            }
            public void sendErrorToLinkLayer(PCLTcpErrorReason reason, String message) {
            }
            public void sendToLinkLayer(byte[] buffer) {
                frames.add(buffer);
            }
            public void sendLog(String message) {
            }
        }, null);
        assertArrayEquals(new byte[] {'a', 'b', 'c', 'd'}, sendSplitFrame(client -> new PCLTcpServerSocketListener(client, wrapper), frames));
    }

    @Test
    public void pclReaderEndingAfterAReconnectLeavesTheNewConnectionOpen() throws Exception {
        final PCLTcpServerWrapper wrapper = new PCLTcpServerWrapper(0, new PCLTcpServerIOListener() {
            public void sendNotificationToLinkLayer(PCLTcpNotificationType type) {
            }
            public void sendErrorToLinkLayer(PCLTcpErrorReason reason, String message) {
            }
            public void sendToLinkLayer(byte[] buffer) {
            }
            public void sendLog(String message) {
            }
        }, null);
        // makeNewConnection is private, so it is reached by reflection, and the test depends on
        // its name and its single Socket parameter.
        Method makeNewConnection = PCLTcpServerWrapper.class.getDeclaredMethod("makeNewConnection", Socket.class);
        makeNewConnection.setAccessible(true);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // A backlog of 2 lets both terminal sockets wait; each accept pairs with the connection
        // opened just before it.
        try (ServerSocket server = new ServerSocket(0, 2, loopback);
             Socket oldTerminal = new Socket(loopback, server.getLocalPort());
             Socket oldClient = server.accept();
             Socket newTerminal = new Socket(loopback, server.getLocalPort());
             Socket newClient = server.accept()) {
            // The old reader is still running when the reconnect publishes the new client, and
            // ends only afterwards.
            Thread oldReader = new Thread(new PCLTcpServerSocketListener(oldClient, wrapper));
            oldReader.start();
            // Hands newClient to the wrapper as its connection while the old reader is still
            // blocked on oldClient.
            makeNewConnection.invoke(wrapper, newClient);
            // Closing the old terminal ends the old reader's stream, so it finishes after the
            // reconnect, which is the order under test.
            oldTerminal.close();
            // Waits at most 5 s; connect must then still answer true, so the old reader's ending
            // has not closed the new connection.
            oldReader.join(5000);
            assertTrue(wrapper.connect());
        } finally {
            // In finally, so the wrapper lets go of its connection even when the assertion fails.
            wrapper.disconnect();
        }
    }

    // Sends the frame 0 4 'a' 'b' 'c' 'd' with its last two bytes in a later segment and returns
    // what the listener hands on.
    private static byte[] sendSplitFrame(Function<Socket, Runnable> listener, BlockingQueue<byte[]> frames) throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        try (ServerSocket server = new ServerSocket(0, 1, loopback);
             Socket terminal = new Socket(loopback, server.getLocalPort());
             Socket client = server.accept()) {
            // The listener reads the accepted socket on its own thread while this thread writes
            // from the terminal side.
            new Thread(listener.apply(client)).start();
            OutputStream out = terminal.getOutputStream();
            out.write(new byte[] {0, 4, 'a', 'b'});
            out.flush();
            // The 300 ms pause makes the last two bytes arrive in a later read, so the body has to
            // be joined from two reads to match.
            Thread.sleep(300);
            out.write(new byte[] {'c', 'd'});
            out.flush();
            // Answers null when no frame arrives within 5 s, and null fails the array comparison.
            return frames.poll(5, TimeUnit.SECONDS);
        }
    }
}
