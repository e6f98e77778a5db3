/*
 * Network device (printer, labels printer) reached at an IP address and port. The socket is
 * opened by open() (or on the first send) and released by close(), so one connection serves
 * several jobs.
 */
package icg.devices.connections;

import icg.devices.connections.DeviceException.ErrorCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TCPIPConnection implements IConnection {

	/**
	 * Timeouts in milliseconds. A blocking read waiting longer than READ_TIMEOUT throws an
	 * IOException, reported as CONNECTION_FAILED.
	 */
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 3000;

	private final String ipAddress;
	private final int port;
	private Socket socket;

	public TCPIPConnection(String ipAddress, int port) {
		this.ipAddress = ipAddress;
		this.port = port;
	}

	@Override
	public void open() throws DeviceException {
		// A socket that is still connected and open is reused; otherwise a new one is made.
		if (socket != null && socket.isConnected() && !socket.isClosed())
			return;
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(ipAddress, port), CONNECT_TIMEOUT);
			socket.setSoTimeout(READ_TIMEOUT);
		} catch (IOException e) {
			// A failed connect leaves no half-made socket, so the next open starts again.
			socket = null;
			throw new DeviceException(ErrorCode.CONNECTION_FAILED, e.getMessage());
		}
	}

	@Override
	public void close() throws DeviceException {
		try {
			if (socket != null) {
				// Pending output is flushed before the socket is closed.
				socket.getOutputStream().flush();
				socket.close();
			}
		} catch (IOException e) {
			throw new DeviceException(ErrorCode.CONNECTION_FAILED, e.getMessage());
		} finally {
			// Reset even when closing fails, so the next open always builds a new socket.
			socket = null;
		}
	}

	@Override
	public void sendByteSequence(byte[] byteSequence) throws DeviceException {
		// An empty or null sequence sends nothing and does not open the socket.
		if (byteSequence == null || byteSequence.length == 0)
			return;
		// Opens the socket on demand if it is not already open.
		open();
		try {
			socket.getOutputStream().write(byteSequence);
			socket.getOutputStream().flush();
		} catch (IOException e) {
			// A write failure is reported as TCP_UNEXPECTED_FIN, not CONNECTION_FAILED.
			throw new DeviceException(ErrorCode.TCP_UNEXPECTED_FIN, e.getMessage());
		}
	}

	// What has already arrived, or an empty array.
	@Override
	public byte[] recieveByteSequence() throws DeviceException {
		open();
		try {
			InputStream in = socket.getInputStream();
			// The buffer is sized by available(). With nothing waiting, the read fills zero bytes
			// and an empty array comes back; a read shorter than announced also returns an empty
			// array.
			byte[] response = new byte[in.available()];
			int read = in.read(response);
			return read == response.length ? response : new byte[0];
		} catch (IOException e) {
			throw new DeviceException(ErrorCode.CONNECTION_FAILED, e.getMessage());
		}
	}

	// Reads up to and including the end byte.
	@Override
	public byte[] recieveByteSequence(byte endByte) throws DeviceException {
		open();
		ByteArrayOutputStream response = new ByteArrayOutputStream();
		try {
			InputStream in = socket.getInputStream();
			int b;
			while ((b = in.read()) != -1) {
				response.write(b);
				// The cast compares signed bytes, so an endByte of (byte) 0xFF matches the value
				// 255. End of stream stops the loop and returns what was gathered.
				if ((byte) b == endByte)
					break;
			}
			return response.toByteArray();
		} catch (IOException e) {
			throw new DeviceException(ErrorCode.CONNECTION_FAILED, e.getMessage());
		}
	}

	@Override
	public byte recieveStatusResponse() throws DeviceException {
		open();
		try {
			int b = socket.getInputStream().read();
			// End of stream means the peer closed the connection.
			if (b == -1)
				throw new DeviceException(ErrorCode.TCP_UNEXPECTED_FIN);
			return (byte) b;
		} catch (IOException e) {
			throw new DeviceException(ErrorCode.CONNECTION_FAILED, e.getMessage());
		}
	}

	@Override
	public void initializeInputStream() {
		try {
			// Works only on an already open socket: bytes received so far are skipped so later
			// reads see only new data. Errors are ignored.
			if (socket != null) {
				InputStream in = socket.getInputStream();
				in.skip(in.available());
			}
		} catch (IOException e) {
		}
	}

	@Override
	public boolean hasPermission() {
		// No permission check applies to this connection.
		return true;
	}
}
