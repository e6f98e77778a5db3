/*
 * Tests CashDrawer over a TCP connection on loopback. In the first test, a listening socket on a
 * free port takes the drawer's connection, and the bytes read from it must equal the open sequence
 * exactly, with no errors reported. In the second test, nothing listens on the chosen port, and
 * the drawer must pass exactly one message from MsgCloud to its listener.
 */
package icg.devices.cashdrawer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.TCPIPConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A drawer on a network connection is opened by sending it its open sequence; a drawer that
 * cannot be reached tells its listener.
 */
public class CashDrawerTest {

    @Test
    public void openingSendsTheOpenSequence() throws Exception {
        byte[] openSequence = {27, 112, 0, 25, (byte) 250};
        // Port 0 makes the system choose a free port, and the drawer is given whatever port was
        // assigned.
        try (ServerSocket listener = new ServerSocket(0)) {
            CashDrawer drawer = new CashDrawer(new TCPIPConnection("127.0.0.1", listener.getLocalPort()), openSequence);
            final List<String> errors = new ArrayList<>();
            drawer.setOnCashDrawerListener(errors::add);

            drawer.openDrawer();
            // The drawer is closed before accept so that transferTo reaches end of stream and does
            // not block. The connection waits in the listener's backlog until it is accepted.
            drawer.close();

            ByteArrayOutputStream received = new ByteArrayOutputStream();
            try (Socket device = listener.accept(); InputStream in = device.getInputStream()) {
                in.transferTo(received);
            }
            assertArrayEquals(openSequence, received.toByteArray());
            assertEquals(0, errors.size());
        }
    }

    @Test
    public void unreachableDrawerReportsTheError() throws Exception {
        int closedPort;
        // Binding to a port and then closing the socket yields a port number with nothing
        // listening on it, so the connection is refused.
        try (ServerSocket probe = new ServerSocket(0)) {
            closedPort = probe.getLocalPort();
        }
        CashDrawer drawer = new CashDrawer(new TCPIPConnection("127.0.0.1", closedPort), new byte[]{27, 112, 0});
        final List<String> errors = new ArrayList<>();
        drawer.setOnCashDrawerListener(errors::add);

        drawer.openDrawer();

        // The expected text is read through MsgCloud, so the check follows the message resources
        // and not a fixed string.
        assertEquals(List.of(MsgCloud.getMessage("ErrorOpeningCashdrawer")), errors);
    }
}
