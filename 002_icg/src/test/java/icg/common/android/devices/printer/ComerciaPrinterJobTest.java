package icg.common.android.devices.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * A receipt printed on the local COMERCIA printer reaches the terminal's device service (here a
 * loopback HTTPS listener on the port the TEF config gives) as one print request per part, each
 * holding the formatted lines of its part.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ComerciaPrinterJobTest {

    /**
     * Protects both the server key store and the trust-store file; the trustStorePassword property
     * gives the same text.
     */
    private static final char[] PASSWORD = "test".toCharArray();

    private HttpsServer server;
    /**
     * Request bodies in arrival order, filled by the server's handler; sources holds each
     * request's X-SOURCE header at the same index.
     */
    private final List<String> received = new ArrayList<>();
    private final List<String> sources = new ArrayList<>();
    private File trustStore;

    @Before
    public void startDeviceService() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=127.0.0.1");
        long now = System.currentTimeMillis();
        // Self-signed: issuer and subject are the same name and the serial is 1, valid from one
        // minute ago for one hour so a small clock difference does not reject it.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                new Date(now - 60000), new Date(now + 3600000), name, keyPair.getPublic());
        builder.addExtension(Extension.subjectAlternativeName, false,
                new GeneralNames(new GeneralName[]{new GeneralName(GeneralName.iPAddress, "127.0.0.1"),
                        new GeneralName(GeneralName.dNSName, "localhost")}));
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // load(null, null) creates an empty key store in memory before the key entry is added.
        keyStore.load(null, null);
        keyStore.setKeyEntry("service", keyPair.getPrivate(), PASSWORD, new Certificate[]{cert});
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        // Only key managers are given; the server presents its certificate and checks no client
        // certificate.
        serverContext.init(keyManagers.getKeyManagers(), null, null);

        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("service", cert);
        // A temporary PKCS12 file holding this one certificate, deleted after each test.
        trustStore = File.createTempFile("devices", ".p12");
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trusted.store(out, PASSWORD);
        }
        // The JSSE default context reads these properties when it is first built, so the client
        // trusts the self-signed certificate.
        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "test");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        // Port 0 picks a free port, which the test passes to the printer as the service port.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        server.createContext("/v1/device/printer", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                received.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            sources.add(exchange.getRequestHeaders().getFirst("X-SOURCE"));
            // Every request is answered 200 with a resultCode of 0.
            byte[] answer = "{\"resultCode\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopDeviceService() {
        server.stop(0);
        // Clearing the properties keeps later tests from pointing at a trust store that is about
        // to be deleted.
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
        trustStore.delete();
    }

    @Test
    public void ticketPartsArePrintedOneRequestEach() throws Exception {
        // The device service's port goes in as the third argument; the other arguments are empty.
        final IPrinter printer = PrinterFactory.getPrinter("COMERCIA", "", server.getAddress().getPort(), "");
        final List<String> events = new ArrayList<>();
        printer.setOnPrinterListener(new OnPrinterListener() {
            public void onFinish(boolean success, String msgResult) { events.add("finish " + success); }
            public void onMessage(String msg, TMessage id) {
                events.add(id.name());
                // Each message makes the listener call PrintStep; an exception is added to events
                // and then fails the final comparison.
                try { printer.PrintStep(); } catch (Exception e) { events.add(e.toString()); }
            }
            public void onCardReaded() { }
            public void onResultTestConnection(int infoTest) { }
        });

        // The separator divides the ticket into two parts. The bold markers are expected to be
        // gone from the printed line, and "\r\n" and "\n" both end a line.
        String ticket = "##ININEGRITA##TABLE 4##FINNEGRITA##\r\n2 x Coffee   3,00\n"
                + printer.getSeparator() + "Card receipt\nAUTH 123456";
        printer.Print(ticket, true, null);

        // Two parts give two requests, with the first part first.
        assertEquals(2, received.size());
        assertEquals(List.of("TABLE 4", "2 x Coffee   3,00"), lines(received.get(0)));
        assertEquals(List.of("Card receipt", "AUTH 123456"), lines(received.get(1)));
        assertEquals(List.of("COMERCIA", "COMERCIA"), sources);
        // A single TPRINT message, then one successful finish.
        assertEquals(List.of("TPRINT", "finish true"), events);
    }

    @Test
    public void blueBambooCardFrameWithoutATrackMarkerIsDecodedToNoTrack() throws Exception {
        IPrinter printer = PrinterFactory.getPrinter("BLUEBAMBOO", "", 0, "");
        // Runs on a daemon thread joined for at most 10 s, so a decode that never ends fails the
        // isAlive check instead of hanging the run.
        Thread reader = new Thread(() -> printer.decodeTracks(
                new byte[]{(byte) 0xC0, 0x48, 1, '0', '0', '0', '3', 'X', 'X', 'X', 0, 'X', (byte) 0xC1}));
        reader.setDaemon(true);
        reader.start();
        reader.join(10000);
        assertFalse(reader.isAlive());
        // With no track marker in the frame, track 2 must stay empty.
        assertEquals("", printer.getTrack2());
    }

    @Test
    public void blueBambooBufferEndingInAFrameStartIsNoFrame() {
        IPrinter printer = PrinterFactory.getPrinter("BLUEBAMBOO", "", 0, "");
        // The buffer ends on the frame start, with nothing after it.
        printer.decodeTracks(new byte[]{'X', (byte) 0xC0});
        assertEquals("", printer.getTrack2());
    }

    @Test
    public void blueBambooAckFrameCutAfterItsTypeIsNoFrame() {
        IPrinter printer = PrinterFactory.getPrinter("BLUEBAMBOO", "", 0, "");
        // The frame is cut right after its type byte.
        printer.decodeTracks(new byte[]{'X', (byte) 0xC0, 6});
        assertEquals("", printer.getTrack2());
    }

    @Test
    public void bixolonCardTracksHoldOnlyTheCharactersRead() {
        IPrinter printer = PrinterFactory.getPrinter("BIXOLON", "", 0, "");
        // Track 1 is expected as B41 and track 2 as 41=25: the characters of the buffer without
        // any of its control bytes.
        printer.decodeTracks(new byte[]{28, 'B', '4', '1', 28, '4', '1', '=', '2', '5', 3});
        assertEquals("B41", printer.getTrack1());
        assertEquals("41=25", printer.getTrack2());
    }

    private static List<String> lines(String request) throws Exception {
        // Each body is a JSON object whose rows array holds one object per printed line, with the
        // line in its text field.
        JSONArray rows = new JSONObject(request).getJSONArray("rows");
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++)
            texts.add(rows.getJSONObject(i).getString("text"));
        return texts;
    }
}
