/*
 * Makes every later HttpsURLConnection use, by default, a TLS context that trusts only two root
 * certificates embedded as Base64 strings. allowSSLValidatedCertificates creates an empty key
 * store and calls loadRootCertificates. That method adds both roots and stores, in the static
 * defaultTrustManager, a platform TrustManager built from them. allowSSLValidatedCertificates then
 * wraps that manager in one that also checks the validity dates of each certificate in the chain
 * and logs its subject. Above KitKat the context's factory is installed directly; on KitKat and
 * below it is first wrapped in SSLSocketFactoryValidate. Each successful call replaces both
 * defaultTrustManager and the default factory.
 */
package es.lorlavan.paysys.Operative;

import android.os.Build;
import android.util.Base64;

import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.SSLSocketFactoryValidate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class RedCLSSSLConection
{
	/**
	 * TrustManager built from the root certificates loaded in the app
	 */
	private static X509TrustManager defaultTrustManager;
	
	/**
	 * Segundo certificado raíz en Base64
	 */
	private static String rootCertificate2 = "MIIE0zCCA7ugAwIBAgIQGNrRniZ96LtKIVjNzGs7SjANBgkqhkiG9w0BAQUFADCByjELMAkGA1UEBhMCVVMxFzAVBgNVBAoTDlZlcmlTaWduLCBJbmMuMR8wHQYDVQQLExZWZXJpU2lnbiBUcnVzdCBOZXR3b3JrMTowOAYDVQQLEzEoYykgMjAwNiBWZXJpU2lnbiwgSW5jLiAtIEZvciBhdXRob3JpemVkIHVzZSBvbmx5MUUwQwYDVQQDEzxWZXJpU2lnbiBDbGFzcyAzIFB1YmxpYyBQcmltYXJ5IENlcnRpZmljYXRpb24gQXV0aG9yaXR5IC0gRzUwHhcNMDYxMTA4MDAwMDAwWhcNMzYwNzE2MjM1OTU5WjCByjELMAkGA1UEBhMCVVMxFzAVBgNVBAoTDlZlcmlTaWduLCBJbmMuMR8wHQYDVQQLExZWZXJpU2lnbiBUcnVzdCBOZXR3b3JrMTowOAYDVQQLEzEoYykgMjAwNiBWZXJpU2lnbiwgSW5jLiAtIEZvciBhdXRob3JpemVkIHVzZSBvbmx5MUUwQwYDVQQDEzxWZXJpU2lnbiBDbGFzcyAzIFB1YmxpYyBQcmltYXJ5IENlcnRpZmljYXRpb24gQXV0aG9yaXR5IC0gRzUwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCvJAgIKXo1nmAMqudLO07cfLw8RRy7K+D+KQL5VwijZIUVJ/XxrcgxiV0i6CqqpkKzj/i5Vbext0uz/o9+B1fs70PbZmIVYc9gDaTY3vjgw2IIPVQT60nKWVSFJuUrjxuf6/WhkcIzSdhDY2pSS9KP6HBRTdGJaXvHcPaz3BJ023tdS1bTlr8Vd6Gw9KIl8q8ckmcY5fQGBO+QueQA5N06tRn/Arr0PO7gi+s3i+z016zy9vA9r911kTMZHRxAy3QkGSGT2RT+rCpSx4/VBEnkjWNHiDxpg8v+R70rfk/Fla4OndTRQ8Bnc+MUCH7lP59zuDMKz10/NIeWiu5T6CUVAgMBAAGjgbIwga8wDwYDVR0TAQH/BAUwAwEB/zAOBgNVHQ8BAf8EBAMCAQYwbQYIKwYBBQUHAQwEYTBfoV2gWzBZMFcwVRYJaW1hZ2UvZ2lmMCEwHzAHBgUrDgMCGgQUj+XTGoasjY5rw8+AatRIGCx7GS4wJRYjaHR0cDovL2xvZ28udmVyaXNpZ24uY29tL3ZzbG9nby5naWYwHQYDVR0OBBYEFH/TZafC3ey78DAJ80M5+gKvMzEzMA0GCSqGSIb3DQEBBQUAA4IBAQCTJEowX2LP2BqYLz3q3JktvXf2pXkiOOzEp6B4Eq1iDkVwZMXnl2YtmAl+X6/WzChl8gGqCBpH3vn5fJJaCGkgDdk+bW48DW7Y5gaRQBi5+MHt39tBquCWIMnNZBU4gcmU7qKEKQsTb47bDN0lAtukixlE0kF6BWlKWE9gyn6CagsCqiUXObXbf+eEZSqVir2G3l6BFoMtEMze/aiCKm0oHw0LxOXnGiYZ4fQRbxC1lfznQgUy286dUV4otp6F01vvpX1FQHKOtw5rDgb7MzVIcbidJ4vEZV8NhnacRHr2lVz2XTIIM6RUthg/aFzyQkqFOFSDX9HoLPKsEdao7WNq";
    private static List<String> certificateList = new ArrayList<>();
    public final String TAG = getClass().getName();


	/**
	 * Carga los certificados raíz en un almacén nuevo y establece la
	 * factoría SSL por defecto que valida contra ellos
	 */
	public static void allowSSLValidatedCertificates()
	{
		// Each failure is only logged and the method returns normally, so the previous default
		// factory stays in place and callers such as doPetition go on to connect with it.
		try
		{
			// The store is loaded with null so that it starts empty; only the two embedded roots
			// are added, so the CAs installed on the device are not trusted through this manager.
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(null, null);
			// Must run before the anonymous manager below is used, because all of its methods
			// delegate to the static defaultTrustManager that this call sets.
			loadRootCertificates(keyStore);

            // Creamos el TrustManager que validará cada uno de los certificados
            X509TrustManager x509TrustManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] certChain, String authType) throws CertificateException
                {
                    // Client chains get no extra checks and are passed unchanged to the manager
                    // built from the two roots.
                    defaultTrustManager.checkClientTrusted(certChain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
                {
                    X509Certificate cert = null;
                    // Checks every certificate in the chain, in order, against the current time
                    // before the chain itself is validated. An expired or not-yet-valid
                    // certificate stops the handshake.
                    for (int i = 0; i < chain.length; i++)
                    {
                        cert = chain[i];
                        String certDN = "" + cert.getSubjectDN();
                        Log.d("AUTH TYPE RedSSLSSLConection "+authType,"certDN "+certDN);
                        try
                        {
                            cert.checkValidity();
                        }
                        catch (Exception e)
                        {
                            // Any exception from checkValidity is replaced by a
                            // CertificateException with a fixed message, and the original
                            // exception is not kept as its cause.
                            throw new CertificateException("Certificate not valid or trusted1029");
                        }
                    }
                    // La cadena debe terminar en uno de los certificados raíz cargados
                    defaultTrustManager.checkServerTrusted(chain, authType);
                }


                @Override
                public X509Certificate[] getAcceptedIssuers()
                {
                    // The accepted issuers are those of the delegate, that is, the roots loaded
                    // into the key store.
                    return defaultTrustManager.getAcceptedIssuers();
                }
            };

			// Null key managers mean no client certificate is offered, and a null SecureRandom
			// leaves the choice of random source to the provider.
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, new TrustManager[]{x509TrustManager}, null);

			// En versiones antiguas de Android se envuelve la factoría
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
			{
				// SDK_INT above KITKAT means API levels from 20 upward use the context's factory
				// without a wrapper.
				HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
						.getSocketFactory());
			}
			else
			{
				// On KitKat and older, the context's factory becomes the delegate of
				// SSLSocketFactoryValidate, and the wrapper is installed instead.
				SSLSocketFactory sfdelegate = sslContext.getSocketFactory();
				SSLSocketFactory defaultFactory = new SSLSocketFactoryValidate(sfdelegate);
				HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
			}
		}
		catch (KeyStoreException e)
		{
			Log.e("", e.getLocalizedMessage(), e);
		}
		catch (NoSuchAlgorithmException e)
		{
			Log.e("", e.getLocalizedMessage(), e);
		}
		catch (CertificateException e)
		{
			Log.e("", e.getLocalizedMessage(), e);
		}
		catch (IOException e)
		{
			Log.e("", e.getLocalizedMessage(), e);
		}
		catch (KeyManagementException e)
		{
			// Failures from loadRootCertificates arrive here as KeyManagementException. They are
			// logged with toString, not with the stack trace as in the branches above.
			Log.e("allowAllSSL", e.toString());
		}
	}

	/**
	 * Cargamos los certificados raíz en el almacén y creamos el TrustManager por defecto
	 */
	private static void loadRootCertificates (KeyStore keystore) throws KeyManagementException, NoSuchAlgorithmException
	{
		try
		{
			String cert = "MIIDSzCCAjOgAwIBAgIBATANBgkqhkiG9w0BAQUFADBHMQswCQYDVQQGEwJFUzEPMA0GA1UEChMGUkVEU1lTMQwwCgYDVQQLEwNQS0kxGTAXBgNVBAMTEFJFRFNZUy1BQy1SYWl6LUMwHhcNMTExMTI5MTcwOTAzWhcNMzExMTI2MTEwMDAzWjBHMQswCQYDVQQGEwJFUzEPMA0GA1UEChMGUkVEU1lTMQwwCgYDVQQLEwNQS0kxGTAXBgNVBAMTEFJFRFNZUy1BQy1SYWl6LUMwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCnJHwBHfTXwgsPn6L5gnQItNgfeRrGOclydI/O5s/ykFKS42t6WGSt9sErFWzI7udBS1UkVv9goNkNy4YG83TRBLXdQASK9Iqp03+fzp9L/SSPwUbpj7cCfFodKRvmUeduAF8gDzxrAe0QSa0ZIqv834qFNb83Xd43U8KX669wYNK1Be0/0951CZ17bf7G5aBh1m00l1hVDe8uzzzwOAKC5OB2ULcQza9V4X8wvkN40DkV3ROE9vPCibf1wHaEOfPs+hHFfB59YhwcSKBaE5wdxka7MmwA5JnLQre0bLwsagEuFvPCUOkIb+6wXRU3LQmIl9ZiC5GMBuyA2iiO4ljHAgMBAAGjQjBAMA8GA1UdEwEB/wQFMAMBAf8wHQYDVR0OBBYEFFv33IoUBgQNl+DK57zuktfI02B3MA4GA1UdDwEB/wQEAwIBBjANBgkqhkiG9w0BAQUFAAOCAQEAavBvzz3prumJiAyTk1XVxi1Wxfm2TGII46iqfoJDo6D9EW2mQe8jfGKIhq+JwC+RO6DNF4PmUkJryC+cIO/zBaEpRsK+l/xapsHtAs1zcX2A7kICbxgqljU3VN76a1tPk+U93pfV/wWq/h18NsXj3maH7jJsBL5kAqHgublIP8UPEE//ASaE5abgfuG5Xj5v1DRnnAsvXvWc5BDU2H65CmJyV4KBd6Z//jL3+rBD6QcmssNH6HDGEbraxJV84IgGVJb4tTkI+YEwbWesU14LVyOBiaH6UR7fMB//GVMfX8YUR8TY0Iame1wunU2K+VRMxJ1SN7Tg9RzEOqdK2kY/yA==";



			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			byte[] decodedCertificate = Base64.decode(cert, Base64.DEFAULT);

			InputStream istream = new ByteArrayInputStream(decodedCertificate);

			// Malformed certificate data throws CertificateException here, which is turned into
			// KeyManagementException below.
			X509Certificate caCert = (X509Certificate) certFactory.generateCertificate(istream);

			// The aliases "root" and "root_2" must differ, because setCertificateEntry on an
			// existing alias overwrites the earlier certificate.
			keystore.setCertificateEntry("root", caCert);
            istream.close();

            byte[] decoded2Certificate = Base64.decode(rootCertificate2, Base64.DEFAULT);
            InputStream istream2 = new ByteArrayInputStream(decoded2Certificate);
            X509Certificate cacer2 = (X509Certificate) certFactory.generateCertificate(istream2);
            keystore.setCertificateEntry("root_2", cacer2);
            istream2.close();

			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			
			// The factory's trust decisions come only from the entries in this key store.
			tmf.init(keystore);
			// Takes the first manager from the factory and casts it to X509TrustManager. The
			// anonymous manager in allowSSLValidatedCertificates relies on this field being set.
			defaultTrustManager = (X509TrustManager) tmf.getTrustManagers()[0];
		}
		catch (CertificateException ce)
		{
			// Each checked exception is turned into a KeyManagementException that keeps only the
			// message, so the original stack trace is lost when the caller logs it.
			throw new KeyManagementException(ce.getMessage());
		}
		catch (KeyStoreException kse)
		{
			throw new KeyManagementException(kse.getMessage());
		}
		catch (IOException ioe)
		{
			throw new KeyManagementException(ioe.getMessage());
		}
	}

}
