package eu.quamera.baxi.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Reads length-prefixed frames from one terminal socket and forwards each body to the link layer.
 * It runs on its own thread, one instance per accepted connection.
 */
public class PCLTcpServerSocketListener implements Runnable {

	private boolean running = false;
	private Socket clientSocket = null;
	private short headerValue = 0x0000;
	private PCLTcpServerWrapper serverIO;
	
	public PCLTcpServerSocketListener(Socket clientSoc, PCLTcpServerWrapper serverObj) {
		clientSocket = clientSoc;
		serverIO = serverObj;
	}

	// The "main loop" of the listener
	public void startListening() {
		DataInputStream in = null;

		if (this.clientSocket != null) {
			// The loop stays active until a read fails, the stream ends or the thread is
			// interrupted.
			running = true;
			
			ReadState readState = ReadState.readHeader;
			try {
				//Remove timeout when listening. Responsibility has moved to PCLLayer.
				this.clientSocket.setSoTimeout(0);
				in = new DataInputStream(this.clientSocket.getInputStream());

				while (running) {
					if ( ! clientSocket.isClosed() ) {
						switch (readState) {
							case readHeader:
								if (readHeader(in)) {
									// A zero-length header produces an immediate empty frame in
									// reply, which is just the two zero header bytes, and no body
									// is read.
									if (headerValue > 0) {
										readState = ReadState.readBody;
									} 
									else {
										byte[] sendBuffer = new byte[1];
										serverIO.sendMessage(sendBuffer, 0);
										readState = ReadState.readHeader;
									}
								} else {
									running = false;
								}
								break;
		
							case readBody:
								if (readBody(in)) {
									readState = ReadState.readHeader;
		
								} else {
									running = false;
								}
								break;
		
							default:
								running = false;
								serverIO.sendErrorToLinkLayer(PCLTcpErrorReason.Receive, "Not reading header or body");
						}
					}
					
					// Interruption is only noticed between reads. A reader blocked in read() is
					// released when the socket is closed.
					if (Thread.interrupted()) {
						running = false;
					}
				}
				
			} catch (IOException e) {
				serverIO.sendErrorToLinkLayer(PCLTcpErrorReason.Receive, "Could not read inputstream from terminal due to: " + e.getMessage());
			}

			// The connection is torn down in every exit path, including after an IOException,
			// before the stream itself is closed, unless a reconnect has already replaced it.
			serverIO.socketClose(this.clientSocket);

			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					serverIO.sendErrorToLinkLayer(PCLTcpErrorReason.Receive, "Could not close inputstream from terminal due to: " + e.getMessage());
				}
			}
		}
	}

	/**
	 * Reads the two-byte big-endian length prefix into headerValue. It returns false on end of
	 * stream or an I/O error, and the caller then stops the loop.
	 */
	private boolean readHeader(DataInputStream in) {
		short readnum;
		short msgLen;

		try {
			readnum = (short) in.read();
			// read() returns -1 only at end of stream, meaning the peer closed the connection.
			if (readnum == -1) {
				serverIO.sendErrorToLinkLayer(PCLTcpErrorReason.Receive, "Could not read from socket");
				return false;
			}
			
			//To make sure a value exceeding 127 is handled
			msgLen = (short) (readnum << 8);
			
			readnum = (short) in.read();
			if (readnum == -1) {
				serverIO.sendErrorToLinkLayer(PCLTcpErrorReason.Receive, "Could not read from socket");
				return false;
			}
			
			//Combining both headerbyte into a complete short
			msgLen = (short) (readnum & 0xFF | msgLen);
			headerValue = msgLen;
		} catch (SocketTimeoutException e) {
			 serverIO.sendErrorToLinkLayer(PCLTcpErrorReason.Timeout, e.getMessage());
			 return false;
		 } catch (IOException e) {
			 serverIO.sendErrorToLinkLayer(PCLTcpErrorReason.Receive, e.getMessage());
			 return false;
		 }
		return true;
	}

	/**
	 * Allocates a buffer of headerValue bytes and forwards it once all of them have arrived. An
	 * empty buffer forwards nothing but keeps the loop running.
	 */
	private boolean readBody(DataInputStream in) {

		byte[] receiveBuffer = new byte[headerValue];
		
		int read = 0;
		try {
			in.readFully(receiveBuffer);
			read = receiveBuffer.length;
		} catch (SocketTimeoutException e) {
			serverIO.sendErrorToLinkLayer(PCLTcpErrorReason.Timeout, e.getMessage());
			return false;
		} catch (IOException e) {
			serverIO.sendErrorToLinkLayer(PCLTcpErrorReason.Receive, e.getMessage());
			return false;
		}
		if (read > 0) {
			serverIO.sendToLinkLayer(receiveBuffer);
		}

		return true;
	}

	@Override
	public void run() {
		// When thread is started, start const listening loop
		startListening();
	}

	// The state of reading
	private enum ReadState {
		readHeader, readBody
	}
}
