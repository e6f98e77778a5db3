/*
 * Wraps one Apache HttpClient built in the constructor over a thread-safe connection manager, with
 * plain http on port 80, https on port 443, HTTP/1.1 and a UTF-8 content charset. doPost and doGet
 * each build a request from the URL and header map, run it on that shared client and pass the
 * response to readResponse, which turns the body into one string. The last built request of each
 * kind is kept in a field and replaced on every call.
 */
package icg.telecomanda.bussiness.HttpRequest;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpRequest {

	private HttpPost postRequest = null;
	private HttpGet getRequest = null;
	private HttpClient httpClient;

	public HttpRequest() {
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			httpClient = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			// If any setup step throws, the client is left null, so later doPost or doGet calls
			// throw when they reach execute.
			httpClient = null;
		}
	}

	public String doPost(String url, StringEntity body, Map<String, String> headerDatas) throws Exception {
		String responseData = "";
		postRequest = new HttpPost(url);

		// The body is optional; a null body sends a POST with no entity.
		if (body != null)
			postRequest.setEntity(body);

		// A null map sends only the default headers; each entry becomes one added header.
		if (headerDatas != null) {
			for (Map.Entry<String, String> header : headerDatas.entrySet())
				postRequest.addHeader(header.getKey(), header.getValue());
		}

		// Network and protocol errors from execute are not caught here and reach the caller.
		HttpResponse response = httpClient.execute(postRequest);
		responseData = readResponse(response);
		return responseData;
	}

	public String doGet(String url, Map<String, String> headerDatas) throws Exception {
		String responseData = "";
		getRequest = new HttpGet(url);

		if (headerDatas != null) {
			for (Map.Entry<String, String> header : headerDatas.entrySet())
				getRequest.addHeader(header.getKey(), header.getValue());
		}

		HttpResponse response = httpClient.execute(getRequest);
		responseData = readResponse(response);
		return responseData;
	}

	private String readResponse(HttpResponse response) {
		String responseData = "";
		try {
			InputStream responseStream = response.getEntity().getContent();
			// The reader decodes with the platform default charset, not the UTF-8 set in the
			// client parameters.
			BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream));
			StringBuffer result = new StringBuffer();
			String line = "";
			// readLine drops line terminators, so a body of "a\nb" comes back as "ab".
			while ((line = reader.readLine()) != null) {
				result.append(line);
			}

			responseData = result.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		// Any failure while reading, such as a response with no entity, is thrown to the caller.
		return responseData;
	}
}
