/*
 * Accepts TLS clients on m_sslPort and relays what they send into a SslToIpBridgeThread created
 * for m_tcpPort. run first builds the server socket factory from a PKCS12 key store in the app
 * assets and binds the server socket. It then serves one client at a time: it accepts, opens the
 * public m_is and m_os streams, and starts a bridge thread that receives this object. Each chunk
 * read from the client is copied into the bridge's m_os until the client ends, the bridge dies or
 * the running flag is cleared. Socket timeouts of one second on accept and five seconds on reads
 * bound how long a cleared flag goes unnoticed.
 */
package com.alnolix.pclservice;

import android.content.Context;
import android.util.Log;

import com.alnolix.pclutilities.SslObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;

public class SslServerThread extends Thread {

	/**
	 * Streams of the current client. They are replaced on each accept and closed by closeStreams.
	 */
	public DataInputStream m_is;
	public DataOutputStream m_os;

	SSLServerSocket m_sslServerSocket = null;
	SSLSocket m_sslSocket = null;
	/**
	 * Polled by every loop in run and in createSslServerSocket. Setting it false through
	 * setSocketRunning stops them at their next timeout or retry.
	 */
	private Boolean m_socketRunning = true;
	Context m_context;
	private SslObject m_sslObject;
	private SSLServerSocketFactory m_factory;
	private int m_tcpPort;
	int m_sslPort;

	public Boolean getSocketRunning() {
		return m_socketRunning;
	}

	public void setSocketRunning(Boolean m_socketRunning) {
		this.m_socketRunning = m_socketRunning;
	}

	/**
	 * SslServerThread constructor
	 * @param context context used to open the key store asset
	 * @param sslObject key store file name and password
	 * @param sslPort port the SSL server listens on
	 * @param tcpPort port the bridge forwards to
	 */
	public SslServerThread(Context context, SslObject sslObject, int sslPort, int tcpPort) {
		super();
		m_context = context;
		m_sslObject = sslObject;
		m_factory = null;
		m_sslPort = sslPort;
		m_tcpPort = tcpPort;
	}


	/**
	 * Close any streams and sockets opened
	 */
	private void clean() {
		// Closes the streams first, then the client socket, then the listening socket.
		closeStreams();
		closeSocket();
		try {
			if (m_sslServerSocket != null) {
				PclService.PclLog.d("PCLSERVICELIB_2.1.00", this.getClass().getName() +  (String.format("(%d) CLOSE sslServerSocket", m_sslPort)));
				m_sslServerSocket.close();
			}
		} catch (IOException e) {
			PclService.PclLog.e("PCLSERVICELIB_2.1.00", this.getClass().getName() +  (String.format("(%d) IOException", m_sslPort)) + Log.getStackTraceString(e));
		}
	}


	/**
	 * Create the Ssl Server Socket which is listening to
	 * @return true if the server socket is bound
	 */
	private boolean createSslServerSocket() {
		boolean success = false;
		// Retries once per second while only the bind fails. Any other exception gives up at once.
		// Clearing the running flag before a bind succeeds returns false.
		while(m_socketRunning) {
			PclService.PclLog.d("PCLSERVICELIB_2.1.00", this.getClass().getName() +  (String.format("(%d) CREATE sslServerSocket", m_sslPort)));
			try {
				m_sslServerSocket = (SSLServerSocket) m_factory.createServerSocket();
				// only TLS are allowed protocols
				m_sslServerSocket.setEnabledProtocols(new String[]{"TLSv1", "TLSv1.1", "TLSv1.2"});
				// Address reuse must be set before bind to take effect, so a recently used port
				// can be bound again.
				m_sslServerSocket.setReuseAddress(true);
				// The one-second accept timeout lets run recheck m_socketRunning between
				// connections.
				m_sslServerSocket.setSoTimeout(1000);
				m_sslServerSocket.bind(new InetSocketAddress(m_sslPort));
				success = true;
				break;
			} catch (BindException e) {
				PclService.PclLog.e("PCLSERVICELIB_2.1.00", this.getClass().getName() +  (String.format("(%d) createSslServerSocket BindException: ", m_sslPort)) + Log.getStackTraceString(e));
				// Close socket if failed
				try {
					if (m_sslServerSocket != null) {
						// The half-built socket is closed so that the next attempt creates a fresh
						// one.
						m_sslServerSocket.close();
					}
				} catch (IOException e1) {
					PclService.PclLog.e("PCLSERVICELIB_2.1.00", this.getClass().getName() +  (String.format("(%d) IOException: ", m_sslPort)) + Log.getStackTraceString(e1));
				}
				// Wait before retry
				try {
					sleep(1000);
				} catch (InterruptedException e1) {
				}
			} catch (Exception e) {
				PclService.PclLog.e("PCLSERVICELIB_2.1.00", this.getClass().getName() +  (String.format("(%d) createSslServerSocket Exception: ", m_sslPort)) + Log.getStackTraceString(e));
				success = false;
				break;
			}
		}
		return success;
	}


