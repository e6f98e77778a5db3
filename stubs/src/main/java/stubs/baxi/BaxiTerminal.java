/*
 * Stand-in for a Nets/Baxi card terminal (not the device, not its vendor's software): a TCP server
 * on 127.0.0.1 that takes the place of the terminal at the other end of the PCL Bluetooth link
 * (AppRunner joins the paired device's RFCOMM socket to it). It reads the frames the app's
 * eu.quamera.baxi library writes there (a two-byte big-endian length, then the DFS13 message) and
 * answers in the same form, as that library's parsers read them:
 * - device attributes (0x61): the 'c' status reply with its TLD fields (terminal id, site, version,
 *   serial), then "terminal ready" (send data 0x313D);
 * - transfer amount ('Q'): the standard response [00], a receipt ('B') and the local-mode result
 *   ('D') approving the amount and type sent, with a STAN/authorisation number of its own;
 * - administration ('S'): [00] and a local-mode result of cancellation; standard responses and
 *   anything else: nothing.
 * The amounts approved are kept (approved()).
 *
 * Port: constructor argument (0 = any free port, see getPort()). Run alone with:
 * java stubs.baxi.BaxiTerminal [port]
 */
package stubs.baxi;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import stubs.LoopbackDevice;

public class BaxiTerminal extends LoopbackDevice {

    public static final String TERMINAL_ID = "70000001";

    private final List<Integer> approved = new ArrayList<Integer>(); // cents, negative for returns
    private int stan;
    private volatile Socket link;

    public BaxiTerminal(int port) throws Exception {
        super(port);
        listen("baxi-terminal");
    }

    /** The link's frames, each answered, until the link closes; then the next connection is awaited. */
    @Override
    protected void serve(Socket client) throws Exception {
        link = client;
        DataInputStream in = new DataInputStream(client.getInputStream());
        OutputStream out = client.getOutputStream();
        while (true) {
            byte[] frame = new byte[in.readUnsignedShort()];
            in.readFully(frame);
            if (frame.length > 0)
                for (String reply : answer(frame))
                    send(out, reply);
        }
    }

    /** Stops listening and drops the link, as a terminal switched off does. */
    @Override
    public void stop() throws Exception {
        super.stop();
        if (link != null)
            link.close();
    }

    /** Amounts approved so far, in cents (returns negative). */
    public synchronized List<Integer> approved() {
        return new ArrayList<Integer>(approved);
    }

    private synchronized List<String> answer(byte[] frame) {
        List<String> replies = new ArrayList<String>();
        String text = new String(frame, StandardCharsets.ISO_8859_1);
        switch (frame[0]) {
            case 0x61:
                replies.add("c" + tld("1002", TERMINAL_ID) + tld("1003", "0001") + tld("1004", "3205") + tld("1010", "STANDIN01"));
                replies.add("I1=");
                break;
            case 'Q':
                // 'Q', 20 zeros, operator id (4), '0', then type '0' purchase or '1' return, then 11 amount digits
                boolean purchase = text.charAt(26) == '0';
                int cents = Integer.parseInt(text.substring(27, 38));
                approved.add(purchase ? cents : -cents);
                String amount = String.format("%d.%02d", cents / 100, cents % 100);
                String auth = String.format("%06d", ++stan);
                replies.add("[00]");
                replies.add("B  *" + (purchase ? "KOP" : "RETUR") + "\nTERMINAL " + TERMINAL_ID + "\nBELOPP EUR " + amount
                        + "\nREF " + auth + "\nGODK\u00c4NT\n");
                replies.add("D  03************0004;" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ";1;001;" + auth + ";"
                        + stan + ";" + cents + ";;;0;0;" + TERMINAL_ID + ";;VISA;00");
                break;
            case 'S':
                replies.add("[00]");
                replies.add("D!0");
                break;
            default:
                break;
        }
        return replies;
    }

    private static String tld(String tag, String value) {
        return tag + '\u001f' + String.format("%04d", value.length()) + '\u001f' + value + '\u001e';
    }

    private static void send(OutputStream out, String message) throws Exception {
        byte[] data = message.getBytes(StandardCharsets.ISO_8859_1);
        out.write(new byte[] {(byte) (data.length >> 8), (byte) data.length});
        out.write(data);
        out.flush();
    }

    public static void main(String[] args) throws Exception {
        BaxiTerminal terminal = new BaxiTerminal(args.length > 0 ? Integer.parseInt(args[0]) : 9600);
        System.out.println("Baxi terminal stand-in on 127.0.0.1:" + terminal.getPort());
        Thread.currentThread().join();
    }
}
