/*
 * Builds TLS sockets whose server certificates get extra checks on top of the platform's own. The
 * given keystore feeds a platform trust manager held in trustManager. An anonymous wrapper calls
 * that manager first, then checks each certificate's validity dates, then (below Android O) checks
 * revocation against CRLs downloaded from each certificate's distribution points, and finally
 * applies ResponseValidator's test on subject and issuer DNs. The wrapper is installed into a
 * private SSLContext, and both createSocket overloads take sockets from that context and limit
 * them to TLSv1.1 and TLSv1.2.
 */
package es.lorlavan.paysys.Utils;

import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;

public class MySSLSocketFactoryCertValidate extends SSLSocketFactory {
    public final String TAG = MySSLSocketFactoryCertValidate.class.getName();
    /**
     * Initialised only in the constructor, with the wrapping trust manager; protocols on the
     * sockets it produces are then narrowed by enableTlsProtocols.
     */
    private SSLContext sslContext = SSLContext.getInstance("TLSv1");
    /**
     * Delegate set by initTrustedCerts; the wrapper reads this field on every call, so calling
     * initTrustedCerts again changes what later handshakes trust.
     */
    X509TrustManager trustManager;
    /**
     * Non-SSL sockets pass through untouched; for SSL sockets the enabled list is overwritten, so
     * only TLSv1.1 and TLSv1.2 can be negotiated.
     */
    private Socket enableTlsProtocols(Socket socket ) {
        if (!(socket instanceof SSLSocket)) {
            return socket;
        }
        ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2"});
        return socket;
    }
    public MySSLSocketFactoryCertValidate(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        // Configures the inherited factory, but the sockets actually returned come from sslContext
        // through the overridden createSocket methods.
        super(truststore);
        // Fills trustManager before any handshake can reach the wrapper; a keystore problem
        // surfaces here as KeyManagementException.
        initTrustedCerts(truststore);
        X509TrustManager tm = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                trustManager.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                // Platform chain validation runs first, and any failure throws before the extra
                // checks below.
                trustManager.checkServerTrusted(chain, authType);
                // Both arrays are index-aligned with chain: entry i holds the subject and issuer
                // DN of chain[i].
                String [] subjectsDNArr = new String[chain.length];
                String [] issuersDNArr =  new String[chain.length];
                // Shared across loop iterations, so CRLs fetched for earlier certificates are also
                // checked against later ones; equal CRLs are stored once.
                Collection<X509CRL> availableCRLs = new HashSet<>();
                for(int i=0;i<chain.length;i++){
                    subjectsDNArr[i] = chain[i].getSubjectDN().toString();
                    issuersDNArr[i] = chain[i].getIssuerDN().toString();
                    // Expired or not-yet-valid certificates throw subclasses of
                    // CertificateException, which end the check at once.
                    chain[i].checkValidity();
                    final X509Certificate certificate = chain[i];
                    // On Android O and later no CRLs are fetched, so only the platform check,
                    // dates and DN test apply.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                        /**Obtenemos y chequeamos la CRL **/
                        availableCRLs.addAll(fetchCrls(certificate));

                        for (X509CRL crl : availableCRLs) {
                            X509CRLEntry cert = crl.getRevokedCertificate(certificate.getSerialNumber());
                            // A certificate counts as revoked if either the serial-number lookup
                            // finds an entry or isRevoked matches it.
                            if (cert != null || crl.isRevoked(certificate)) {
                                throw new CertificateException("Certificate revoked1029");
                            }
                        }
                    }

                }

                // Fails only when both ResponseValidator tests return false; passing either one is
                // enough to accept the chain here.
                if (!ResponseValidator.isValidResponse(subjectsDNArr, issuersDNArr) &&
                        !ResponseValidator.isRejectedResponse(subjectsDNArr, issuersDNArr))
                    throw new CertificateException("Cadena de certificados no válida 1029");

            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return trustManager.getAcceptedIssuers();
            }
        };


        try {
            // Null key managers and random source leave those to platform defaults; trust
            // decisions go only through the wrapper.
            sslContext.init(null, new TrustManager[] { tm }, null);
        } catch (KeyManagementException e) {
            // A failed init is only logged, so the constructor still returns normally.
            Log.e("KeyManagementException", e.getLocalizedMessage(), e);
        }
    }

    /**
     * Returns an empty list when the certificate lacks the extension. Otherwise it parses the
     * extension as CRLDistPoint, skips points without a full name, and downloads one CRL from each
     * URI general name. Any IO or CRL parse error is rethrown as CertificateException, failing the
     * whole trust check.
     */
    static List<X509CRL> fetchCrls(X509Certificate certificate) throws CertificateException {
        CertificateFactory cf = CertificateFactory.getInstance("X509");
        List<X509CRL> result = new LinkedList<X509CRL>();
        byte[] crldpExt = certificate.getExtensionValue("2.5.29.31");
        if (crldpExt != null) {
            // getExtensionValue returns the extension wrapped in a DER octet string, hence one
            // read to unwrap it and a second to parse the contents.
            ASN1InputStream oAsnInStream = new ASN1InputStream(new ByteArrayInputStream(crldpExt));;
            try {
                DEROctetString dosCrlDP =
                        (DEROctetString)oAsnInStream.readObject();
                ASN1InputStream oAsnInStream2 = new ASN1InputStream(new ByteArrayInputStream(dosCrlDP.getOctets()));
                CRLDistPoint distPoint = CRLDistPoint.getInstance(oAsnInStream2.readObject());
                for (DistributionPoint dp : distPoint.getDistributionPoints()) {
                    DistributionPointName dpn = dp.getDistributionPoint();
                    // Look for URIs in fullName
                    if (dpn != null && dpn.getType() == DistributionPointName.FULL_NAME) {
                        GeneralName[] genNames = GeneralNames.getInstance(dpn.getName()).getNames();
                        // Look for an URI
                        for (GeneralName genName : genNames) {
                            if (genName.getTagNo() == GeneralName.uniformResourceIdentifier) {
                                String url = DERIA5String.getInstance(genName.getName()).getString();
                                // URIs are fetched one after another during the handshake;
                                // try-with-resources closes each stream after one CRL is parsed
                                // from it.
                                URLConnection url0 = new java.net.URL(url).openConnection();
                                try (DataInputStream inStream = new DataInputStream(url0.getInputStream())) {
                                    result.add((X509CRL) cf.generateCRL(inStream));
                                }

                            }
                        }
                    }
                }
            } catch (IOException | CRLException ex) {
                throw new CertificateException("Certificate CRL exception MySSLSocketFactoryCertValidate1029", ex);
            }
        }
        return result;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Unconnected socket from the private context, with protocols restricted before it is
        // returned.
        return enableTlsProtocols(sslContext.getSocketFactory().createSocket());
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException {
        // Layers TLS over an existing connected socket, passing autoClose through so closing the
        // TLS socket may also close the underlying one.
        return enableTlsProtocols(sslContext.getSocketFactory().createSocket(socket, host, port, autoClose));
    }

    /**
     * Uses the default-algorithm factory on ks and takes its first trust manager as the X509
     * delegate; a KeyStoreException is converted, keeping only its message.
     */
    public void initTrustedCerts(KeyStore ks) throws KeyManagementException, NoSuchAlgorithmException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            this.trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
        } catch (KeyStoreException e) {
            throw new KeyManagementException(e.getMessage());
        }
    }
}
