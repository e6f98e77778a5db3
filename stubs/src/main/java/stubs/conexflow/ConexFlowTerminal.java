/*
 * Stand-in for a ConexFlow card terminal (not the device, not its vendor's software): a TCP server
 * on 127.0.0.1 that reads one request per connection as the app's TefConexFlow writes it ("EP01",
 * a four-digit length, "PE01", then fields of a two-character id, a four-digit length and the
 * value), answers in the same field form and closes the connection, as ConexFlowController reads
 * until the peer closes. A sale (FN 03) is approved with result S0 508, an authorisation code (also
 * in S9, the transaction number the app keeps) and the card it read, except for the amount
 * REFUSED_CENTS, which is refused with S0 190 and the text in S4. A refund (FN 04) is approved when
 * its authorisation (E8) is one this terminal gave and the amount is not above what is left of that
 * sale; otherwise refused. Other functions answer S0 190.
 *
 * Port: constructor argument (0 = any free port, see getPort()). Run alone with:
 * java stubs.conexflow.ConexFlowTerminal [port]
 */
package stubs.conexflow;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import stubs.LoopbackDevice;

public class ConexFlowTerminal extends LoopbackDevice {

    /** The sale amount, in cents, that the terminal refuses (1.20). */
    public static final int REFUSED_CENTS = 120;

    private final Map<String, Integer> approved = new LinkedHashMap<String, Integer>(); // authorisation -> cents left to refund
    private int sequence;

    public ConexFlowTerminal(int port) throws Exception {
        super(port);
        listen("conexflow-terminal");
    }

    /** One request per connection, answered before the connection closes. */
    @Override
    protected void serve(Socket client) throws Exception {
        client.setSoTimeout(10_000);
        OutputStream out = client.getOutputStream();
        out.write(answer(read(client.getInputStream())).getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    /** The request's fields by id, read from "EP01", its length and the body it counts. */
    private static Map<String, String> read(InputStream in) throws Exception {
        String head = new String(in.readNBytes(8), StandardCharsets.ISO_8859_1);
        String body = new String(in.readNBytes(Integer.parseInt(head.substring(4, 8))), StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (int at = 4; at + 6 <= body.length(); ) {
            int length = Integer.parseInt(body.substring(at + 2, at + 6));
            fields.put(body.substring(at, at + 2), body.substring(at + 6, at + 6 + length));
            at += 6 + length;
        }
        return fields;
    }

    private synchronized String answer(Map<String, String> request) {
        String fn = request.getOrDefault("FN", "");
        int cents = Math.abs(Integer.parseInt(request.getOrDefault("E1", "0")));
        Map<String, String> reply = new LinkedHashMap<String, String>();
        reply.put("FN", fn);
        String refusal = null;
        if (fn.equals("03") && cents == REFUSED_CENTS)
            refusal = "OPERACION DENEGADA";
        else if (fn.equals("04") && approved.getOrDefault(request.get("E8"), -1) < cents)
            refusal = "OPERACION ORIGINAL NO ENCONTRADA";
        else if (!fn.equals("03") && !fn.equals("04"))
            refusal = "FUNCION NO DISPONIBLE";
        if (refusal != null) {
            reply.put("S0", "190");
            reply.put("S4", refusal);
        } else {
            String auth = fn.equals("03") ? String.format("%06d", 100000 + ++sequence) : request.get("E8");
            if (fn.equals("03"))
                approved.put(auth, cents);
            else
                approved.put(auth, approved.get(auth) - cents);
            reply.put("S0", "508");
            reply.put("S2", request.getOrDefault("E0", "").substring(0, Math.min(8, request.getOrDefault("E0", "").length())));
            reply.put("S4", "OPERACION ACEPTADA");
            reply.put("S8", new SimpleDateFormat("yyyyMMdd").format(new java.util.Date()));
            reply.put("S9", auth); // the transaction number the app keeps and sends back as E8 to refund
            reply.put("SC", "454881******0004");
            reply.put("SI", auth);
            reply.put("SJ", auth);
            reply.put("SN", String.valueOf(sequence));
            reply.put("SF", new SimpleDateFormat("HHmmss").format(new java.util.Date()));
            reply.put("R7", String.format("%d.%02d", cents / 100, cents % 100));
            reply.put("R8", "978");
        }
        StringBuilder body = new StringBuilder("PE01");
        for (Map.Entry<String, String> field : reply.entrySet())
            body.append(field.getKey()).append(String.format("%04d", field.getValue().length())).append(field.getValue());
        return "EP01" + String.format("%04d", body.length()) + body;
    }

    public static void main(String[] args) throws Exception {
        ConexFlowTerminal terminal = new ConexFlowTerminal(args.length > 0 ? Integer.parseInt(args[0]) : 9500);
        System.out.println("ConexFlow terminal stand-in on 127.0.0.1:" + terminal.getPort());
        Thread.currentThread().join();
    }
}
