/*
 * Builds TLS sockets that trust only two embedded certificates and installs that setup on an
 * HttpsURLConnection. The connection constructor loads both certificates into an in-memory key
 * store and builds a trust manager from it. It then creates an SSLContext whose
 * validatingTrustManager checks each certificate's dates before handing the chain to that trust
 * manager. On API levels up to KitKat the connection gets a wrapping instance of this class, and
 * every createSocket call there limits the socket to TLSv1.1 and TLSv1.2. Newer levels get the
 * context's factory directly. The connection also gets a hostname verifier that logs the host and
 * defers to the platform default.
 */
package es.lorlavan.paysys.Utils;

import android.os.Build;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLSocketFactoryValidate extends SSLSocketFactory {

	public final String TAG = SSLSocketFactoryValidate.class.getName();
	private static String secondRootCertData = "MIIE0zCCA7ugAwIBAgIQGNrRniZ96LtKIVjNzGs7SjANBgkqhkiG9w0BAQUFADCByjELMAkGA1UEBhMCVVMxFzAVBgNVBAoTDlZlcmlTaWduLCBJbmMuMR8wHQYDVQQLExZWZXJpU2lnbiBUcnVzdCBOZXR3b3JrMTowOAYDVQQLEzEoYykgMjAwNiBWZXJpU2lnbiwgSW5jLiAtIEZvciBh"+
																 "dXRob3JpemVkIHVzZSBvbmx5MUUwQwYDVQQDEzxWZXJpU2lnbiBDbGFzcyAzIFB1YmxpYyBQcmltYXJ5IENlcnRpZmljYXRpb24gQXV0aG9yaXR5IC0gRzUwHhcNMDYxMTA4MDAwMDAwWhcNMzYwNzE2MjM1OTU5WjCByjELMAkGA1UEBhMCVVMxFzAVBgNVBAoTDlZlcmlTaWduLCBJbmMuMR8wHQYDVQQLExZW"+
																 "ZXJpU2lnbiBUcnVzdCBOZXR3b3JrMTowOAYDVQQLEzEoYykgMjAwNiBWZXJpU2lnbiwgSW5jLiAtIEZvciBhdXRob3JpemVkIHVzZSBvbmx5MUUwQwYDVQQDEzxWZXJpU2lnbiBDbGFzcyAzIFB1YmxpYyBQcmltYXJ5IENlcnRpZmljYXRpb24gQXV0aG9yaXR5IC0gRzUwggEiMA0GCSqGSIb3DQEBAQUA"+
																 "A4IBDwAwggEKAoIBAQCvJAgIKXo1nmAMqudLO07cfLw8RRy7K+D+KQL5VwijZIUVJ/XxrcgxiV0i6CqqpkKzj/i5Vbext0uz/o9+B1fs70PbZmIVYc9gDaTY3vjgw2IIPVQT60nKWVSFJuUrjxuf6/WhkcIzSdhDY2pSS9KP6HBRTdGJaXvHcPaz3BJ023tdS1bTlr8Vd6Gw9KIl8q8ckmcY5fQG"+
																 "BO+QueQA5N06tRn/Arr0PO7gi+s3i+z016zy9vA9r911kTMZHRxAy3QkGSGT2RT+rCpSx4/VBEnkjWNHiDxpg8v+R70rfk/Fla4OndTRQ8Bnc+MUCH7lP59zuDMKz10/NIeWiu5T6CUVAgMBAAGjgbIwga8wDwYDVR0TAQH/BAUwAwEB/zAOBgNVHQ8BAf8EBAMCAQYwbQYIKwYBBQUH"+
																 "AQwEYTBfoV2gWzBZMFcwVRYJaW1hZ2UvZ2lmMCEwHzAHBgUrDgMCGgQUj+XTGoasjY5rw8+AatRIGCx7GS4wJRYjaHR0cDovL2xvZ28udmVyaXNpZ24uY29tL3ZzbG9nby5naWYwHQYDVR0OBBYEFH/TZafC3ey78DAJ80M5+gKvMzEzMA0GCSqGSIb3DQEBBQUAA4IBAQCTJEowX2LP2BqYLz3"+
																 "q3JktvXf2pXkiOOzEp6B4Eq1iDkVwZMXnl2YtmAl+X6/WzChl8gGqCBpH3vn5fJJaCGkgDdk+bW48DW7Y5gaRQBi5+MHt39tBquCWIMnNZBU4gcmU7qKEKQsTb47bDN0lAtukixlE0kF6BWlKWE9gyn6CagsCqiUXObXbf+eEZSqVir2G3l6BFoMtEMze/aiCKm0oHw0LxOXnGiYZ4fQRbxC"+
																 "1lfznQgUy286dUV4otp6F01vvpX1FQHKOtw5rDgb7MzVIcbidJ4vEZV8NhnacRHr2lVz2XTIIM6RUthg/aFzyQkqFOFSDX9HoLPKsEdao7WNq";
	
	/**
	 * Set by either constructor. Every createSocket override takes its sockets from this context's
	 * factory, not from delegateSocketFactory.
	 */
	private SSLContext sslContext = null;
	private SSLSocketFactory delegateSocketFactory;
	/**
	 * Validated certificate chains end here. In the connection constructor it trusts only the two
	 * stored certificates; in the delegate constructor it starts with the platform defaults.
	 */
	private X509TrustManager defaultTrustManager;
	private HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

	/**
	 * constructor sslSocketFactory sobre una conexion https
	 * 
	 * @param urlConnection
	 *            , UrlConnection, valor de conexion sobre conexion https
	 * @throws KeyManagementException
	 * @throws NoSuchAlgorithmException
	 */
	public SSLSocketFactoryValidate(HttpsURLConnection urlConnection)
			throws KeyManagementException, NoSuchAlgorithmException {

		try {
			CertificateFactory cf = null;
		    cf = CertificateFactory.getInstance("X.509");
 	        KeyStore  keyStore=KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty key store that holds only the entries
            // added below.
            keyStore.load(null, null);
 	        
 	        
 	    // The Base64 text is decoded into DER bytes and parsed as an X.509 certificate.
 	    byte[] derRoot= Base64.decode("MIIDSzCCAjOgAwIBAgIBATANBgkqhkiG9w0BAQUFADBHMQswCQYDVQQGEwJFUzEPMA0GA1UEChMGUkVEU1lTMQwwCgYDVQQLEwNQS0kxGTAXBgNVBAMTEFJFRFNZUy1BQy1SYWl6LUMwHhcNMTExMTI5MTcwOTAzWhcNMzExMTI2MTEwMDAzWjBHMQswCQYDVQQGEwJFUzEPMA0GA1UEChMGUkVEU1lTMQwwCgYDVQQLEwNQS0kxGTAXBgNVBAMTEFJFRFNZUy1BQy1SYWl6LUMwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCnJHwBHfTXwgsPn6L5gnQItNgfeRrGOclydI/O5s/ykFKS42t6WGSt9sErFWzI7udBS1UkVv9goNkNy4YG83TRBLXdQASK9Iqp03+fzp9L/SSPwUbpj7cCfFodKRvmUeduAF8gDzxrAe0QSa0ZIqv834qFNb83Xd43U8KX669wYNK1Be0/0951CZ17bf7G5aBh1m00l1hVDe8uzzzwOAKC5OB2ULcQza9V4X8wvkN40DkV3ROE9vPCibf1wHaEOfPs+hHFfB59YhwcSKBaE5wdxka7MmwA5JnLQre0bLwsagEuFvPCUOkIb+6wXRU3LQmIl9ZiC5GMBuyA2iiO4ljHAgMBAAGjQjBAMA8GA1UdEwEB/wQFMAMBAf8wHQYDVR0OBBYEFFv33IoUBgQNl+DK57zuktfI02B3MA4GA1UdDwEB/wQEAwIBBjANBgkqhkiG9w0BAQUFAAOCAQEAavBvzz3prumJiAyTk1XVxi1Wxfm2TGII46iqfoJDo6D9EW2mQe8jfGKIhq+JwC+RO6DNF4PmUkJryC+cIO/zBaEpRsK+l/xapsHtAs1zcX2A7kICbxgqljU3VN76a1tPk+U93pfV/wWq/h18NsXj3maH7jJsBL5kAqHgublIP8UPEE//ASaE5abgfuG5Xj5v1DRnnAsvXvWc5BDU2H65CmJyV4KBd6Z//jL3+rBD6QcmssNH6HDGEbraxJV84IgGVJb4tTkI+YEwbWesU14LVyOBiaH6UR7fMB//GVMfX8YUR8TY0Iame1wunU2K+VRMxJ1SN7Tg9RzEOqdK2kY/yA==", 0);
 		ByteArrayInputStream inputStreamRoot = new ByteArrayInputStream(derRoot);
 		 
 		Certificate certRoot = cf.generateCertificate(inputStreamRoot);
 		inputStreamRoot.close();
       
 		keyStore.setCertificateEntry("root", (X509Certificate)certRoot);
	        
 		byte[] derInte= Base64.decode(secondRootCertData, 0);
 		ByteArrayInputStream inputStreamInte = new ByteArrayInputStream(derInte);
 		Certificate certInte = cf.generateCertificate(inputStreamInte);
 		inputStreamInte.close();
 		// A distinct alias is needed; setCertificateEntry with the same alias would replace the
 		// first certificate.
 		keyStore.setCertificateEntry("root_2", (X509Certificate)certInte);
            
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        
        tmf.init(keyStore);
        
        // The first manager from the factory is cast to X509TrustManager; its trust anchors are
        // the two stored certificates.
        defaultTrustManager = (X509TrustManager) tmf.getTrustManagers()[0];
        
        sslContext = SSLContext.getInstance("TLSv1");
        
        // validatingTrustManager is a field initializer, so it already exists here: field
        // initializers run before the constructor body.
        sslContext.init(null, new TrustManager[] { this.validatingTrustManager }, null);
        
        delegateSocketFactory = sslContext.getSocketFactory();
		
        hostnameVerifier =		urlConnection.getHostnameVerifier(); 
		    
		    	SSLSocketFactory socketFactory;
		    	// Only this branch wraps the factory, so only on these API levels do sockets pass
		    	// through enableTlsProtocols. The wrapper builds its own context, whose trust
		    	// manager reads the wrapper's defaultTrustManager. That field is overwritten on
		    	// the next line with the key-store trust manager, replacing the platform default
		    	// set in the delegate constructor.
		    	if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
		    		SSLSocketFactoryValidate legacyFactory = new SSLSocketFactoryValidate(
		    				sslContext.getSocketFactory());
		    		legacyFactory.defaultTrustManager = defaultTrustManager;
		    		socketFactory = legacyFactory;
		    	} else {
		    		socketFactory = sslContext.getSocketFactory();
		    	}
		    	urlConnection.setSSLSocketFactory(socketFactory);
			
			// The verifier set here decides hostname checks for the connection, in place of the
			// one read into hostnameVerifier above.
			urlConnection.setHostnameVerifier(new HostnameVerifier() {

				@Override
				public boolean verify(String hostname, SSLSession session) {

					Log.d("hostname SSLSocketFactoryValidate", ""+hostname);
					return HttpsURLConnection.getDefaultHostnameVerifier()
							.verify(hostname, session);

				}
			});
			
			
        } catch (CertificateException e) {
            // Certificate, key store and stream errors come out as KeyManagementException with the
            // message only. NoSuchAlgorithmException passes through as declared.
            throw new KeyManagementException(e.getMessage());
        } catch (KeyStoreException e) {
              throw new KeyManagementException(e.getMessage());
		} catch (IOException e) {
			throw new KeyManagementException(e.getMessage());
		}
	}

	/**
	 * Constructor sslSocketFactory sobre un socketFactory
	 * 
	 * @param delegate
	 *            , SSLSocketFactory, socketFactoy
	 * @throws KeyManagementException
	 * @throws NoSuchAlgorithmException
	 */
	public SSLSocketFactoryValidate(SSLSocketFactory delegate)
			throws KeyManagementException, NoSuchAlgorithmException {
		
		this.delegateSocketFactory = delegate;
		// On a new instance this field is still null, so the platform's default trust store is
		// loaded; a caller may replace it afterwards.
		if (this.defaultTrustManager == null) {
			try {
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init((KeyStore) null);
				this.defaultTrustManager = (X509TrustManager) tmf.getTrustManagers()[0];
			} catch (KeyStoreException e) {
				throw new KeyManagementException(e.getMessage());
			}
		}
		 // Also always null on a new instance, so this instance gets its own context rather than
		 // using the delegate's.
		 if (this.sslContext == null) {
             this.sslContext = SSLContext.getInstance("TLSv1");
             this.sslContext.init(null, new TrustManager[] { this.validatingTrustManager  }, null );
		 }
	}

	X509TrustManager validatingTrustManager = new X509TrustManager() {

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
		}

		@Override
		public void checkServerTrusted(X509Certificate[] cert, String authType)
				throws CertificateException {

			// Every certificate in the chain must be within its validity dates at this moment. One
			// expired or not-yet-valid entry fails the handshake before the chain is checked
			// against the trust store.
			for (int j = 0; j < cert.length; j++) {

				String certDN1 = "" + cert[j].getSubjectDN();
				
				Log.d("AUTH TYPE SSLsoketfactoryValidate "+authType,"certDN "+certDN1);
				try {

					cert[j].checkValidity();

				} catch (Exception e) {

					throw new CertificateException(
							"Certificate not valid or trusted1029");
				}
			}

			// Chain building and signature checks are delegated to the enclosing instance's trust
			// manager, so a date-valid chain still fails unless it leads to a trusted certificate.
			SSLSocketFactoryValidate.this.defaultTrustManager.checkServerTrusted(cert, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return SSLSocketFactoryValidate.this.defaultTrustManager.getAcceptedIssuers();
		}

	};

	/**
	 * Sockets that are not SSLSocket are returned untouched. SSL sockets get exactly TLSv1.1 and
	 * TLSv1.2 enabled, and setEnabledProtocols throws IllegalArgumentException if the socket
	 * supports neither.
	 */
	private Socket enableTlsProtocols(Socket socket) {
		if (socket instanceof SSLSocket) {
			String[] supportedProtocols = ((SSLSocket) socket).getSupportedProtocols();
			String[] protocols = new String[] {"TLSv1.1", "TLSv1.2"};
			((SSLSocket) socket).setEnabledProtocols(protocols);
		}

		return socket;
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		// A fresh factory is fetched from the context on each call, so the context's trust rules
		// apply to every socket.
		Socket socket = sslContext.getSocketFactory().createSocket(host, port);

		return  enableTlsProtocols(socket);
	}
	
	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {

		Socket socket = this.sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
		return  enableTlsProtocols(socket);
	}

	@Override
	public Socket createSocket(InetAddress address, int port) throws IOException {

		Socket socket = this.sslContext.getSocketFactory().createSocket(address, port);

		return  enableTlsProtocols(socket);
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {

		Socket socket = this.sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);

		return  enableTlsProtocols(socket);
	}

	@Override
	public Socket createSocket(Socket existingSocket, String host, int port, boolean autoClose) throws IOException {

		// Layers TLS over an already connected socket; autoClose decides whether closing the TLS
		// socket also closes existingSocket.
		Socket socket = this.sslContext.getSocketFactory().createSocket(existingSocket, host, port, autoClose);

		return  enableTlsProtocols(socket);
 	}
	
	@Override
	public String[] getDefaultCipherSuites() {
		// Cipher suites come from delegateSocketFactory: the context's own factory in the
		// connection constructor, or the factory passed to the delegate constructor.
		return this.delegateSocketFactory.getDefaultCipherSuites();
	}

	/**
	 * A null URL or one with no host part, such as a relative path, raises MalformedURLException.
	 * Text that is not a valid URI raises URISyntaxException from the URI constructor.
	 */
	public String getHostName(String urlTnd) throws MalformedURLException,URISyntaxException {
		String host = null;
			if (urlTnd != null){
				URI uri = new URI(urlTnd);
				if (uri!=null)
				  host = uri.getHost();
				if (host == null) 
					throw new MalformedURLException("URL not correct");
		   } else
					throw new MalformedURLException("URL equals null");
	     return host;
	}

	@Override
	public String[] getSupportedCipherSuites() {
	    return this.delegateSocketFactory.getSupportedCipherSuites();
	}
}
