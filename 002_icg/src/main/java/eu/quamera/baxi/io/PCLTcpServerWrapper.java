package eu.quamera.baxi.io;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.alnolix.pclservice.IPclService;
import com.alnolix.pclservice.PclService;

import eu.quamera.baxi.pcl.PCLReader;
import eu.quamera.baxi.pcl.PclUtilitiesWrapper;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Owns the loopback server socket that the PCL service bridge connects to. It accepts one terminal
 * connection at a time and frames outgoing messages with a two-byte length.
 */
public class PCLTcpServerWrapper implements ServiceConnection {

	/**
	 * The socket and state are static, so they are shared by every instance of this class;
	 * constructing a second wrapper replaces the socket.
	 */
	private static volatile ServerSocket serverSocket = null;
	// Represents the current state when in a connection with the terminal
	private static volatile StateObject state;
	
	private Context applicationContext;
	// Value of interface/StarletIP
	private int listenerPort;
	// Listener for socket; use this when sending data
	private PCLTcpServerIOListener serverListener;
	private Thread listenerThread = null;
	// When this is set to true we should accept the connection.
	private boolean connecting = false;
	private IPclService mPclService;

	/**
	 * Accept timeout in milliseconds. It applies only until the first connection succeeds, and
	 * then it is cleared.
	 */
	private final int TIMEOUT_SOCKET = 59500;
	// Upper limit of message length
	private static final int MAXIMUM_MESSAGE_SIZE = 3067;
	// Size of header
	private static final int MESSAGE_LENGTH_SIZE = 2;

	public PCLTcpServerWrapper(int socketListenerPort, PCLTcpServerIOListener serverListener, Context ctx) {
		this.serverListener = serverListener;
		this.listenerPort = socketListenerPort;
		this.applicationContext = ctx;
		
		try {
			// Bound to loopback only with a backlog of 5, so only local processes such as the PCL
			// service can connect.
			serverSocket = new ServerSocket(socketListenerPort, 5, InetAddress.getByName("127.0.0.1"));
			serverSocket.setSoTimeout(TIMEOUT_SOCKET);
			
		} catch (UnknownHostException e) {
			sendErrorToLinkLayer(PCLTcpErrorReason.SocketListenError,"Could not listen to the socketlistener ip host");
		} catch (IOException e) {
			sendErrorToLinkLayer(PCLTcpErrorReason.SocketListenError,"IOError when setting up the socketlistener ip address: " + e.getMessage());
		}
	}

	/**
	 * Starts the listening on the given IP address with the given port.
	 */
	private void listen() {
		// Accept loop. It exits on timeout, socket close or interrupt, and always releases the
		// client and server sockets in finally.
		boolean running = true;
		
		try {
			while (running) {
				try {
					if (serverSocket == null) {	throw new SocketException();}
					Socket socket = serverSocket.accept();
					makeNewConnection(socket);
					
					if (Thread.interrupted()) {
						running = false;
					}
				} catch (SocketTimeoutException e) {
					//if in pcl communication reset state before accept new connections
					if (connecting) {
						socketClose();
						releasePCLService();
						stopPCLService();
						sendLogToLinkLayer("Cleaning state after sockettimeout");
					}
					sendLogToLinkLayer("Sockettimeout on listening thread");
					break;
				} catch (SocketException e) {
					sendLogToLinkLayer("PCLTcpServerWrapper(), Closing listening thread with message: " + e.getMessage());
					break;
				} catch (IOException e) {
					sendErrorToLinkLayer(PCLTcpErrorReason.Receive, "Listening to new connections failed with message: " + e.getMessage());
					socketClose();
					break;
				} catch (InterruptedException e) {
					sendLogToLinkLayer("Listening thread interrupted");
					break;
				}
			}
		} finally {
			if (state != null && state.connected)
				socketClose();
			
			try {
				if (serverSocket != null && !serverSocket.isClosed()) {
					serverSocket.close();
				}
			} catch (IOException e) {
				sendErrorToLinkLayer(PCLTcpErrorReason.Close, "Could not close ServerSocket due to:" + e.getMessage());
			}
		}
	}

	public synchronized void sendErrorToLinkLayer(PCLTcpErrorReason reason, String message) {
		serverListener.sendErrorToLinkLayer(reason, message == null ? "" : message);
	}

	public synchronized void sendToLinkLayer(byte[] buffer) {
		serverListener.sendToLinkLayer(buffer);
	}

	public synchronized void sendLogToLinkLayer(String message) {
		serverListener.sendLog(message);
	}

