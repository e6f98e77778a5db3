/*
 * Client-side TCP connection to one fixed address and port, with the address resolved once at
 * construction. connect() drops any earlier socket and opens a new one with data streams. After
 * that, receive, pollReceive and send work on those streams and report failures only through
 * BaxiDebug output and returned byte counts, never by throwing. isConnected checks the socket
 * state and probes it with a write. socketClose releases the socket, and connect can then be
 * called again.
 */
package eu.quamera.baxi.io;

import eu.quamera.baxi.log.BaxiDebug;
import eu.quamera.baxi.log.NetsError;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class SocketIO {
    /**
     * Length of each blocking read slice in pollReceive; the caller's total wait is cut into
     * slices of this size.
     */
    private static final int WAIT_ON_SOCKET_RECEIVE_IN_MS = 100;
    private static final int WAIT_ON_SOCKET_CONNECT_IN_SECONDS = 10;
    private InetAddress _ipAddress;
    private int _port;

    private Socket _sockClient;
    private DataInputStream socketReader = null;
    private DataOutputStream socketWriter = null;
    private Thread pollReader;

    public SocketIO(int port, String ipAddressStr) {
        _ipAddress = getIPAddress(ipAddressStr);
        _port = port;
        _sockClient = null;
    }

    private InetAddress getIPAddress(String ipAddressStr) {
        InetAddress ipAddress = null;
        try {
            ipAddress = InetAddress.getByName(ipAddressStr);
        } catch (UnknownHostException unknownHost) {
            // On an unknown host the error goes to NetsError and, if that call returns, null is
            // kept as the address.
            NetsError.getInstance().fatal("Could not parse IP address:" + unknownHost.toString());
        }
        return ipAddress;
    }

    public boolean isConnected() {
        boolean bConnected = false;

        // The socket must have connected and not yet be closed. The zero-length write is a probe,
        // and any IOException from it counts as disconnected.
        if ((_sockClient != null) && (_sockClient.isConnected()) && (!_sockClient.isClosed())) {
            try {
                _sockClient.getOutputStream().write(new byte[1], 0, 0);
                bConnected = true;
            } catch (IOException e) {
                BaxiDebug.Print("Disconnected: error code !" + e.toString());
            }
        }
        return bConnected;
    }

    /**
     * Connect to the IP address given
     * @return   True if connected and false if something went wrong when connecting.
     */
    public boolean connect() {
        boolean success = true;
        // Any earlier socket is closed first, so a repeated connect replaces the old connection.
        socketClose();
        try {
            // The Socket constructor connects at once and blocks until it succeeds or throws. Any
            // IOException makes the result false.
            _sockClient = new Socket(_ipAddress, _port);
            socketReader = new DataInputStream(_sockClient.getInputStream());
            socketWriter = new DataOutputStream(_sockClient.getOutputStream());
        } catch (IOException e) {
            BaxiDebug.Print("Socket create failed:" + e.toString());
            success = false;
        }
        return success;
    }

    /**
     * Closes the socket
     */
    public void socketClose() {
        if (_sockClient != null) {
            try {
                _sockClient.close();
                // The reference is cleared only when close succeeds; if close fails, the reference
                // stays set.
                _sockClient = null;
            } catch (IOException e) {
                BaxiDebug.Print("Socket close failed:" + e.toString());
            }
        }
    }

    public int receive(byte[] receiveBuffer, int timeout) {
        int receiveLength = 0;
        if (_sockClient == null) {
            return receiveLength;
        }
        try {
            if (_sockClient.isConnected()) {
                // timeout is in milliseconds. A timeout leaves the result at 0, while end of
                // stream returns read's -1 unchanged.
                _sockClient.setSoTimeout(timeout);
                receiveLength = socketReader.read(receiveBuffer);
            }
        } catch (java.net.SocketTimeoutException socketToEx) {
            BaxiDebug.Print("Receive SocketTimeoutException:" + socketToEx.toString());
        } catch (IOException exception) {
            BaxiDebug.Print("Receive IOException:" + exception.toString());
        }

        try {
            // This runs on every path, including after an exception, so later reads block again
            // with no limit.
            _sockClient.setSoTimeout(0); // Set to always block!
        } catch (IOException exSetSo) {
            BaxiDebug.Print("setSoTimeout error:" + exSetSo.toString());
        }

        return receiveLength;
    }

    /**
     * Receive function that limits how long it will block by polling the socket in short intervals until data arrives or the timeout has passed.
     * @param receiveBuffer buffer to receive data to
     * @param maxPacketLength length expected of this packet
     * @param timeoutInMilliSeconds amount of milliseconds to wait for data
     * @return number of bytes read, 0 if nothing was received within the timeout
     */
    public int pollReceive(byte[] receiveBuffer, int maxPacketLength, int timeoutInMilliSeconds){
        int bytesRead = 0;
        int loopCount = 0;
        // Example: 550 ms gives 5 slices of 100 ms, so the wait is at most about 500 ms. Anything
        // under 100 ms gives 0 slices and no read at all.
        int loopMaxCount = timeoutInMilliSeconds/WAIT_ON_SOCKET_RECEIVE_IN_MS;
        if (_sockClient == null) {
            return bytesRead;
        }

        try{
            // This 100 ms timeout stays set on the socket after the method returns.
            _sockClient.setSoTimeout(WAIT_ON_SOCKET_RECEIVE_IN_MS);
        }catch (SocketException exSetSo){
            BaxiDebug.Print("setSoTimeout error:" + exSetSo.toString());
        }

        while(bytesRead == 0 && loopCount < loopMaxCount){

            try{
                // Math.max turns -1 at end of stream into 0, so a closed peer looks like no data
                // and polling goes on until the slices run out. A slice that times out throws
                // SocketTimeoutException, which is caught below as an IOException.
                bytesRead += Math.max(0, socketReader.read(receiveBuffer, bytesRead, maxPacketLength));
                if(bytesRead > 0){
                    // Once the first bytes arrive, one more read for the remaining room waits at
                    // most one more slice. The loop then ends because bytesRead is above 0.
                    bytesRead += Math.max(0, socketReader.read(receiveBuffer, bytesRead, maxPacketLength - bytesRead));
                }
            }catch (IOException ex){
                BaxiDebug.Print("socketReader IOException" + ex.toString());
            }
            loopCount++;
        }
        return bytesRead;

    }


    public int send(byte[] bytesToSend, int timeout) {
        int bytesSent = 0;
        try {
            // Before connect, _sockClient is null, and the resulting runtime exception is caught
            // below, giving 0.
            if (_sockClient.isConnected()) {
                socketWriter.write(bytesToSend);
                // On success the whole array counts as sent; no partial count is ever returned.
                bytesSent = bytesToSend.length;
            }
        } catch (java.io.IOException exception) {
            BaxiDebug.Print("Send IOException:" + exception.toString());
        } catch (java.lang.RuntimeException exception) {
            BaxiDebug.Print("Send Exception:" + exception.toString());
        }
        return bytesSent;
    }
}
