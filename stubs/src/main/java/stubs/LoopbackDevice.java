/*
 * Shared part of the device stand-ins that listen on loopback (not a device itself): a TCP server on
 * 127.0.0.1 whose daemon thread takes one connection at a time and hands it to serve(); a connection
 * ends when serve returns or fails, and closing the server ends the thread.
 */
package stubs;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public abstract class LoopbackDevice {

    private final ServerSocket socket;

    /** Listens at the port (0 = any free port, see getPort()); serving starts with listen(). */
    protected LoopbackDevice(int port) throws Exception {
        socket = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
    }

    /** Starts taking connections; a subclass calls it once its own fields are set. */
    protected void listen(String name) {
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket client = socket.accept()) {
                    serve(client);
                } catch (Exception e) {
                    // a closed socket ends the loop; a dropped link or a bad request ends its connection
                }
            }
        }, name);
        accept.setDaemon(true);
        accept.start();
    }

    /** Talks with one connected client until the link or the exchange ends. */
    protected abstract void serve(Socket client) throws Exception;

    public int getPort() {
        return socket.getLocalPort();
    }

    public void stop() throws Exception {
        socket.close();
    }
}
