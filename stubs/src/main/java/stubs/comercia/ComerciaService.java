/*
 * Stand-in for the Comercia (Global Payments) device service that runs on the terminal (not the
 * service, not its vendor's software): an HTTPS server on https://127.0.0.1:<port> answering the
 * calls the app's TefComercia and NFCReaderActivity make through bussiness/HttpRequest, in the JSON
 * they parse (resultCode, resultMessage, data, ticket):
 *   POST /v1/transactions/init     {user, password}: resultCode 1000 for this service's user and
 *                                  password, otherwise 1 with the reason;
 *   POST /v1/transactions/payment  {orderId, amount}: resultCode 0 and an approved ticket (Status 0,
 *                                  Id, Authorization, the card read, the amount in cents), except
 *                                  the amount REFUSED_CENTS, refused with ticket Status 1;
 *   POST /v1/transactions/refund   {transactionId, amount, orderId}: approved when transactionId is
 *                                  a payment of this service with that much left to refund;
 *   GET  /v1/device/mifare         the code of the card held on the reader (presentCard), or
 *                                  resultCode 1 when there is none.
 * Its TLS key is made at start with the JDK's keytool (self-signed, for 127.0.0.1) in a PKCS12
 * file, getKeyStore(), password KEYSTORE_PASSWORD; the app trusts it only once the device trusts
 * that certificate (AppRunner.trustCertificate in the tests). Requests without the header
 * X-SOURCE: COMERCIA are refused with HTTP 403.
 *
 * Port: constructor argument (0 = any free port, see getPort()). Run alone with:
 * java stubs.comercia.ComerciaService [port]
 */
package stubs.comercia;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class ComerciaService {

    /** The payment amount, in cents, that the service refuses (1.20). */
    public static final int REFUSED_CENTS = 120;
    public static final String KEYSTORE_PASSWORD = "comercia";

    private final String user, password;
    private final File keyStore;
    private final HttpsServer server;
    private final Map<String, Integer> payments = new HashMap<String, Integer>(); // ticket Id -> cents left to refund
    private String card;
    private int sequence;

    /** The service on the port, with the user and password its init accepts. */
    public ComerciaService(int port, String user, String password) throws Exception {
        this.user = user;
        this.password = password;
        keyStore = File.createTempFile("comercia", ".p12");
        keyStore.delete();
        keyStore.deleteOnExit();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                "-alias", "comercia", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12", "-keystore", keyStore.getPath(),
                "-storepass", KEYSTORE_PASSWORD, "-keypass", KEYSTORE_PASSWORD).inheritIO().start();
        if (keytool.waitFor() != 0)
            throw new IllegalStateException("keytool could not make the service's key");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, KEYSTORE_PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(managers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The PKCS12 file holding the service's key and self-signed certificate. */
    public File getKeyStore() {
        return keyStore;
    }

    /** Holds a card with this code on the reader (null: takes it away). */
    public synchronized void presentCard(String code) {
        card = code;
    }

    public void stop() {
        server.stop(0);
        keyStore.delete();
    }

    private void handle(HttpExchange exchange) {
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int status = "COMERCIA".equals(exchange.getRequestHeaders().getFirst("X-SOURCE")) ? 200 : 403;
            byte[] answer = (status == 200 ? answer(exchange.getRequestURI().getPath(), body.isEmpty() ? new JSONObject() : new JSONObject(body))
                    : new JSONObject().put("resultCode", 1).put("resultMessage", "Origen no admitido")).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        } catch (Exception e) {
            exchange.close();
        }
    }

    private synchronized JSONObject answer(String path, JSONObject request) throws Exception {
        JSONObject reply = new JSONObject().put("resultCode", 0).put("resultMessage", "");
        switch (path) {
            case "/v1/transactions/init":
                return user.equals(request.optString("user")) && password.equals(request.optString("password"))
                        ? reply.put("resultCode", 1000).put("resultMessage", "Inicializado")
                        : reply.put("resultCode", 1).put("resultMessage", "Usuario o clave incorrectos");
            case "/v1/device/mifare":
                return card == null ? reply.put("resultCode", 1).put("resultMessage", "No hay tarjeta en el lector") : reply.put("data", card);
            case "/v1/transactions/payment":
            case "/v1/transactions/refund": {
                boolean refund = path.endsWith("refund");
                int cents = (int) Math.round(Math.abs(request.getDouble("amount")) * 100);
                String id = refund ? request.optString("transactionId") : String.valueOf(++sequence);
                String refusal = !refund && cents == REFUSED_CENTS ? "Operacion denegada"
                        : refund && payments.getOrDefault(id, -1) < cents ? "Operacion original no encontrada" : null;
                Date now = new Date();
                JSONObject ticket = new JSONObject().put("Status", refusal == null ? 0 : 1).put("Id", id)
                        .put("Authorization", String.format("%06d", 200000 + sequence)).put("Amount", cents).put("Currency", "EUR")
                        .put("CardNumber", "************0004").put("CardHolder", "VISA").put("CardIssuer", "VISA CREDITO")
                        .put("Date", new SimpleDateFormat("yyyyMMdd").format(now)).put("Time", new SimpleDateFormat("HHmm").format(now))
                        .put("MerchantId", "12345678").put("MerchantName", "Comercio").put("TerminalId", "T01")
                        .put("Location", "Madrid").put("ATC", String.valueOf(sequence)).put("AID", "A0000000031010").put("SignatureIndicator", "0");
                if (refusal == null)
                    payments.put(id, refund ? payments.get(id) - cents : cents);
                return reply.put("resultMessage", refusal == null ? "Operacion aceptada" : refusal).put("orderId", request.optString("orderId"))
                        .put("ticket", ticket);
            }
            default:
                return reply.put("resultCode", 1).put("resultMessage", "Servicio desconocido " + path);
        }
    }

    public static void main(String[] args) throws Exception {
        ComerciaService service = new ComerciaService(args.length > 0 ? Integer.parseInt(args[0]) : 2011, "user", "secret");
        System.out.println("Comercia service stand-in on https://127.0.0.1:" + service.getPort() + ", key in " + service.getKeyStore());
        Thread.currentThread().join();
    }
}
