package eu.quamera.baxi.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Reads length-prefixed frames from one client: a 2-byte big-endian length, then that many body
 * bytes.
 */
public class TcpServerSocketListener implements Runnable {
    /**
     * Length from the last header read; readBody uses it to size the buffer.
     */
    private short headerValue = 0;
    private enum ReadState {
        readHeader,
        readBody,
    }

    private TcpServerWrapper serverIO;
    private Socket clientSocket = null;

    public TcpServerSocketListener(Socket clientSocket, TcpServerWrapper serverIO) {
        this.clientSocket = clientSocket;
        this.serverIO = serverIO;
    }

    public void startListening() {
        if (clientSocket != null) {
            boolean running = true;
            ReadState readState = ReadState.readHeader;
            DataInputStream in = null;

            try {
                in = new DataInputStream(clientSocket.getInputStream());
                // Timeout 0 means reads block with no limit, so the loop ends only on error,
                // close, end of stream or interrupt.
                clientSocket.setSoTimeout(0);
                while (running) {
                    if (!clientSocket.isClosed()) {
                        switch (readState) {
                            case readBody:
                                if (readBody(in)) {
                                    readState = ReadState.readHeader;
                                } else {
                                    running = false;
                                }
                                break;
                            case readHeader:
                                if (readHeader(in)) {
                                    // A length of zero is a keepalive, answered with an empty
                                    // frame. A length at or above 0x8000 is negative as a short
                                    // and is treated the same way.
                                    if (headerValue > 0) {
                                        readState = ReadState.readBody;
                                    } else {
                                        // Empty message received: answer with an empty message (length header only).
                                        byte[] sendBuffer = new byte[1];
                                        serverIO.sendMessage(sendBuffer, 0);

                                        readState = ReadState.readHeader;
                                    }
                                } else {
                                    running = false;
                                }
                                break;
                            default:
                                running = false;
                                serverIO.sendErrorToLinkLayer(TcpErrorReason.Receive, "Not reading header or body");
                                break;
                        }
                    } else {
                        running = false;
                        serverIO.sendErrorToLinkLayer(TcpErrorReason.Send, "Socket Closed in middle of Communication");
                    }
                    // Stop listening when the thread has been interrupted.
                    if (Thread.interrupted()) {
                        running = false;
                    }
                }


            } catch (IOException e) {
                serverIO.sendErrorToLinkLayer(TcpErrorReason.Receive, "Could not read inputstream from terminal due to: " + e.getMessage());
            }
            // The client socket is closed on every exit path, which also sends the disconnected
            // notice, unless a reconnect has already replaced it.
            serverIO.socketClose(clientSocket);

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                serverIO.sendErrorToLinkLayer(TcpErrorReason.Receive, "Could not close inputstream from terminal due to: " + e.getMessage());
                }
            }

        }
    }

    private boolean readHeader(DataInputStream in) {
        boolean ok = false;

        short msgLen;
        short readnum;
        try {
            // Reads the first byte of the two length bytes. Stores it as the most significant byte for msgLen
            readnum = (short) in.read();
            if (readnum == -1) {
                serverIO.sendErrorToLinkLayer(TcpErrorReason.Receive, "Could not read from socket");
                return ok;
            } else {
                // For example bytes 0x0B 0xFB give 0x0BFB, which is 3067.
                msgLen = (short) (readnum << 8);
            }
            // Reads the second byte of the two length bytes. Logically ORs it with the most significant byte and stores it in msgLen
            readnum = (short) in.read();
            if (readnum == -1) {
                serverIO.sendErrorToLinkLayer(TcpErrorReason.Receive, "Could not read from socket");
                return ok;
            } else {
                msgLen |= (readnum & 0xFF);
            }
        } catch (SocketTimeoutException socketToEx) {
            serverIO.sendErrorToLinkLayer(TcpErrorReason.Timeout, "SocketTimeout in readHeader due to: " + socketToEx.getMessage());
            return ok;
        } catch (IOException e) {
            serverIO.sendErrorToLinkLayer(TcpErrorReason.Receive, "IOException in readHeader due to:" + e.getMessage());
            return ok;
        }

        headerValue = msgLen;
        return true;
    }

    private boolean readBody(DataInputStream in) {
        boolean ok = false;

        int read;
        // Reads until the buffer holds all headerValue bytes, however many segments they span.
        byte receiveBuffer[] = new byte[headerValue];

        try {
            in.readFully(receiveBuffer);
            read = receiveBuffer.length;
        } catch (SocketTimeoutException socketToEx) {
        	serverIO.sendErrorToLinkLayer(TcpErrorReason.Timeout, "SocketTimeout in readBody due to: " + socketToEx.getMessage());
            return ok;
        } catch (IOException e) {
           serverIO.sendErrorToLinkLayer(TcpErrorReason.Receive, "IOException in readBody due to:" + e.getMessage());
           return ok;
        }

        // End of stream before the body is complete throws EOFException, handled above as an
        // IOException, so the loop stops.
        if (read > 0) {
            // Pass the message on to the link layer.
            serverIO.sendToLinkLayer(receiveBuffer);
        }

        return true;
    }

    @Override
    public void run() {
        startListening();
    }

}
