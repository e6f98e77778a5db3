/*
 * Stand-in for a Bluetooth receipt printer (not the device, not its vendor's software): the far end
 * of the serial (RFCOMM) link the app's ICGBluetoothConnection opens, here a TCP server on
 * 127.0.0.1 (the host joins the link to it). It takes each connection, keeps the bytes it receives
 * and counts the connections; it answers nothing.
 *
 * Port: constructor argument (0 = any free port, see getPort()). Run alone with:
 * java stubs.printer.BluetoothPrinter [port]
 */
package stubs.printer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Socket;
import stubs.LoopbackDevice;

public class BluetoothPrinter extends LoopbackDevice {

    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private int connections;

    public BluetoothPrinter(int port) throws Exception {
        super(port);
        listen("bluetooth-printer");
    }

    @Override
    protected void serve(Socket client) throws Exception {
        synchronized (this) {
            connections++;
        }
        InputStream in = client.getInputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; )
            synchronized (this) {
                received.write(buffer, 0, n);
            }
    }

    /** The links the app has opened so far. */
    public synchronized int connections() {
        return connections;
    }

    /** The bytes received so far, over all links. */
    public synchronized byte[] received() {
        return received.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        BluetoothPrinter printer = new BluetoothPrinter(args.length > 0 ? Integer.parseInt(args[0]) : 9600);
        System.out.println("Bluetooth printer stand-in on 127.0.0.1:" + printer.getPort());
        Thread.currentThread().join();
    }
}
