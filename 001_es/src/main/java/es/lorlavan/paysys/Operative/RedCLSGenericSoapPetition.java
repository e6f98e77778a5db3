/*
 * Sends a SOAP request by HTTP POST and returns the reply with its SOAP envelope removed.
 * doPetition wraps the caller's data in an envelope from buildSoapEnvelope and installs the
 * default HTTPS socket factory through RedCLSSSLConection. It then posts the envelope as UTF-8
 * bytes and reads the reply line by line. RedCLSConversionHTML converts the reply's HTML-encoded
 * characters, and RedCLSXmlParser strips the envelope. Each URL, protocol or I/O failure is
 * rethrown as RedCLSProcesoErroneoException with code 1008 or 1010, and the connection is
 * disconnected once it has been opened.
 */
package es.lorlavan.paysys.Operative;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.RedCLSConversionHTML;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class RedCLSGenericSoapPetition
{
	/**
	 * Chooses the namespace and the form of the inner tag in buildSoapEnvelope; any value other
	 * than PETITION_TPV_PC, not only PETITION_TPV_VIRTUAL, takes the urn namespace and the
	 * xsi:type attribute.
	 */
	public final static int PETITION_TPV_PC = 1;
	public final static int PETITION_TPV_VIRTUAL = 2;
	/**
	 * Connect timeout in milliseconds for each request; only the connect phase is bounded, since
	 * no read timeout is set here.
	 */
	private static int connectTimeout = 5000;

	/**
	 * method, tag and data are joined into the XML as they are, with no escaping, so data must
	 * already be valid inside the tag; with PETITION_TPV_PC, method m, tag t and data d give a
	 * body of <m><t>d</t></m>.
	 */
	private static String buildSoapEnvelope (String method, String tag, String data, int iTipoPet)
	{
		StringBuffer soapEnvelope = new StringBuffer();
		soapEnvelope.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		soapEnvelope.append("<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" ");

		if (iTipoPet == PETITION_TPV_PC)
		{
			soapEnvelope.append("xmlns:pet=\"peticionSOAPTPVPC\">");
		}
		else
		{
			soapEnvelope.append("xmlns:urn=\"urn:mensajeriaCIBERPAC\" >");
		}
		soapEnvelope.append("<soapenv:Header/>");
		soapEnvelope.append("<soapenv:Body>");
		soapEnvelope.append("<").append(method).append(">");

		//XML de mensaje de solicitud
		if (iTipoPet == PETITION_TPV_PC)
		{
			soapEnvelope.append("<").append(tag).append(">");
		}
		else
		{
			soapEnvelope.append("<").append(tag).append(
					" xsi:type=\"xsd:string\">");
		}
		soapEnvelope.append(data);
		soapEnvelope.append("</").append(tag).append(">");

		soapEnvelope.append("</").append(method).append(">");
		soapEnvelope.append("</soapenv:Body>");
		soapEnvelope.append("</soapenv:Envelope>");

		return soapEnvelope.toString();
	}

	/**
	 * Sets the petition type to 1, which is PETITION_TPV_PC.
	 */
	public static String doPetition (String method, String tag, String data, String urlService) throws RedCLSProcesoErroneoException
	{
		return doPetition(method, tag, data, urlService, 1);
	}

	public static String doPetition (String method, String tag, String data, String urlService, int iTipoPet) throws RedCLSProcesoErroneoException
	{
		String resultado = "";
		OutputStream os = null;
		HttpURLConnection conn = null;

		/*
		 * Build the soap request
		 */
		String soapEnvelope = buildSoapEnvelope(method, tag, data, iTipoPet);

		// Replaces the process-wide default HTTPS socket factory on each request, so this
		// connection and any later HttpsURLConnection validate against the roots that
		// RedCLSSSLConection loads.
		RedCLSSSLConection.allowSSLValidatedCertificates();

		/*
		 * Start the connection
		 */
		URL url = null;

		try
		{
			url = new URL(urlService);
		}
		catch (MalformedURLException E)
		{
			RedCLSProcesoErroneoException process = new RedCLSProcesoErroneoException(
					E, "MalformedURLException",
					1008);
			throw process;
		}

		try
		{
			conn = (HttpURLConnection) url.openConnection();
		}
		catch (IOException E)
		{
			RedCLSProcesoErroneoException process = new RedCLSProcesoErroneoException(
					E, "Imposible realizar la conexi\u00f3n con el servidor.",
					1010);
			throw process;
		}

		conn.setConnectTimeout(connectTimeout);
		// Content-Length must count the same bytes that are written below. Both use getBytes()
		// with the UTF-8 charset, so change them together.
		conn.setRequestProperty("Content-Length",
				String.valueOf((soapEnvelope).getBytes(StandardCharsets.UTF_8).length));
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		// The SOAPAction header is the tempuri.org prefix followed by the method name, so the
		// server must dispatch on that exact value.
		conn.setRequestProperty("SOAPAction", "http://tempuri.org/" + method);

		try
		{
			conn.setRequestMethod("POST");
		}
		catch (ProtocolException e1)
		{
			RedCLSProcesoErroneoException process = new RedCLSProcesoErroneoException(
					e1, "ProtocolException: conn.setRequestMethod",
					1008);
			conn.disconnect();
			throw process;
		}

		// setDoOutput must be true before getOutputStream, or the POST body cannot be written.
		conn.setDoOutput(true);
		conn.setDoInput(true);

		/*
		 * Build the petition and send data to the webservice
		 */
		try
		{
			os = conn.getOutputStream();
			os.write(soapEnvelope.getBytes(StandardCharsets.UTF_8));
			os.close();
		}
		catch (IOException E)
		{
			RedCLSProcesoErroneoException process = new RedCLSProcesoErroneoException(
					E, "Imposible realizar la conexi\u00f3n con el servidor.",
					1010);
			conn.disconnect();
			throw process;
		}

		/*
		 * Get the data from the HTTP Request
		 */
		InputStreamReader reader;
		try
		{
			// The reader decodes with the platform default charset, while the request went out as
			// UTF-8. getInputStream throws for HTTP error statuses, so a fault returned with an
			// error status is reported as code 1010 and its body is not read.
			reader = new InputStreamReader(conn.getInputStream());
		}
		catch (IOException E)
		{
			RedCLSProcesoErroneoException process = new RedCLSProcesoErroneoException(
					E, "Imposible realizar la conexi\u00f3n con el servidor.",
					1010);
			conn.disconnect();
			throw process;
		}

		BufferedReader buffered = new BufferedReader(reader);
		StringBuffer readHTTPStrinBuffer = new StringBuffer();
		String receivedData;
		try
		{
			// readLine drops line terminators, so the lines are joined with no separator before
			// HTML conversion and envelope removal.
			while ((receivedData = buffered.readLine()) != null)
			{
				readHTTPStrinBuffer.append(receivedData);
			}
		}
		catch (IOException e1)
		{
			RedCLSProcesoErroneoException process = new RedCLSProcesoErroneoException(
					e1, "IOException: Reading input buffer",
					1008);

			conn.disconnect();
			throw process;
		}

		/*
		 * Convertimos los caracteres codificados en HTML de la respuesta
		 */
		resultado = RedCLSConversionHTML
				.realizarConversionDeHtml(readHTTPStrinBuffer.toString());

		/*
		 * Eliminación de la cabecera y del sobre SOAP
		 */
		resultado = RedCLSXmlParser.removeSoapEnvelope(resultado);

		/*
		 * Cerramos la conexión
		 */
		conn.disconnect();

		/**
		 * Retornamos el resultado
		 */
		return resultado;
	}

}