	/**
	 * Setup a new socket connection
	 * 
	 * @param client
	 *            is the socket for the client
	 * @throws IOException
	 * @throws InterruptedException
	 */
	private void makeNewConnection(Socket client) throws IOException, InterruptedException {
		Thread oldThread = null;
		synchronized (this) {
			// While a connection exists, only a client from the same address may replace it; any
			// other address is closed and ignored.
			if (state != null && state.connected) {
				InetAddress currentAddress = state.workSocket.getInetAddress();
				InetAddress newConnectionAddress = client.getInetAddress();

				if (!currentAddress.toString().equals(newConnectionAddress.toString())) {
					if (client != null) {
						client.close();
					}
					
					return;
				}
				state.workSocket.close();
				oldThread = state.clientThread;
			}
		}
		// The old reader leaves its read on the closed socket; it is awaited outside the lock, so
		// that it clears the old state before the new state replaces it.
		if (oldThread != null) {
			oldThread.interrupt();
			oldThread.join();
		}
		

		this.serverListener.sendNotificationToLinkLayer(PCLTcpNotificationType.SOCKET_CLIENT_CONNECTED);

		// Create state object
		synchronized (this) {
			// A fresh StateObject is published before the reader starts, so sendMessage writes to
			// the new socket.
			state = new StateObject();
			state.workSocket = client;
			state.connected = true;
			state.out = new DataOutputStream(state.workSocket.getOutputStream());
			state.out.flush();
			//Start a new thread to listen on the IO while the listening loop handles new connections.
			state.clientThread = new Thread(new PCLTcpServerSocketListener(client, PCLTcpServerWrapper.this));  
			state.clientThread.start();
			
			connecting = false;
			//Remove timeout when listening successfully. Responsibility has moved to PCLLayer.
			serverSocket.setSoTimeout(0);
		}
	}

	/**
	 * Dispose the TCPIOWrapper. Here should all resources be released/
	 */
	public void dispose() {
	}

	/**
	 * Should check status of a connection.
	 * 
	 * @return true if connection is open
	 */
	public boolean connect() {
		// Before any connection exists this reports whether open() is still waiting for the
		// service to connect.
		return (state != null ? state.connected : connecting);
	}

	/**
	 * Disconnects/closes connection with a client
	 * 
	 * @return true if disconnect succeed, otherwise false.
	 */
	public synchronized boolean disconnect() {
		socketClose();
		return true;
	}

	/**
	 * Checks if a connection is open
	 * 
	 * @return true if open, otherwise false.
	 */
	public boolean isOpen() {
		// A closed or absent socket can still count as open while the PCL service process is
		// running.
		boolean bRet = (state != null && state.workSocket != null && !state.workSocket.isClosed());
		if ( bRet == false ) {
			 // Not open: Check if service and/or activity is active
			 return isMyServiceRunning();
		}
		return true;
	}

	/**
	 * Close the connection to client
	 */
	synchronized void socketClose() {
		try {
			if (state != null) {
				state.connected = false;

				if (state.out != null) {
					state.out.close();
					state.out = null;
				}

				if (state.workSocket != null) {
					if (!state.workSocket.isClosed()) {
						state.workSocket.close();
						this.serverListener.sendNotificationToLinkLayer(PCLTcpNotificationType.SOCKET_CLIENT_DISCONNECTED);
					}

					state.workSocket = null;
				}			
				// Clearing state makes sendMessage and connect() see no connection.
				state = null;
			}
		} catch (IOException e) {
			sendErrorToLinkLayer(PCLTcpErrorReason.Close, "Not able to close the ip socket since: " + e.getMessage());
		}
	}

	/**
	 * Close the connection to client only while it is still the current one, so a reader that
	 * ends after a reconnect leaves the newer connection open.
	 */
	synchronized void socketClose(Socket client) {
		if (state != null && state.workSocket == client) {
			socketClose();
		}
	}

	/**
	 * Open the connection to pcl service
	 * 
	 * @return true if open succeed, otherwise false.
	 */
	public boolean open(int portNr, int baudRate, String devicePort) {
		if (listenerThread == null) {
			if (serverSocket == null || serverSocket.isClosed()) {
				try {
					serverSocket = new ServerSocket(listenerPort, 5, InetAddress.getByName("127.0.0.1"));
					serverSocket.setSoTimeout(TIMEOUT_SOCKET);
				} catch (IOException e) {
					sendErrorToLinkLayer(PCLTcpErrorReason.SocketListenError, "IOError when setting up the socketlistener ip address: " + e.getMessage());
				}
			}
			listenerThread = new Thread(new Accepter());
		}
		
		// A Thread can be started only once. A second open() without close() in between reuses the
		// already-started thread, and start() then throws IllegalThreadStateException.
		listenerThread.start();
		
		if ( !PCLReader.getDeviceAddress().isEmpty() ) {
			PclUtilitiesWrapper.activateReader();
		}
		
		connecting = true;
		startPCLService();
		initPCLService();
		return true;
	}

	/**
	 * Close the connection to pcl service
	 * 
	 * @return true if close succeed, otherwise false.
	 */
	public boolean close(boolean bUserClose) {
		if (listenerThread != null) {
			try {
				StateObject current = state;
				if (current != null && current.clientThread != null) {
					socketClose();
					current.clientThread.interrupt();
					current.clientThread.join();
				}

				if (serverSocket != null && !serverSocket.isClosed()) {
					serverSocket.close();
				}

				listenerThread.interrupt();
				listenerThread.join();
			} catch (IOException e) {
				sendErrorToLinkLayer(PCLTcpErrorReason.Close, "Closing of listening went bad due to: " + e.getMessage());
			} catch (InterruptedException e) {
				sendLogToLinkLayer("socketClose interrupted while waiting for thread join()");
			}
		
			releasePCLService();
			stopPCLService();
			listenerThread = null;
		}
		
		return true;
	}

