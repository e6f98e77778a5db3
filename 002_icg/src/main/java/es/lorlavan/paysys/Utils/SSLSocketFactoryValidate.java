/*
 * Installs a TLS socket factory and a hostname verifier on an HttpsURLConnection. The factory
 * trusts only a root and an intermediate certificate, read from PEM text in ResponseValidator; the
 * constructor picks between two pairs by environment and host. The trust manager first lets a
 * TrustManagerFactory built over those two entries validate the chain. It then checks each
 * certificate's dates and asks ResponseValidator to accept the chain's subjects and issuers. On
 * API level 19 and below the connection gets a wrapping instance whose sockets are limited to
 * TLSv1.1 and TLSv1.2.
 */
package es.lorlavan.paysys.Utils;

import android.os.Build;

import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashSet;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.bouncycastle.openssl.PEMWriter;

public class SSLSocketFactoryValidate extends SSLSocketFactory {
	/**
	 * The SSL context used by the createSocket overrides; it is built in whichever constructor
	 * runs.
	 */
	private SSLContext context = null;
	/**
	 * Consulted only for the cipher suite lists; sockets come from context.
	 */
	private final SSLSocketFactory delegate;
	/**
	 * The first trust manager from the factory built over the pinned key store; trustManager
	 * forwards to it.
	 */
	X509TrustManager defaultTrustManager;