	/**
	 * Initialize the Ssl Context
	 * @return true if the context was initialized
	 */
	private boolean initSslContext() {
		boolean success = true;
		try {
			SSLContext sslContext = null;
			sslContext = SSLContext.getInstance("TLS");
			KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			// openFd only works on an asset stored uncompressed in the package. Otherwise it
			// throws, and the thread stops.
			InputStream keyStream = m_context.getAssets().openFd(m_sslObject.getFilename()).createInputStream();
			char[] keyStorePass = m_sslObject.getPassword().toCharArray();
			try {
				keyStore.load(keyStream, keyStorePass);
			} finally {
				// Closed even when loading fails, such as with a wrong password.
				keyStream.close();
			}
			// The same password unlocks both the key store and the private key inside it.
			char[] certificatePasswordChars = m_sslObject.getPassword().toCharArray();
			keyManagerFactory.init(keyStore, certificatePasswordChars);
			// Null trust managers make the context use the platform defaults. Only the server key
			// material comes from the store.
			sslContext.init(keyManagerFactory.getKeyManagers(), null, new SecureRandom());
			m_factory = sslContext.getServerSocketFactory();
		} catch (Exception e) {
			PclService.PclLog.e("PCLSERVICELIB_2.1.00", this.getClass().getName() +  (String.format("(%d) initSslContext Exception: ", m_sslPort)) + Log.getStackTraceString(e));
			success = false;
		}
		return success;
	}