	/**
	 * Sends a message to the connected client
	 * 
	 * @param buffer
	 *            Byte array with message to send
	 * @param length
	 *            length is used to read only as much as is needed.
	 * @return true if the message could be sent, otherwise false.
	 */
	public synchronized boolean sendMessage(byte[] buffer, int length) {
		// Frames the first length bytes of buffer behind a big-endian two-byte header. For
		// example, length 300 is written as 0x01 0x2C followed by the body. It returns false when
		// there is no live connection or the write fails.
		boolean success = false;
		
		// The limit is checked against buffer.length, not length; length must not exceed
		// buffer.length or arraycopy throws.
		if (buffer.length > MAXIMUM_MESSAGE_SIZE) {
			sendErrorToLinkLayer(PCLTcpErrorReason.MessageLength, "The JSON message's length is: " + length + " and it exceeds the maximum message length.");
		} 
		else {
			byte[] streamBuffer = new byte[MAXIMUM_MESSAGE_SIZE + MESSAGE_LENGTH_SIZE];

			// Header is prepended
			streamBuffer[0] = (byte) (length >> 8);
			streamBuffer[1] = (byte) (length & 0xFF);

			System.arraycopy(buffer, 0, streamBuffer, MESSAGE_LENGTH_SIZE, length);
			if (state != null && state.out != null && state.connected) {
				try {
					state.out.write(streamBuffer, 0, MESSAGE_LENGTH_SIZE + length);
					state.out.flush();

					success = true;
				} catch (IOException e) {
					sendErrorToLinkLayer(PCLTcpErrorReason.Send, "IOError when sending a message with message: " + e.getMessage());
					// A failed write drops the connection, so later sends return false until a
					// client reconnects.
					socketClose();
				}
			}
		}
		
		return success;
	}

	@Override
	public void onServiceConnected(final ComponentName className, final IBinder boundService) {
		final PclService.LocalBinder binder = (PclService.LocalBinder) boundService;
		this.mPclService = binder.getService();

		if (mPclService != null) {
			try {
				// bind the dynamic bridge
				mPclService.addDynamicBridge(listenerPort, 1);
			} catch (final Exception e) {
				Log.i("PCLWrapper", "Could not bind the dynamic bridge");
			}
		}
	}

	@Override
	public void onServiceDisconnected(final ComponentName className) {
		this.mPclService = null;
	}

	// Check if pclservice is running
	private boolean isMyServiceRunning() {
		// A null mPclService, meaning not bound or already released, always counts as not running.
		ActivityManager manager = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);

		if (mPclService != null) {
			for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
				if (mPclService.getClass().getName().equals(service.service.getClassName())) {
					return true;
				}
			}
		}
		
		return false;
	}

	// This method starts the pcl service.
	private void startPCLService() {
		final Intent pclServiceIntent = new Intent(applicationContext, PclService.class);
		pclServiceIntent.putExtra("PACKAGE_NAME", applicationContext.getPackageName());
		pclServiceIntent.putExtra("FILE_NAME", "pairing_addr.txt");
		// start the PCL service
		applicationContext.startService(pclServiceIntent);
	}

	private void releasePCLService() {
		//Check if service was available
		try {
			// unbindService throws IllegalArgumentException when the service is not bound; that
			// case is only logged, so release can be called more than once.
			applicationContext.unbindService(this);
			mPclService = null;
		} catch (IllegalArgumentException e) {
			sendLogToLinkLayer("Could not unbind PCL service due to: " + e.getMessage());
		}
	}

	private void stopPCLService() {
		//Check if service was available
		try {
			Intent pclServiceIntent = new Intent(applicationContext, PclService.class);
			applicationContext.stopService(pclServiceIntent);
		} catch (IllegalArgumentException e) {
			sendLogToLinkLayer("Could not unbind PCL service due to: " + e.getMessage());
		}
	}

	// Initiate the pclService
	private void initPCLService() {
		Intent intent = new Intent(applicationContext, PclService.class);
		applicationContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	/**
	 * State object for holding state information
	 *
	 */
	// Objectrepresenting the current state when talking with the terminal
	private class StateObject {
		// Socket holding the client connection
		public Socket workSocket = null;
		// True if there are a current connection otherwise false.
		public boolean connected = false;
		// Output stream
		public DataOutputStream out = null;
		// Thread to handle reading from the client
		public Thread clientThread = null;
	}

	/**
	 * Main thread for accepting the socketlistener ip connections. This should be
	 * run in a thread and will start listen on the given ip address and port for
	 * incomming connetions.
	 */
	private class Accepter implements Runnable {
		@Override
		public void run() {
			PCLTcpServerWrapper.this.listen();
		}

	}
}
