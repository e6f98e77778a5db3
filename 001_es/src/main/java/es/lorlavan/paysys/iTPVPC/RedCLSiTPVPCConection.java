/*
 * Sends SOAP requests over HttpURLConnection to a payment web service and returns the body of each
 * reply as plain XML. Every public request method follows the same path. It wraps the caller's XML
 * in a request element, mostly inside CDATA, and embeds it in a fixed envelope under the web
 * namespace. It then POSTs it as UTF-8 with SOAPAction and Input/Output headers, reads the reply
 * line by line, closes through cerrar, decodes HTML entities and strips the envelope. The methods
 * taking urlBase post to that address, while peticioniTPVPC and peticioniTPVPCTaxfree post to the
 * constructor url. peticioniTPVPC also captures a JSESSIONID cookie once per instance and hands it
 * to the generator, so setiTPVPCGenerator must be called before it runs.
 */
package es.lorlavan.paysys.iTPVPC;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.RedCLSSSLConection;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSConversionHTML;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class RedCLSiTPVPCConection {

	private final String url;

	private final String namespace;

	/**
	 * Receives the session id found by peticioniTPVPC; stays null until setiTPVPCGenerator is
	 * called.
	 */
	private RedCLSiTPVPCGeneration generator;

	/**
	 * Milliseconds to wait for a connection to open, applied to every request; neither timeout is
	 * changed anywhere in this class.
	 */
	private int connectTimeout = 4000;

	/**
	 * Milliseconds to wait for reply data on each read; 60000 is one minute.
	 */
	private int readTimeout = 60000;
	
	/**
	 * Set once the first JSESSIONID cookie is handed to the generator and never reset here, so
	 * later cookies seen by this instance are ignored.
	 */
	private boolean sessionCookieSet = false;

	/**
	 * Both arguments must be non-null; either null throws the exception built for code 1008 with
	 * the class name prefixed. The URL text is not parsed here, so a malformed value only fails
	 * when peticioniTPVPC or peticioniTPVPCTaxfree builds the URL.
	 */
	public RedCLSiTPVPCConection(String uRL,
			String namespace) throws RedCLSProcesoErroneoException {
		if (uRL == null)
			throw RedCLSErrorCodes.getExceptionFromCode(
					1008, getClass()
							.getName()
							+ ": "
							+ "Campo URL no puede ser null en constructor de la clase.");
		if (namespace == null)
			throw RedCLSErrorCodes.getExceptionFromCode(
					1008, getClass()
							.getName()
							+ ": "
							+ "Campo namespace no puede ser null en constructor de la clase.");
		this.url = uRL;
		this.namespace = namespace;
	}

	/**
	 * @return the namespace
	 */
	public String getNamespace() {
		return namespace;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @return the generator
	 */
	public RedCLSiTPVPCGeneration getiTPVPCGenerator() {
		return generator;
	}
	
	/**
	 * Posts xml, wrapped in a CDATA xmlPeticion element, as the trataPeticionPago operation to
	 * urlBase rather than the constructor url. It returns the reply with entities decoded and the
	 * envelope stripped by the Taxfree variant of the parser. Any failure to connect, write or
	 * read throws code 1010.
	 */
	public String peticionAnulacion(String urlBase, String xml)
			throws RedCLSProcesoErroneoException {
		HttpURLConnection conn;
		URL url;
		StringBuffer msg = new StringBuffer();
		String string;
		String peticionXml = xml;
		String xmlConversion = null;
		String peticionCompleta;

		// CDATA lets the payload carry < and & without escaping; by XML rules its content cannot
		// itself hold the sequence ]]>.
		peticionCompleta = "<xmlPeticion>" + "<![CDATA[" + peticionXml + "]]>"
				+ "</xmlPeticion>";

		RedCLSSSLConection.allowSSLValidatedCertificates();
		
		try {
			// urlBase is parsed on each call; a malformed value raises MalformedURLException,
			// which is an IOException, so it ends in the same 1010 exception as a failed open.
			url = new URL(urlBase);
			conn = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			throw RedCLSErrorCodes.getExceptionFromCode(
					1010,
					"Imposible realizar la conexión con el servidor. Asegurese de anular la operación manualmente.");
		}

		// The SOAPAction header and the body element both use this name; peticionPagoReferencia
		// sends the same operation.
		String soapAction = "trataPeticionPago", operationName = "trataPeticionPago";

		msg.append(
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:web=\"http://webservices.tpvpc.sermepa.es\"><soapenv:Header/><soapenv:Body><web:")
				.append(operationName).append(">").append(peticionCompleta)
				.append("</web:").append(operationName).append(">")
				.append("</soapenv:Body></soapenv:Envelope>");

		// Timeouts, headers and the method must all be set before getOutputStream, because
		// HttpURLConnection rejects such changes once it has connected.
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		// The length is counted from the UTF-8 bytes, matching the utf-8 declared in Content-Type.
		// Both this count and the bytes written below use the same encoding, so they always match
		// each other.
		conn.setRequestProperty("Content-Length", String.valueOf(msg.toString()
				.getBytes(StandardCharsets.UTF_8).length));
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		conn.setRequestProperty("Input", soapAction + "Request");
		conn.setRequestProperty("Output", soapAction + "Response");
		conn.setRequestProperty("SOAPAction", soapAction);

		try {
			conn.setRequestMethod("POST");
		} catch (ProtocolException e) {
			throw RedCLSErrorCodes
					.getExceptionFromCode(
							1010,
							"Imposible realizar la conexión con el servidor. Compruebe si la operación ha sido realizada.");
		}

		// setDoOutput(true) is required for getOutputStream to be allowed at all.
		conn.setDoOutput(true);
		conn.setDoInput(true);

		// try-with-resources closes the output stream, which ends the request body, before the
		// reply is read.
		try (OutputStream os = conn.getOutputStream()) {
			os.write(msg.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw RedCLSErrorCodes
					.getExceptionFromCode(
							1010,
							"Imposible realizar la conexión con el servidor. Compruebe si la operación ha sido realizada.");
		}

		InputStreamReader inputStream;
		try {
			// getInputStream also throws for HTTP statuses of 400 and above, so a reply sent with
			// such a status ends here as code 1010 instead of being parsed.
			inputStream = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8);
		} catch (IOException e1) {
			e1.printStackTrace();
			throw RedCLSErrorCodes
					.getExceptionFromCode(
							1010,
							"Imposible realizar la conexión con el servidor. Compruebe si la operación ha sido realizada.");
		}
		BufferedReader buffer = new BufferedReader(inputStream);

		StringBuffer bufferXml = new StringBuffer();
		try {
			// readLine drops line terminators, so a reply split into lines "a" and "b" becomes
			// "ab"; the text handed on is one line of XML.
			while ((string = buffer.readLine()) != null) {
				bufferXml.append(string);
			}
		} catch (IOException e) {
			throw RedCLSErrorCodes
					.getExceptionFromCode(
							1010,
							"Imposible realizar la conexión con el servidor. Compruebe si la operación ha sido realizada.");
		} finally {
			// Runs after success and failure alike, so the reader is closed and the connection
			// disconnected in both cases.
			cerrar(buffer, conn);
		}
		xmlConversion = bufferXml.toString();
		// Entities are decoded before the envelope is stripped, so the parser sees the decoded
		// text.
		xmlConversion = RedCLSConversionHTML
				.realizarConversionDeHtml(xmlConversion);
		xmlConversion = RedCLSXmlParser
				.removeSoapEnvelopeTaxfree(xmlConversion);
		return xmlConversion;
	}

	/**
	 * Posts the trataPeticionBoletas operation to urlBase and returns the reply without its
	 * envelope. Unlike the other methods, peticionXml goes into entradaXML as raw markup with no
	 * CDATA, so it must already be well-formed XML with its text escaped.
	 */
	public String peticionConsultaBoleta(String urlBase, String peticionXml)
			throws RedCLSProcesoErroneoException {
		HttpURLConnection conn;
		URL url;
		StringBuffer msg = new StringBuffer();
		String string;
		String xmlConversion = null;
		String peticionCompleta;

		peticionCompleta = "<entradaXML>" + peticionXml + "</entradaXML>";

		RedCLSSSLConection.allowSSLValidatedCertificates();

		try {
			url = new URL(urlBase);
			conn = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			throw RedCLSErrorCodes
					.getExceptionFromCode(
							1010,
							"Imposible realizar la conexión con el servidor en estos momentos.");
		}

		String soapAction = "trataPeticionBoletas", operationName = "trataPeticionBoletas";

		msg.append(
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:web=\"http://webservices.tpvpc.sermepa.es\"><soapenv:Header/><soapenv:Body><web:")
				.append(operationName).append(">").append(peticionCompleta)
				.append("</web:").append(operationName).append(">")
				.append("</soapenv:Body></soapenv:Envelope>");

		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		conn.setRequestProperty("Content-Length", String.valueOf(msg.toString()
				.getBytes(StandardCharsets.UTF_8).length));
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		conn.setRequestProperty("Input", soapAction + "Request");
		conn.setRequestProperty("Output", soapAction + "Response");
		conn.setRequestProperty("SOAPAction", soapAction);

		try {
			conn.setRequestMethod("POST");
		} catch (ProtocolException e) {
			throw RedCLSErrorCodes
					.getExceptionFromCode(
							1010,
							"Imposible realizar la conexión con el servidor en estos momentos.");
		}

		conn.setDoOutput(true);
		conn.setDoInput(true);

		// Logs only the wrapped payload, not the whole envelope.
		Log.d("peticion boleta ", peticionCompleta + "");

		try (OutputStream os = conn.getOutputStream()) {
			os.write(msg.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw RedCLSErrorCodes
					.getExceptionFromCode(
							1010,
							"Imposible realizar la conexión con el servidor en estos momentos.");
		}

		InputStreamReader inputStream;
		try {
			inputStream = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8);
		} catch (IOException e1) {
			e1.printStackTrace();
			throw RedCLSErrorCodes
					.getExceptionFromCode(
							1010,
							"Imposible realizar la conexión con el servidor en estos momentos.");
		}
		BufferedReader buffer = new BufferedReader(inputStream);

		StringBuffer bufferXml = new StringBuffer();
		try {
			while ((string = buffer.readLine()) != null) {
				bufferXml.append(string);
			}
		} catch (IOException e) {
			throw RedCLSErrorCodes
					.getExceptionFromCode(
							1010,
							"Imposible realizar la conexión con el servidor en estos momentos.");
		} finally {
			cerrar(buffer, conn);
		}
		xmlConversion = bufferXml.toString();
		xmlConversion = RedCLSConversionHTML
				.realizarConversionDeHtml(xmlConversion);
		// Uses the plain envelope stripper, unlike peticionAnulacion.
		xmlConversion = RedCLSXmlParser.removeSoapEnvelope(xmlConversion);

		Log.d("respuesta boleta", xmlConversion + "");
		return xmlConversion;
	}

	/**
	 * Posts xmlPeticion in a CDATA xmlEntrada element to urlBase under the operation named by
	 * nombreMetodo. That name also fills SOAPAction and the Input/Output headers, so it must be a
	 * valid XML element name. For example "consulta" gives body element web:consulta and headers
	 * consultaRequest and consultaResponse.
	 */
	public String peticionCrediTPV(String urlBase, String xmlPeticion,
			String nombreMetodo) throws RedCLSProcesoErroneoException {
		HttpURLConnection conn;
		URL url;
		StringBuilder msg = new StringBuilder();
		String string;
		String peticionCompleta = null;
		String xmlConversion = null;

		peticionCompleta = "<xmlEntrada>" + "<![CDATA[" + xmlPeticion + "]]>"
				+ "</xmlEntrada>";

		RedCLSSSLConection.allowSSLValidatedCertificates();

		try {
			url = new URL(urlBase);
			conn = (HttpURLConnection) url.openConnection();
		} catch (IOException e1) {
			e1.printStackTrace();
			throw RedCLSErrorCodes
					.getExceptionFromCode(
							1010,
							"Imposible realizar la conexión con el servidor en estos momentos.");
		}

		msg.append(
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:web=\"http://webservices.tpvpc.sermepa.es\"><soapenv:Header/><soapenv:Body><web:")
				.append(nombreMetodo).append(">").append(peticionCompleta)
				.append("</web:").append(nombreMetodo).append(">")
				.append("</soapenv:Body></soapenv:Envelope>");

		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		conn.setRequestProperty("Content-Length", String.valueOf(msg.toString()
				.getBytes(StandardCharsets.UTF_8).length));
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		conn.setRequestProperty("Input", nombreMetodo + "Request");
		conn.setRequestProperty("Output", nombreMetodo + "Response");
		conn.setRequestProperty("SOAPAction", nombreMetodo);

		try {
			conn.setRequestMethod("POST");
		} catch (ProtocolException e) {
			throw RedCLSErrorCodes
					.getExceptionFromCode(
							1010,
							"Imposible realizar la conexión con el servidor en estos momentos.");
		}

		conn.setDoOutput(true);
		conn.setDoInput(true);

		// Unlike the other methods, logs the full envelope rather than just the payload.
		Log.d("peticion credi ", msg.toString() + "");

		try (OutputStream os = conn.getOutputStream()) {
			os.write(msg.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw RedCLSErrorCodes
					.getExceptionFromCode(
							1010,
							"Imposible realizar la conexión con el servidor en estos momentos.");
		}

		InputStreamReader inputStream;
		try {
			inputStream = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8);
		} catch (IOException e1) {
			e1.printStackTrace();
			throw RedCLSErrorCodes
					.getExceptionFromCode(
							1010,
							"Imposible realizar la conexión con el servidor en estos momentos.");
		}
		BufferedReader buffer = new BufferedReader(inputStream);

		StringBuilder bufferXml = new StringBuilder();
		try {
			while ((string = buffer.readLine()) != null) {
				bufferXml.append(string);
			}
		} catch (IOException e) {
			throw RedCLSErrorCodes
					.getExceptionFromCode(
							1010,
							"Imposible realizar la conexión con el servidor en estos momentos.");
		} finally {
			cerrar(buffer, conn);
		}
		xmlConversion = bufferXml.toString();
		xmlConversion = RedCLSConversionHTML
				.realizarConversionDeHtml(xmlConversion);
		xmlConversion = RedCLSXmlParser.removeSoapEnvelope(xmlConversion);

		Log.d("respuesta credi ", xmlConversion + "");
		return xmlConversion;
	}

	/**
	 * Sends the same trataPeticionPago operation as peticionAnulacion, but the payload goes in a
	 * CDATA entradaXML element and the reply goes through the plain envelope stripper.
	 */
	public String peticionPagoReferencia(String urlBase, String xmlPeticion)
			throws RedCLSProcesoErroneoException {
		HttpURLConnection conn;
		URL url;
		StringBuffer msg = new StringBuffer();
		String string;

		String peticionCompleta = null;
		String xmlConversion = null;

		peticionCompleta = "<entradaXML><![CDATA[" + xmlPeticion
				+ "]]></entradaXML>";

		RedCLSSSLConection.allowSSLValidatedCertificates();

		try {
			url = new URL(urlBase);
			conn = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			throw RedCLSErrorCodes
					.getExceptionFromCode(
							1010,
							"Imposible realizar la conexión con el servidor. Compruebe si la operación ha sido autorizada.");
		}

		String soapAction = "trataPeticionPago", operationName = "trataPeticionPago";

		msg.append(
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:web=\"http://webservices.tpvpc.sermepa.es\"><soapenv:Header/><soapenv:Body><web:")
				.append(operationName).append(">").append(peticionCompleta)
				.append("</web:").append(operationName).append(">")
				.append("</soapenv:Body></soapenv:Envelope>");

		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		conn.setRequestProperty("Content-Length", String.valueOf(msg.toString()
				.getBytes(StandardCharsets.UTF_8).length));
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		conn.setRequestProperty("Input", soapAction + "Request");
		conn.setRequestProperty("Output", soapAction + "Response");
		conn.setRequestProperty("SOAPAction", soapAction);

		try {
			conn.setRequestMethod("POST");
		} catch (ProtocolException e) {
			throw RedCLSErrorCodes
					.getExceptionFromCode(
							1010,
							"Imposible realizar la conexión con el servidor. Compruebe si la operación ha sido realizada.");
		}

		conn.setDoOutput(true);
		conn.setDoInput(true);

		try (OutputStream os = conn.getOutputStream()) {
			os.write(msg.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw RedCLSErrorCodes
					.getExceptionFromCode(
							1010,
							"Imposible realizar la conexión con el servidor. Compruebe si la operación ha sido realizada.");
		}

		InputStreamReader inputStream;
		try {
			inputStream = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8);
		} catch (IOException e1) {
			e1.printStackTrace();
			throw RedCLSErrorCodes
					.getExceptionFromCode(
							1010,
							"Imposible realizar la conexión con el servidor. Compruebe si la operación ha sido realizada.");
		}
		BufferedReader buffer = new BufferedReader(inputStream);

		StringBuilder bufferXml = new StringBuilder();
		try {
			while ((string = buffer.readLine()) != null) {
				bufferXml.append(string);
			}
		} catch (IOException e) {
			throw RedCLSErrorCodes
					.getExceptionFromCode(
							1010,
							"Imposible realizar la conexión con el servidor. Compruebe si la operación ha sido realizada.");
		} finally {
			cerrar(buffer, conn);
		}
		xmlConversion = bufferXml.toString();
		xmlConversion = RedCLSConversionHTML
				.realizarConversionDeHtml(xmlConversion);
		xmlConversion = RedCLSXmlParser.removeSoapEnvelope(xmlConversion);
		return xmlConversion;
	}

	/**
	 * Posts to the constructor url, with an optional session suffix, and records the server's
	 * session cookie. operationName names the body element while nombreMetodo fills SOAPAction and
	 * the Input/Output headers, so the two may differ. Failures to build the URL, set POST or read
	 * the body throw code 1008. Failures to open the connection, write, or get the reply stream
	 * throw code 1010.
	 */
	public String peticioniTPVPC(String nombreMetodo, String operationName,
			String peticionCompletaV, String session, String direct)
			throws RedCLSProcesoErroneoException {

		// Only CDATA wraps the payload here, with no request element, so the caller's text becomes
		// the direct child of the operation element.
		peticionCompletaV = "<![CDATA[" + peticionCompletaV + "]]>";

		URL url;
		HttpURLConnection conn = null;

		RedCLSSSLConection.allowSSLValidatedCertificates();

		try {
			// A non-null session is appended after a semicolon, so with url ending in /s and
			// session jsessionid=abc the request goes to /s;jsessionid=abc.
			if (session != null)
				url = new URL(getUrl().concat(";" + session));
			else
				url = new URL(getUrl());
		} catch (MalformedURLException e) {
			throw RedCLSErrorCodes.getExceptionFromCode(
					1008,
					"MalformedURLException");
		}
		try {
			conn = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
			throw RedCLSErrorCodes
					.getExceptionFromCode(
							1010,
							"Imposible realizar la conexión con el servidor. Compruebe manualmente si la operación ha sido realizada.");
		}

		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);

		StringBuffer msg = new StringBuffer();

		msg.append(
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
						+ " xmlns:web=\"http://webservices.tpvpc.sermepa.es\">")
				.append("<soapenv:Header/><soapenv:Body>").append("<web:")
				.append(operationName).append(">");
		msg.append(peticionCompletaV).append("</web:").append(operationName)
				.append(">").append("</soapenv:Body></soapenv:Envelope>");

		conn.setRequestProperty("Content-Length", String.valueOf(msg.toString()
				.getBytes(StandardCharsets.UTF_8).length));
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		conn.setRequestProperty("Input", nombreMetodo + "Request");
		conn.setRequestProperty("Output", nombreMetodo + "Response");
		conn.setRequestProperty("SOAPAction", nombreMetodo);

		try {
			conn.setRequestMethod("POST");
		} catch (ProtocolException e) {
			throw RedCLSErrorCodes.getExceptionFromCode(
					1008,
					"ProtocolException: conn.setRequestMethod");
		}

		conn.setDoOutput(true);
		conn.setDoInput(true);

		Log.d("peticion itpvpc", peticionCompletaV + "");

		try (OutputStream os = conn.getOutputStream()) {
			os.write(msg.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("IOEXception tras envio",
					"conn.getOutputStream() salta error");
			throw RedCLSErrorCodes
					.getExceptionFromCode(
							1010,
							"Imposible realizar la conexión con el servidor. Compruebe manualmente si la operación ha sido realizada.");
		}

		InputStreamReader inputStream;
		try {
			inputStream = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8);

			// Header indexes start at 0, where the key can be null while the value holds the
			// status line. The loop therefore stops only when both key and value are null, which
			// marks the end of the headers.
			int i = 0;
			String headerName;
			String headerValue;
			while (true) {
				headerName = conn.getHeaderFieldKey(i);
				headerValue = conn.getHeaderField(i);
				if (headerName == null && headerValue == null)
					break;
				// Only the first matching cookie over the life of this instance is taken, because
				// sessionCookieSet blocks later ones. After a match the loop stops scanning
				// headers.
				if (headerName != null
						&& headerName.equalsIgnoreCase("Set-Cookie")
						&& headerValue.contains("JSESSIONID=")
						&& !sessionCookieSet) {
					// Keeps the cookie text from the first "JSESSIONID=" onward. Set-Cookie
					// headers without that name are skipped by the check above.
					String jsessionid = headerValue.substring(headerValue
							.indexOf("JSESSIONID="));
					// The first 10 characters are exactly JSESSIONID, so only the cookie name is
					// lowercased: "JSESSIONID=AB12; Path=/" becomes "jsessionid=AB12; Path=/", and
					// the cut below leaves "jsessionid=AB12".
					jsessionid = jsessionid.substring(0, 10).toLowerCase(Locale.getDefault()) + jsessionid.substring(10);
					// Cuts at the first ";" so cookie attributes like Path are dropped. A cookie
					// with no ";" is kept whole.
					int finCookie = jsessionid.indexOf(";");
					String finaljsessionid = finCookie >= 0 ? jsessionid.substring(0,
							finCookie) : jsessionid;
					Log.w("jsesion fijada", finaljsessionid);
					// Requires the generator to have been set; this is the only place the session
					// id leaves this class.
					this.generator.setIdSesion(finaljsessionid);
					sessionCookieSet = true;
					break;
				}
				i++;
			}
		} catch (SocketTimeoutException e1) {
			// SocketTimeoutException is a subclass of IOException and must be caught first; both
			// end in the same 1010 exception and only the log text differs.
			Log.e("SocketTimeoutException", "salta error");
			e1.printStackTrace();
			throw RedCLSErrorCodes
					.getExceptionFromCode(
							1010,
							"Imposible realizar la conexión con el servidor. Compruebe manualmente si la operación ha sido realizada.");
		} catch (IOException e1) {
			e1.printStackTrace();
			Log.e("IOException final", "salta error");
			throw RedCLSErrorCodes
					.getExceptionFromCode(
							1010,
							"Imposible realizar la conexión con el servidor. Compruebe manualmente si la operación ha sido realizada.");
		}
		BufferedReader buffer = new BufferedReader(inputStream);

		StringBuffer bufferXml = new StringBuffer();
		try {
			String string;
			while ((string = buffer.readLine()) != null) {
				bufferXml.append(string);
			}
		} catch (IOException e) {
			// A failure while reading the body is reported as code 1008 here, whereas the urlBase
			// methods use 1010 for the same step.
			throw RedCLSErrorCodes.getExceptionFromCode(
					1008,
					"IOException: Reading input buffer");
		} finally {
			cerrar(buffer, conn);
		}
		String xmlConversion = bufferXml.toString();
		xmlConversion = RedCLSConversionHTML
				.realizarConversionDeHtml(xmlConversion);
		xmlConversion = RedCLSXmlParser.removeSoapEnvelope(xmlConversion);
		Log.d("respuesta itpvpc", xmlConversion + "");
		return xmlConversion;
	}

	/**
	 * Posts to the constructor url with no session suffix and no cookie handling, using
	 * nombreMetodo as element name, SOAPAction and header prefix. The payload is in a CDATA
	 * xmlPeticion element, and the reply goes through the Taxfree envelope stripper as in
	 * peticionAnulacion. Error messages name the failing step instead of the user-facing text used
	 * elsewhere.
	 */
	public String peticioniTPVPCTaxfree(String nombreMetodo,
			String peticionCompletaV) throws RedCLSProcesoErroneoException {

		peticionCompletaV = "<xmlPeticion>" + "<![CDATA[" + peticionCompletaV
				+ "]]>" + "</xmlPeticion>";

		URL url;
		HttpURLConnection conn = null;

		RedCLSSSLConection.allowSSLValidatedCertificates();

		try {
			url = new URL(getUrl());
		} catch (MalformedURLException e) {
			throw RedCLSErrorCodes.getExceptionFromCode(
					1008,
					"MalformedURLException");
		}
		try {
			conn = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			throw RedCLSErrorCodes.getExceptionFromCode(
					1010,
					"IOException: url.openConnection");
		}

		StringBuffer msg = new StringBuffer();
		String operationName;

		operationName = nombreMetodo;

		msg
				.append(
						"<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
								+ " xmlns:web=\"http://webservices.tpvpc.sermepa.es\">")
				.append("<soapenv:Header/><soapenv:Body>").append("<web:")
				.append(operationName).append(">");
		msg.append(peticionCompletaV).append("</web:").append(operationName)
				.append(">").append("</soapenv:Body></soapenv:Envelope>");

		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);

		Log.d("peticion Taxfree", peticionCompletaV+"");

		conn.setRequestProperty("Content-Length", String.valueOf(msg.toString()
				.getBytes(StandardCharsets.UTF_8).length));
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		conn.setRequestProperty("Input", nombreMetodo + "Request");
		conn.setRequestProperty("Output", nombreMetodo + "Response");
		conn.setRequestProperty("SOAPAction", nombreMetodo);

		try {
			conn.setRequestMethod("POST");
		} catch (ProtocolException e) {
			throw RedCLSErrorCodes.getExceptionFromCode(
					1008,
					"ProtocolException: conn.setRequestMethod");
		}

		conn.setDoOutput(true);
		conn.setDoInput(true);

		try (OutputStream os = conn.getOutputStream()) {
			os.write(msg.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw RedCLSErrorCodes.getExceptionFromCode(
					1010,
					"IOException: Writing msg to destination");
		}

		InputStreamReader inputStream;
		try {
			inputStream = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8);
		} catch (IOException e1) {
			e1.printStackTrace();
			throw RedCLSErrorCodes.getExceptionFromCode(
					1010,
					"IOException: InputStreamReader");
		}
		BufferedReader buffer = new BufferedReader(inputStream);

		StringBuffer bufferXml = new StringBuffer();
		try {
			String string;
			while ((string = buffer.readLine()) != null) {
				bufferXml.append(string);
			}
		} catch (IOException e) {
			throw RedCLSErrorCodes.getExceptionFromCode(
					1008,
					"IOException: Reading input buffer");
		} finally {
			cerrar(buffer, conn);
		}
		String xmlConversion = bufferXml.toString();
		xmlConversion = RedCLSConversionHTML
				.realizarConversionDeHtml(xmlConversion);
		xmlConversion = RedCLSXmlParser
				.removeSoapEnvelopeTaxfree(xmlConversion);
		Log.d("respuesta TAXFREE",
				xmlConversion );

		return xmlConversion;
	}

	/**
	 * Closing the reader also closes the reply stream beneath it, and disconnect follows. A close
	 * failure is printed and swallowed, so disconnect still runs and any exception the caller is
	 * already throwing is not replaced.
	 */
	private static void cerrar(BufferedReader buffer, HttpURLConnection conn) {
		try {
			buffer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		conn.disconnect();
	}

	/**
	 * Must be called before peticioniTPVPC receives a session cookie. Passing a new generator
	 * later does not reset sessionCookieSet, so that generator will not receive a cookie from this
	 * instance.
	 */
	public void setiTPVPCGenerator(RedCLSiTPVPCGeneration generator) {
		this.generator = generator;
	}
}