	/**
	 * Thread called on the Ssl Connection
	 */
	@Override
	public void run() {
		PclService.PclLog.d("PCLSERVICELIB_2.1.00", this.getClass().getName() + (String.format("(%d) START THREAD", m_sslPort)));

		// Context or bind failures are not retried here: the thread ends without serving.
		if (!initSslContext()) {
			PclService.PclLog.e("PCLSERVICELIB_2.1.00", this.getClass().getName() + (String.format("(%d) STOP due to unrecoverable error", m_sslPort)));
			return;
		}

		if (!createSslServerSocket()) {
			PclService.PclLog.e("PCLSERVICELIB_2.1.00", this.getClass().getName() +  (String.format("(%d) STOP due to unrecoverable error", m_sslPort)));
			return;
		}

		while (m_socketRunning) {
			// accepting Ssl Client socket
			try {
				m_sslSocket = (SSLSocket) m_sslServerSocket.accept();
			} catch (SocketTimeoutException e1) {
				continue;
			} catch (Exception e) {
				PclService.PclLog.e("PCLSERVICELIB_2.1.00", this.getClass().getName() + (String.format("(%d) Exception: ", m_sslPort)) + Log.getStackTraceString(e));
				break;
			}
			PclService.PclLog.d("PCLSERVICELIB_2.1.00", this.getClass().getName() +  (String.format("(%d) ACCEPTED", m_sslPort)));

			// initialisation des data streams input output
			try {
				// With a five-second read timeout, the relay loop below rechecks its condition at
				// least that often while the client is silent.
				m_sslSocket.setSoTimeout(5000);
				m_os = new DataOutputStream(m_sslSocket.getOutputStream());
				m_is = new DataInputStream(m_sslSocket.getInputStream());
			} catch (Exception e) {
				PclService.PclLog.e("PCLSERVICELIB_2.1.00", this.getClass().getName() + (String.format("(%d) Exception: ", m_sslPort)) + Log.getStackTraceString(e));
				closeStreams();
				closeSocket();
				try {
					// After a failed stream setup, the thread waits one second before accepting
					// the next client.
					sleep(1000);
				} catch (InterruptedException e1) {
					Log.e("PCLSERVICELIB_2.1.00",
							this.getClass().getName() + (String.format("(%d) Exception", m_sslPort)), e1);
				}
				continue;
			}

			// start bridging thread to convert SSL packet to TCP IP
			// and to forward the data to the other side
			PclService.PclLog.d("PCLSERVICELIB_2.1.00", this.getClass().getName() + (String.format("(%d) START BRIDGE on port %d", m_sslPort, m_tcpPort)));
			// The bridge receives this thread, whose public streams point at the current client.
			SslToIpBridgeThread bridgeThread = new SslToIpBridgeThread(m_tcpPort, this);
			bridgeThread.start();

			// If the bridge thread ends, this loop exits without closing the client, and the next
			// accept replaces m_sslSocket and the streams.
			while (m_socketRunning && m_sslSocket != null && bridgeThread.isAlive()) {
				/* to read the stream */
				byte[] buffer = new byte[1024];
				int len;
				try {
					len = m_is.read(buffer);
					// A negative length means the client closed its side. The exception sends this
					// case through the shared teardown below.
					if (len < 0) {
						PclService.PclLog.d("PCLSERVICELIB_2.1.00", this.getClass().getName() + (String.format("(%d) READ len=%d", m_sslPort, len)));
						throw new Exception();
					}
					// While the bridge has no output stream, the bytes read are discarded.
					if (bridgeThread.m_os != null && len > 0) {
						bridgeThread.m_os.write(buffer, 0, len);
					}
				} catch (SocketTimeoutException e) {
					continue;
				} catch (Exception e) {
					PclService.PclLog.e("PCLSERVICELIB_2.1.00", this.getClass().getName() + (String.format("(%d) Exception: ", m_sslPort)) + Log.getStackTraceString(e));
					// Closing everything
					try {
						// Teardown closes the bridge's input stream and interrupts the bridge
						// before closing this side's streams and socket, then waits for the next
						// client.
						if (bridgeThread.m_is != null) {
							bridgeThread.m_is.close();
						}
					} catch (Exception e1) {
						PclService.PclLog.e("PCLSERVICELIB_2.1.00", this.getClass().getName() + (String.format("(%d) Exception: ", m_sslPort)) + Log.getStackTraceString(e1));
					}
					PclService.PclLog.d("PCLSERVICELIB_2.1.00", this.getClass().getName() + (String.format("(%d) INTERRUPT bridgeThread", m_sslPort)));
					bridgeThread.interrupt();

					closeStreams();
					closeSocket();
					break;
				}
			}
			PclService.PclLog.d("PCLSERVICELIB_2.1.00", this.getClass().getName() + (String.format("(%d) STOP BRIDGE", m_sslPort)));
		}
		// Reached when the flag is cleared or accept fails. It closes everything, including the
		// listening socket.
		clean();
		PclService.PclLog.d("PCLSERVICELIB_2.1.00", this.getClass().getName() + (String.format("(%d) STOP THREAD", m_sslPort)));
	}

	/**
	 * Close the Ssl Socket
	 */
	private void closeSocket() {
		try {
			// The field is not cleared after closing, so a later call closes the same socket
			// again.
			if (m_sslSocket != null) {
				PclService.PclLog.d("PCLSERVICELIB_2.1.00", this.getClass().getName() + (String.format("(%d) CLOSE sslSocket", m_sslPort)));
				m_sslSocket.close();
			}
		} catch (IOException e) {
			PclService.PclLog.e("PCLSERVICELIB_2.1.00", this.getClass().getName() + (String.format("(%d) IOException: ", m_sslPort)) + Log.getStackTraceString(e));
		}
	}

	/**
	 * Close current streams
	 */
	private void closeStreams() {
		try {
			if (m_os != null) {
				PclService.PclLog.d("PCLSERVICELIB_2.1.00", this.getClass().getName() + (String.format("(%d) CLOSE os", m_sslPort)));
				m_os.close();
			}
		} catch (IOException e) {
			PclService.PclLog.e("PCLSERVICELIB_2.1.00", this.getClass().getName() + (String.format("(%d) IOException: ", m_sslPort)) + Log.getStackTraceString(e));
		}
		try {
			if (m_is != null) {
				PclService.PclLog.d("PCLSERVICELIB_2.1.00", this.getClass().getName() + (String.format("(%d) CLOSE is", m_sslPort)));
				m_is.close();
			}
		} catch (IOException e) {
			PclService.PclLog.e("PCLSERVICELIB_2.1.00", this.getClass().getName() + (String.format("(%d) IOException", m_sslPort)) + Log.getStackTraceString(e));
		}
	}

}
