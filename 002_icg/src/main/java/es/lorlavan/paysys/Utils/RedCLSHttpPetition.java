/*
 * Sends the app's HTTP requests over two separate paths. A shared Apache DefaultHttpClient carries
 * form-encoded posts (sendHttps) and multipart posts that upload a local log file
 * (sendHttpsMultiPart). initHttpClient creates this client lazily, with a key store holding the
 * two certificates from PinnedCertificates. Both methods check connectivity first and turn I/O
 * failures into RedCLSServerInaccesibleException. A second path opens an HttpsURLConnection in
 * openPostConnection and posts a JSON body; sendJson maps the reply's responseCode to a small
 * integer and sendJsonString returns the parsed reply. The static httpClient is shared by every
 * caller, so timeout changes made for one request stay in force for later ones.
 */
package es.lorlavan.paysys.Utils;

import android.content.Context;
import android.os.Environment;

import es.lorlavan.paysys.Exceptions.RedCLSNoConnectionException;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Exceptions.RedCLSServerInaccesibleException;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;
import es.lorlavan.paysys.logger.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class RedCLSHttpPetition {

	/**
	 * Single client shared by all static methods. It is null until the first initHttpClient call,
	 * then reused and never replaced.
	 */
	private static DefaultHttpClient httpClient = null;

	/**
	 * Opens an HTTPS POST to Url, writes jsonString as UTF-8 and returns the connection with the
	 * body already sent, so the caller's getResponseCode reads the reply. Any exception is logged
	 * through Logger.writeToFile and yields null, so callers must handle a null result.
	 */
	private static HttpsURLConnection openPostConnection(String Url, String jsonString) {
		HttpsURLConnection result = null;

		try {
			URL RegisterCardUrl = new URL(Url);
			HttpsURLConnection urlConnection = (HttpsURLConnection) RegisterCardUrl.openConnection();
			urlConnection.setRequestProperty("Accept","*/*");
			urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			// Only the read timeout is set here (50 s); the connect timeout keeps the connection's
			// default.
			urlConnection.setReadTimeout(50000);
			javax.net.ssl.SSLSocketFactory sslSocketFactory;
			try {
				// SSLSocketFactoryValidate receives the connection itself; if it cannot be built,
				// the failure is logged with its stack trace before continuing.
				sslSocketFactory = new SSLSocketFactoryValidate(urlConnection);
				urlConnection.setSSLSocketFactory(sslSocketFactory);
			} catch (NoSuchAlgorithmException | KeyManagementException e1) {
				Log.e("RedCLSHttpPetition sendJson","error SSL");
				final StringWriter sw = new StringWriter();
				final PrintWriter pw = new PrintWriter(sw);
				e1.printStackTrace(pw);
				final String stackTrace = sw.toString();
				Logger.writeToFile("RedCLSHttpPetition sendJson error SSL: " + e1.getLocalizedMessage() + '\n' + stackTrace);
				urlConnection.setSSLSocketFactory(null);
			}
			//set the output to true, indicating you are outputting(uploading) POST data
			urlConnection.setDoOutput(true);

			// Input is enabled explicitly only for URLs that do not contain "eci".
			if( ! Url.contains("eci")){
				urlConnection.setDoInput(true);
			}

			OutputStream os = urlConnection.getOutputStream();
			BufferedWriter writer = new BufferedWriter(
					new OutputStreamWriter(os, StandardCharsets.UTF_8));
			writer.write(jsonString);
			writer.flush();
			// Closing the writer completes the request body; nothing of the reply is read in this
			// method.
			writer.close();
			os.close();
			result = urlConnection;

		} catch (Exception e) {
			final StringWriter sw = new StringWriter();
			final PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			final String stackTrace = sw.toString();
			Logger.writeToFile("ErrorAPP: " + e.getLocalizedMessage() + '\n' +
					stackTrace);
		}
		return result;
	}

	/**
	 * Builds one X.509 certificate from the stream; throws CertificateException if the stream
	 * holds no parsable certificate.
	 */
	private static Certificate parseCertificate(InputStream is) throws CertificateException {
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		return cf.generateCertificate(is);
	}

    /**
     * Despite its name, the parameter is the request's context path. On an existing client, a
     * value containing "descargaSO" raises the connect timeout to 90 s and the socket timeout to
     * 100 s. Nothing lowers them again, so every later request keeps them. On first creation the
     * parameter is ignored, so the very first request always gets 30 s/40 s, even for descargaSO.
     */
    private static synchronized void initHttpClient(String usePersistentConnection) {
		SSLSocketFactory socketFactory = null;
		SchemeRegistry registry = new SchemeRegistry();
		if(  ! (httpClient == null)){
			HttpParams params = httpClient.getParams();
			if (usePersistentConnection != null && usePersistentConnection.contains("descargaSO"))
			{
				HttpConnectionParams.setConnectionTimeout(params, 90000);
				HttpConnectionParams.setSoTimeout(params, 100000);
			}

			httpClient.setParams(params);
		} else {

			try {
				// Key store with the pinned root and intermediate CA certificates
				ByteArrayInputStream rootCaStream = new ByteArrayInputStream(
						PinnedCertificates.ROOT_CA.getBytes(StandardCharsets.UTF_8));
				ByteArrayInputStream intermediateCaStream = new ByteArrayInputStream(
						PinnedCertificates.INTERMEDIATE_CA.getBytes(StandardCharsets.UTF_8));
				Certificate rootCa = parseCertificate(rootCaStream);
				Certificate intermediateCa = parseCertificate(intermediateCaStream);
				KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
				try {
					// load(null, null) initialises an empty in-memory store so entries can be
					// added; a failure here is only logged, leaving the store without the
					// certificates.
					keyStore.load(null, null);
					keyStore.setCertificateEntry("caRaiz", rootCa);
					keyStore.setCertificateEntry("caIntermedia", intermediateCa);
				} catch (IOException | NoSuchAlgorithmException | CertificateException e) {
					android.util.Log.e("createKeyStore", "Could not load key store", e);
				}

				socketFactory = new MySSLSocketFactoryCertValidate(keyStore);
				// The strict verifier rejects server certificates whose host names do not match
				// the requested host.
				socketFactory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

				// If any step above throws, neither scheme is registered, yet the client is still
				// built below with this empty registry.
				registry.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
				registry.register(new Scheme("https", socketFactory, 443));
			} catch (CertificateException e) {
				Log.e("RedCLSHttpPetition", e.getMessage(), e);
			} catch (KeyStoreException e) {
				Log.e("RedCLSHttpPetition", e.getMessage(), e);
			} catch (NoSuchAlgorithmException e) {
				Log.e("RedCLSHttpPetition", e.getMessage(), e);
			} catch (KeyManagementException e) {
				Log.e("RedCLSHttpPetition", e.getMessage(), e);
			} catch (UnrecoverableKeyException e) {
				Log.e("RedCLSHttpPetition", e.getMessage(), e);
			}

			HttpParams params = new BasicHttpParams();
			// Allows up to 50 pooled connections in total and per route, shared across threads by
			// ThreadSafeClientConnManager.
			ConnManagerParams.setMaxTotalConnections(params, 50);
			ConnManagerParams.setMaxConnectionsPerRoute(params,
					new ConnPerRouteBean(50));
			// Disable 100 continue
			params.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);

			// set http version to 1.1
			params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);

			// set timeout
			HttpConnectionParams.setConnectionTimeout(params, 30000);
			// Defaults for a new client: 30 s to connect and 40 s waiting for data.
			HttpConnectionParams.setSoTimeout(params, 40000);

			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params,
                        registry);

			httpClient = new DefaultHttpClient(conMgr, params);
		}


	}

	public static DefaultHttpClient getClienteHttp() {
		if (httpClient != null) {
			return httpClient;
		} else {
			initHttpClient("");
			return httpClient;
		}
	}

	/**
	 * Posts one form field paramName=paramValue to serverUrl+contextUrl, or to serverUrl alone
	 * when contextUrl is null. It throws RedCLSNoConnectionException when there is no connectivity
	 * and RedCLSServerInaccesibleException when encoding or execution fails. The response entity
	 * is returned unread, so the caller must consume it.
	 */
	public static HttpResponse sendHttps(final Context context,
			String serverUrl, String contextUrl, String paramName,
			String paramValue, final String jSession)
			throws RedCLSNoConnectionException,
			RedCLSServerInaccesibleException {
		// The raw parameter value is logged before connectivity is checked, so it is written even
		// when the request is never sent.
		Logger.writeToFile("peticion: " + paramValue);
		HttpPost httppost;
		if (!RedCLSiTPVPCUtils.isConnected(context)) {

			throw new RedCLSNoConnectionException();
		} else {
			// Runs before every request so that contextUrl can adjust the shared client's
			// timeouts.
			initHttpClient(contextUrl);
			if (contextUrl != null) {
				httppost = new HttpPost(serverUrl + contextUrl);
			} else {
				httppost = new HttpPost(serverUrl);
			}

			if (jSession != null) {
				// jSession is used verbatim as the whole Cookie header value.
				httppost.setHeader("Cookie", jSession);
			}

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			parameters.add(new BasicNameValuePair(paramName, paramValue));

			try {
				httppost.setEntity(new UrlEncodedFormEntity(parameters));
			} catch (UnsupportedEncodingException e) {
				Log.e("RedCLSHttpPetition", e.getMessage(), e);
				throw new RedCLSServerInaccesibleException();
			}

			HttpResponse response;

			try {
				response = httpClient.execute(httppost);
			} catch (IOException e) {
				Log.e("RedCLSHttpPetition", "" + e.getMessage(), e);
				throw new RedCLSServerInaccesibleException();
			}

			return response;
		}
	}

	@SneakyThrows
	public static HttpResponse sendHttpsMultiPart(final Context context,
			String serverUrl, String contextUrl, String paramName,
			String paramValue, final String jSession) {

		if (!RedCLSiTPVPCUtils.isConnected(context)) {

			throw new RedCLSNoConnectionException();
		} else {
			initHttpClient(contextUrl);
			HttpPost httppost = new HttpPost(serverUrl + contextUrl);
			if (jSession != null) {
				httppost.setHeader("Cookie", jSession);
			} else {
				// A missing jSession is only logged; the request is still sent, without a cookie.
				Log.i("RedCLSHttpPetition",
						"No se ha recibido jSession para la peticion");
			}

	        File pathLOGDirectory = new File(
	        		Environment.getExternalStorageDirectory(), "PaySys");

	        File logFile = new File(pathLOGDirectory, "log_paysys_777888991-1-2_2.log");
	        byte[] fileContent = new byte[]{};

			// Solo leemos si el fichero existe
			if(logFile.exists()) {
				fileContent = new byte[(int) logFile.length()];

				FileInputStream fin = null;

				try {
					fin = new FileInputStream(logFile);
					fin.read(fileContent);
				} catch (IOException e1) {
					// Any read failure aborts the upload with error code 1030.
					throw new RedCLSProcesoErroneoException(
							"No se ha encontrado el fichero de LOG: "
							+ logFile, 1030);
				}
			}

	    MultipartEntity reqEntity
			= new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

	    FormBodyPart FBD = new FormBodyPart("file", new ByteArrayBody(
	    		fileContent, logFile.getName()));

	    // Parts are added in order: file first, then the text field.
	    reqEntity.addPart(FBD);
	    try {
			FBD = new FormBodyPart(paramName, new StringBody(paramValue));
		} catch (UnsupportedEncodingException e) {
			// An encoding failure for the text part aborts with code 1008.
			throw new RedCLSProcesoErroneoException(e, "Error", 1008);
		}
	    reqEntity.addPart(FBD);
	    httppost.setEntity(reqEntity);

			HttpResponse response;

			try {
				response = httpClient.execute(httppost);
			} catch (IOException e) {
				Log.e("RedCLSHttpPetition", "" + e.getMessage(), e);
				throw new RedCLSServerInaccesibleException();
			}

			return response;
		}
	}

	/**
	 * Posts the JSON and maps the reply body's responseCode: TPVPC200 gives 0, TPVPC201 gives 1
	 * and TPVPC202 gives 2. Any other code returns the HTTP status: a 400 reply with responseCode
	 * "X" returns 400, and a 200 reply with an unknown code returns 200. Any failure returns -1,
	 * including a body that is not JSON or lacks responseCode.
	 */
	public static int sendJson(String serverUrl, String jsonBeforeCiphering) {
		//la respuesta por defecto es -1, cualquier acceso a este método que devuelva -1 no es normal y se debe ver qué ha pasado
		//hasta el momento -1 va a ser un valor erróneo general, desde 0, hasta el 2 van a ser los otros posibles valores de esta función
		int response = -1;
		HttpsURLConnection urlConnection;
		HttpsURLConnection httpsURLCon;
		try {
			urlConnection = openPostConnection(serverUrl, jsonBeforeCiphering);

			assert urlConnection != null;
			int urlConnectionResponseCode = urlConnection.getResponseCode();
			InputStream is;
			// Non-200 replies are read from the error stream, so error bodies are parsed for
			// responseCode the same way as successful ones.
			if (urlConnectionResponseCode == 200) {
				httpsURLCon = urlConnection;
				is = httpsURLCon.getInputStream();
			} else {
				httpsURLCon = urlConnection;
				is = httpsURLCon.getErrorStream();
			}

			BufferedReader rd = new BufferedReader(new InputStreamReader(is));

			StringBuilder total = new StringBuilder();
			String line;
			while ((line = rd.readLine()) != null) {
				// Line breaks are kept between lines; the JSON parser accepts them as whitespace.
				total.append(line).append('\n');
			}
			rd.close();

			Log.e("respuesta", total.toString());
			Logger.writeToFile("respuesta: " + total.toString());
			JSONObject responseJson = new JSONObject(total.toString());
			String responseCode = responseJson.getString("responseCode");
			if (responseCode.equalsIgnoreCase("TPVPC200"))
				response = 0;
			else if (responseCode.equalsIgnoreCase("TPVPC201"))
				response = 1;
			else if (responseCode.equalsIgnoreCase("TPVPC202"))
				response = 2;
			else
				//si la respuesta del servidor viene con alguna otra respuesta interna proporcionada
				//por el servidor es devuelta con status code de HTTP 200 y el resto del json
				response = urlConnectionResponseCode;
		} catch (Exception ex) {
			Log.e("ErrorAPP",ex.toString());
		}

		return response;
	}

	/**
	 * Sends the same POST as sendJson but returns the whole reply body as a JSONObject, read from
	 * the input or error stream depending on the status. It returns null when the connection could
	 * not be opened or when an IOException or JSONException is caught and logged.
	 */
	public static JSONObject sendJsonString(String serverUrl, String jsonBeforeCiphering) {
		InputStream is = null;
		String json = "";
		JSONObject jObj = null;
    	BufferedReader reader;
    	HttpsURLConnection urlConnection;
		try {
			urlConnection = openPostConnection(serverUrl, jsonBeforeCiphering);
			if (urlConnection!=null){
				int urlConnectionResponseCode = urlConnection.getResponseCode();
				if (urlConnectionResponseCode == 200) {
					is = urlConnection.getInputStream();
				} else {
					is = urlConnection.getErrorStream();
				}

    			// The reply is decoded as ISO-8859-1.
    			reader = new BufferedReader(new InputStreamReader(is,
    					StandardCharsets.ISO_8859_1), 8);

    			StringBuilder sb = new StringBuilder();
    			String line;
    			while ((line = reader.readLine()) != null) {
    				// Lines are joined with no separator between them.
    				sb.append(line).append("");
    			}

    			is.close();
    			json = sb.toString();
				jObj = new JSONObject(json);
    			Log.i("Parse JSON OK! ", "" + jObj);
        	}
    	} catch (IOException | JSONException e) {
			final StringWriter sw = new StringWriter();
			final PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
    		Logger.writeToFile("cannot sendJsonString: " + sw);
    	}
		return jObj;
	}
}
