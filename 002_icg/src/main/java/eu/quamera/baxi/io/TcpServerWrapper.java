/*
 * TCP server that accepts one terminal connection at a time on a fixed port and frames each
 * message with a two-byte big-endian length. open() starts an accepter thread running listen(),
 * which hands each accepted socket to makeNewConnection. That method stores the client in a
 * StateObject and starts a TcpServerSocketListener thread, which reads frames and calls back into
 * sendToLinkLayer and the error methods here. Outgoing frames leave through sendMessage on the
 * stored stream. The server socket and state are static, so every instance shares them, and
 * changes to state are made under this object's lock.
 */
package eu.quamera.baxi.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public class TcpServerWrapper {
    
	/**
	 * Bound in the constructor and rebound by open() once closed. Closing it makes accept() in
	 * listen() throw, which ends the accept loop.
	 */
	private static volatile ServerSocket serverSocket;
	private TcpServerIOListener serverListener;
	private int socketListenerPort;
    /**
     * True from open() until a client is set up; connect() reports it while no state exists.
     */
    private boolean connecting = false;
    private Thread listenerThread = null;
    private static volatile StateObject state;
    private final int TIMEOUT_SOCKET = 59500;
    /**
     * Largest payload sendMessage accepts; the two length bytes come on top of it.
     */
    private static final int MAXIMUM_MESSAGE_SIZE = 3067;
    private static final int MESSAGE_LENGTH_SIZE = 2;
     
    public TcpServerWrapper(int socketListenerPort, TcpServerIOListener serverListener) {
    	this.socketListenerPort = socketListenerPort;
    	this.serverListener = serverListener;    	

        try
        {
            // Binding here takes the port from construction on, before open() starts accepting.
            serverSocket = new ServerSocket(socketListenerPort);

        }
        catch (UnknownHostException unknownHost) {
        	sendErrorToLinkLayer(TcpErrorReason.SocketListenError, "Could not listen to the socketlistener ip host");
        }
        catch (IOException e) {
        	sendErrorToLinkLayer(TcpErrorReason.SocketListenError, "IOError when setting up the socketlistener ip address: " + e.getMessage());
        }
    }
  
    
    /// <summary>
    /// The listening method that creates a new StateObject connection to the connected client
    /// </summary>
    private void listen()
    {
        boolean running = true;
        try {
    	while (running) {
    		try{
    			
    			if(serverSocket==null){
    				// A missing server socket is handled like a closed one, ending the loop
    				// through the handler below.
    				throw new SocketException();
    			}else{
    				// Blocks until a client connects, since the server timeout is 0.
    				Socket socket = serverSocket.accept();
    				makeNewConnection(socket);
    			}	
            }
            catch (SocketException socketException)
            {
                // socket was closed (means someone disconnected via the disconnect method)
            	sendLogToLinkLayer("TcpServerWrapper(), Closing listening thread with message" + socketException.getMessage());
                break;
                
            }catch (IOException ioException) {
	            	sendErrorToLinkLayer(TcpErrorReason.Receive, "Listening to new connections failed with message: " + ioException.getMessage());
	            	// An IO failure from accept, or from setting up the new client, ends the loop
	            	// and drops any current client.
	            	socketClose();
            	break;
            }catch(InterruptedException interruptedException){
            	// The listening thread ends
                sendLogToLinkLayer("Listening thread interrupted with message: " + interruptedException.getMessage());
                // This can only come from the join in makeNewConnection, when this thread is
                // interrupted while waiting for the old listener.
                break;
            }
    	}
        } finally{
        	// On any exit the current client is closed if still connected and the server socket is
        	// released; open() then rebinds a new one.
        	if ((state != null) && (state.connected == true)) {	
    		socketClose();}
    		try {
    			if ((serverSocket != null) && (!serverSocket.isClosed())) {
    				if (!serverSocket.isClosed()){
    					serverSocket.close();
    				}
    			}
    		} catch (IOException e) {
    			sendErrorToLinkLayer(TcpErrorReason.Close, "Could not close ServerSocket due to:" + e.getMessage());
    		} 
        }
	}
    

    public synchronized void sendErrorToLinkLayer(TcpErrorReason reason, String message) {
    	// Every reason except MessageLength also tells the listener the client is disconnected,
    	// before the error itself is passed on.
    	if (reason != TcpErrorReason.MessageLength) {
    		serverListener.sendNotificationToLinkLayer(TcpNotificationType.SOCKET_CLIENT_DISCONNECTED);	
    	}
    	serverListener.sendErrorToLinkLayer(reason, message);
    }
    public synchronized void sendToLinkLayer(byte[] buffer) {
    	serverListener.sendToLinkLayer(buffer);
    
    }
    public synchronized void sendLogToLinkLayer(String message) {
    	serverListener.sendLog(message);
    }
    
    
    
    
    /// <summary>
    /// Creates a new connection to the connected client.
    /// </summary>
    /// <param name="client">The new client that connects</param>
    /// <exception cref="IOException">If the client could not be properly connected this exception will be thrown</exception>
    private void makeNewConnection(Socket client) throws IOException, InterruptedException  {

    Thread oldThread = null;
    synchronized (this) {
        if (state != null && state.connected)
        {
            InetAddress existingAddress = state.workSocket.getInetAddress();
            InetAddress newAddress = client.getInetAddress();
                
            // Clients are matched by the string form of their address. A reconnect from the same
            // host replaces the old connection, while a different host is refused.
            if (existingAddress.toString().equals(newAddress.toString())) { // It it is the SAME Client connecting again
                // Close the old connection and interrupt the existing listening thread
                    oldThread = state.clientThread;
                    // socketClose runs under the lock and sends the disconnected notice, then the
                    // old listener is interrupted.
                    socketClose();
                    oldThread.interrupt();
            } else {
                // There is another client trying to connect
                // Just close it else we have to handle multiple clients
                if (client != null) {
                    // The new socket is closed with no notice, and the current client stays.
                    client.close();
                }
                return;
            }
        }
    }

    // The old socket is closed, so the old listener leaves its read; the wait is outside the lock
    // so that listener can finish before the new state exists.
    if (oldThread != null) {
        oldThread.join();
    }

    // The connected notice goes out before the new state exists.
    serverListener.sendNotificationToLinkLayer(TcpNotificationType.SOCKET_CLIENT_CONNECTED);
    synchronized (this) {
        state = new StateObject();
        state.workSocket = client;
        state.connected = true;
        state.out = new DataOutputStream(client.getOutputStream());
        state.out.flush();
        // The listener is started only after state holds the output stream, so replies it triggers
        // find the stream in place.
        state.clientThread = new Thread(new TcpServerSocketListener(client, this));
        state.clientThread.start();	
        connecting = false;
        serverSocket.setSoTimeout(0);
    }
    }

  public void dispose() {
    }

public boolean connect() {
    if(state != null){
      // While a client is set up, this reports its flag; otherwise it reports whether open() has
      // started with no client yet.
      return state.connected;
    }else{
      return connecting;
    }
}

public boolean disconnect() {
    // Drops only the current client; the accepter keeps running and can take a new one.
    socketClose();
    return true;
}

public boolean isOpen() {

    return ((state != null) && (state.workSocket != null) && (!state.workSocket.isClosed()));
}

synchronized void socketClose(){
  try {
        if (state != null) {
            // connected is cleared first, so a sendMessage that reads this state afterwards
            // returns false.
            state.connected = false;
            if (state.out != null) {
                state.out.close();
                state.out = null;
            }
            if (state.workSocket != null) {
                if (!state.workSocket.isClosed()) {
                    state.workSocket.close();
                }
                // The disconnected notice is sent only when a socket was held. Then state is
                // dropped, so isOpen and connect see no client.
                serverListener.sendNotificationToLinkLayer(TcpNotificationType.SOCKET_CLIENT_DISCONNECTED);
                state.workSocket = null;
            }
            state = null;
        }
  } catch (IOException e) {
    // Close is not MessageLength, so this error path also sends a disconnected notice.
    sendErrorToLinkLayer(TcpErrorReason.Close, "Not able to close the ip socket since: " + e.getMessage());
  }

}

// Closes the connection only while client is still the current one, so a listener that ends
// after a reconnect leaves the newer connection open.
synchronized void socketClose(Socket client){
  if (state != null && state.workSocket == client) {
    socketClose();
  }
}

public boolean open(int port, int baud, String deviceString) {
	// A server socket closed by listen() or close() is rebound on the same port before accepting
	// resumes.
	if (serverSocket != null && serverSocket.isClosed()) {
		try {
			serverSocket = new ServerSocket(socketListenerPort);
		} catch (IOException e) {
			sendErrorToLinkLayer(TcpErrorReason.SocketListenError, "IOError when setting up the socketlistener ip address: " + e.getMessage());
		}
	}
    // Start listening. 
	if (listenerThread == null) {
   		// A new accepter thread is made only when none is held; close() resets the field to null.
   		listenerThread = new Thread(new Accepter());	
   	}
	listenerThread.start(); 
   	connecting = true;
    return true;
}

public boolean close(boolean bUserClose) {

    if (listenerThread != null) {
      try
      {
        // close old thread
        StateObject current = state;
        if (current != null && current.clientThread != null)
        {
          current.clientThread.interrupt();
          // Closing the client socket ends a listener blocked in read.
          socketClose();
          // Waits for the listener's exit path, whose socketClose(client) does nothing here
          // because state is already null.
          current.clientThread.join();
        }

        if (serverSocket != null && !serverSocket.isClosed()) {
          // Closing the server socket makes the pending accept() throw, which ends listen().
          serverSocket.close();
        }
        listenerThread.interrupt();
        listenerThread.join();
      }
      catch (InterruptedException  interruptedException)
      {
        sendErrorToLinkLayer(TcpErrorReason.Close, "Closing of listening thread interrupted");
      }
      catch (IOException e) {
        sendErrorToLinkLayer(TcpErrorReason.Close, "Closing of listening went bad due to: " + e.getMessage());
      }
      catch (NullPointerException e) {
          sendErrorToLinkLayer(TcpErrorReason.Close, "Closing of listening thread went bad and thread might be closed due to unknown issue.");
      }
      // Cleared even after a failure, so the next open() starts a fresh accepter.
      listenerThread = null;

    }
    return true;
}


public boolean sendMessage(byte[] buf, int length) {
    byte [] sendBuffer;
    boolean sent = false;
    // The size check uses the array's length. A MessageLength error sends no disconnected notice.
    if (buf.length > MAXIMUM_MESSAGE_SIZE) {
        sendErrorToLinkLayer(TcpErrorReason.MessageLength,"The JSON message's length is: " + length + " and it exceeds the maximum message length.");
    } else {
        sendBuffer = new byte[MAXIMUM_MESSAGE_SIZE+MESSAGE_LENGTH_SIZE];
        // Example: length 300 gives header bytes 0x01 and 0x2C, with the payload from offset 2;
        // only length + 2 bytes are written.
        sendBuffer[0] = (byte) (length >> 8);
        sendBuffer[1] = (byte) (length & 0xFF);
        System.arraycopy(buf, 0,sendBuffer,2,length);

        // state is read once into a local, so a concurrent socketClose can't null it between the
        // checks and the write.
        StateObject current = state;
        DataOutputStream out = (current == null) ? null : current.out;
        if ((current == null) || (out == null) || (!current.connected)) {
            // Not connected or not fully set up yet.
            return sent;
        }
        try {
        	out.write(sendBuffer, 0, length + 2);
        	out.flush();
            sent = true;
        } catch (IOException e) {
            sendErrorToLinkLayer(TcpErrorReason.Send, "IOError when sending a message with message: " + e.getMessage());
            // A failed write drops the client. The error above has already sent a disconnected
            // notice, and socketClose sends another.
            socketClose();
        }
    }
    return sent;
}

/**
 * Holds the current client: its socket, output stream, connected flag and the thread reading from
 * it.
 */
private class StateObject {
	public Socket workSocket = null;
    public boolean connected = false;
    public DataOutputStream out = null;
    public Thread clientThread = null;
}


/**
 * Runs listen() on the accepter thread that open() creates.
 */
private class Accepter implements Runnable {
	public void run() {
		listen();
	}
	
}
}