	public SSLSocketFactoryValidate(HttpsURLConnection conexion) throws KeyManagementException, NoSuchAlgorithmException {
		ByteArrayInputStream pemCertContentOfRaiz;
		ByteArrayInputStream pemCertContentOfIntermedio;

		try {

			// && binds tighter than ||. The alternative pair is chosen when the environment is 0
			// and the path lacks "sis", or when the host contains any of the three listed
			// substrings. For example, environment 1 with a host containing "servicios" still
			// takes this branch.
			if (RedCLSConfigurationLibrary.getiEntorno() == 0 && !conexion.getURL().getPath().contains("sis") || conexion.getURL().getHost().contains("renfe") || conexion.getURL().getHost().contains("eci") || conexion.getURL().getHost().contains("servicios")) {
				pemCertContentOfRaiz = new ByteArrayInputStream(ResponseValidator.alternativeRootCertificate.getBytes(StandardCharsets.UTF_8));
				pemCertContentOfIntermedio = new ByteArrayInputStream(ResponseValidator.alternativeIntermediateCertificate.getBytes(StandardCharsets.UTF_8));
			} else {
				pemCertContentOfRaiz = new ByteArrayInputStream(ResponseValidator.emptyMarker.getBytes(StandardCharsets.UTF_8));
				pemCertContentOfIntermedio = new ByteArrayInputStream(ResponseValidator.intermediateCertificate.getBytes(StandardCharsets.UTF_8));
			}

			CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
			Certificate caRaiz = certificateFactory.generateCertificate(pemCertContentOfRaiz);
			Certificate caIntermedio = certificateFactory.generateCertificate(pemCertContentOfIntermedio);

			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with nulls creates an empty key store. It must be loaded before
			// setCertificateEntry, which otherwise throws KeyStoreException.
			keyStore.load(null, null);
			keyStore.setCertificateEntry("caRaizDigiCerttpvpc", caRaiz);
			keyStore.setCertificateEntry("caIntermediaDigiCerttpvpc", caIntermedio);

			TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// Initialising with this key store makes the two entries the only trust anchors; the
			// system store is not used.
			trustFactory.init(keyStore);

			defaultTrustManager = (X509TrustManager) trustFactory.getTrustManagers()[0];

			context = SSLContext.getInstance("TLSv1");
			// Field initialisers run before the constructor body, so trustManager is already set
			// here. It adds the date and name checks on top of defaultTrustManager.
			context.init(null, new TrustManager[] {trustManager}, null);
			delegate = context.getSocketFactory();
			SSLSocketFactory factory;
			// API 19 and below get the wrapping instance so the enabled protocols are forced on
			// every socket.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
				factory = new SSLSocketFactoryValidate(context.getSocketFactory(), defaultTrustManager);
			}
			else {
				factory = context.getSocketFactory();
			}

			conexion.setSSLSocketFactory(factory);

			// Both branches defer to the platform default hostname verifier, so hostname checking
			// is the same in every environment.
			conexion.setHostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String hostname, SSLSession session) {
					if (RedCLSConfigurationLibrary.getiEntorno() == 0)
							return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
					else
						return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
				}
			});
		} catch (CertificateException | KeyStoreException | IOException e) {
			// Certificate and key store failures are logged with their stack trace and rethrown as
			// KeyManagementException, so callers only see the declared exceptions.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String sStackTrace = sw.toString(); // stack trace as a string

			Logger.writeToFile("Exception SSLSocketfactoryValidate: " +  e.getLocalizedMessage() + "\n" + sStackTrace);

			throw new KeyManagementException(e.getMessage());
		}
	}

	/**
	 * Used only for the wrapping instance. The context field is always null on entry because of
	 * its initialiser, so a fresh TLSv1 context with trustManager is built here; the socket
	 * methods use it rather than the wrapped factory.
	 */
	private SSLSocketFactoryValidate(SSLSocketFactory delegate, X509TrustManager defaultTrustManager) throws KeyManagementException, NoSuchAlgorithmException {
		this.delegate = delegate;
		this.defaultTrustManager = defaultTrustManager;

		if (context == null) {
			context = SSLContext.getInstance("TLSv1");
			context.init(null, new TrustManager[] {trustManager}, null);
		}
	}


	/*
	 * Validates the server chain with the pinned trust manager, then checks
	 * the subjects and issuers of the chain.
	 */
	private final X509TrustManager trustManager = new X509TrustManager() {
		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			defaultTrustManager.checkClientTrusted(chain, authType);
		}


		@Override
		public void checkServerTrusted(X509Certificate[] serverCertificates, String s) throws CertificateException {
			// Platform chain validation against the pinned anchors runs first and throws on
			// failure; the name checks below run only after it passes.
			defaultTrustManager.checkServerTrusted(serverCertificates, s);

			String[] subjects = new String[serverCertificates.length];
			String[] issuers = new String[serverCertificates.length];
			HashSet<String> arrayCertificates = new HashSet<>();
			X509Certificate cert;
			// Subjects and issuers are parallel arrays: index i belongs to certificate i, and null
			// certificates leave null entries. checkValidity throws if any certificate is expired
			// or not yet valid.
			for (int i = 0; i < serverCertificates.length; i++) {
				cert = serverCertificates[i];
				if (cert != null) {
					subjects[i] = cert.getSubjectDN().toString();
					issuers[i] = cert.getIssuerDN().toString();
					cert.checkValidity();
				}
			}
			// The chain is accepted when either ResponseValidator check passes; otherwise the
			// failure is logged and a CertificateException is thrown.
			if (ResponseValidator.isValidResponse(subjects, issuers) || ResponseValidator.isRejectedResponse(subjects, issuers)) {
				return;
			}
			else {
				Logger.writeToFile("Cadena de certificados no válida");
				throw new CertificateException("Cadena de certificados no válida 1029");
			}
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return defaultTrustManager.getAcceptedIssuers();
		}
	};


	/**
	 * PEM-encodes the certificate with Bouncy Castle. On IOException the error is logged and
	 * whatever was already written is returned, possibly an empty string.
	 */
	public static String certToString(java.security.cert.X509Certificate cert) {
		StringWriter sw = new StringWriter();
		try (PEMWriter pw = new PEMWriter(sw)){
			pw.writeObject(cert);
		} catch (IOException e) {
			StringWriter sw2 = new StringWriter();
			PrintWriter pw2 = new PrintWriter(sw2);
			e.printStackTrace(pw2);
			String sStackTrace = sw2.toString(); // stack trace as a string
			Logger.writeToFile("Certificate print exception: " + sStackTrace);
		}
		return sw.toString();
	}


	/**
	 * Replaces the enabled protocol list with TLSv1.1 and TLSv1.2; sockets that are not SSLSocket
	 * pass through unchanged.
	 */
	private Socket enableTlsProtocols(Socket socket) {
		if (socket instanceof SSLSocket) {
			((SSLSocket) socket).setEnabledProtocols(new String[] { "TLSv1.1", "TLSv1.2" });
		}
		return socket;
	}


	@Override
	public String[] getDefaultCipherSuites() {
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(final Socket s, final String host, final int port, final boolean autoClose) throws IOException {
		// Every createSocket overload builds the socket from context and then applies
		// enableTlsProtocols.
		return enableTlsProtocols(context.getSocketFactory().createSocket(s, host, port, autoClose));
	}

	@Override
	public Socket createSocket(final String host, final int port) throws IOException {
		return enableTlsProtocols(context.getSocketFactory().createSocket(host, port));
	}

	@Override
	public Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort) throws IOException {
		return enableTlsProtocols(context.getSocketFactory().createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(final InetAddress host, final int port) throws IOException {
		return enableTlsProtocols(context.getSocketFactory().createSocket(host, port));
	}

	@Override
	public Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress, final int localPort) throws IOException {
		return enableTlsProtocols(context.getSocketFactory().createSocket(address, port, localAddress, localPort));
	}


}
