/*
 * Opens a TCP connection to a configured host and port, sends one text request and collects the
 * whole reply as newline-terminated lines. connect() must run before write(), because write()
 * takes its streams from the socket that connect() creates. write() reads until the peer closes
 * its side. It then closes the socket's streams, which also closes the socket, so each exchange
 * needs a fresh connect(). A single timeout in seconds bounds both the connect and every blocking
 * read.
 */
package icg.telecomanda.tefs.conexflow;

import icg.telecomanda.bussiness.entities.BaseEntity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class ConexFlowController extends BaseEntity {

    private static final long serialVersionUID = -5074756128038983069L;

    /**
     * Created in connect() and null until then, so calling write() before connect() fails on conn.
     */
    private Socket conn = null;
    private String IPAddress = "";
    private int port = 0;
    /**
     * Given in seconds and multiplied by 1000 for the socket calls, so 0 means no limit for either
     * the connect or the reads.
     */
    private int timeout;
    private BufferedWriter bufferedWriter;
    private BufferedReader bufferedReader;

    public ConexFlowController(String IPAddress, int port, int timeout) {
        this.IPAddress = IPAddress;
        this.port = port;
        this.timeout = timeout;
    }

    public boolean connect() throws IOException {
        try {
            // A host that cannot be resolved surfaces here as an IOException, which is not caught
            // below and reaches the caller unchanged.
            InetAddress servidor = InetAddress.getByName(IPAddress);
            InetSocketAddress sockaddr = new InetSocketAddress(servidor, port);

            // Create your socket
            conn = new Socket();

            // Connect with the configured timeout (seconds)
            conn.connect(sockaddr, timeout * 1000);

            // Same timeout for reads
            conn.setSoTimeout(timeout * 1000);

            return (conn.isConnected());
        } catch (SocketTimeoutException e) {
            // The timeout is printed and rethrown as it is, so callers still receive a
            // SocketTimeoutException.
            e.printStackTrace();
            throw e;
        }
    }

    public void disconnect() {
        try {
            if (conn != null && !conn.isClosed()) {
                conn.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String write(String request) throws Exception {
        try {
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
            bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            bufferedWriter.write(request);
            bufferedWriter.flush();

            StringBuilder output = new StringBuilder();
            String values;
            // Reads until readLine returns null, meaning the peer closed its side. If the peer
            // never closes, the read timeout ends the loop with a SocketTimeoutException instead.
            while ((values = bufferedReader.readLine()) != null) {
                // Line terminators become \n, including one after the last line, so the result
                // always ends in \n unless the reply was empty.
                output.append(values + "\n");
            }

            bufferedReader.close();
            return output.toString();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing either socket stream also closes the socket itself.
            bufferedWriter.close();
            bufferedReader.close();
        }
    }
}
