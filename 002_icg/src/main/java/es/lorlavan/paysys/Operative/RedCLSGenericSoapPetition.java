/*
 * Sends one SOAP request over HTTPS and returns the reply with its envelope removed. doPetition is
 * the entry point and always picks the TPVPC envelope type. sendSoapRequest wraps the parameter
 * with encapsulateSoap, opens the connection, writes the envelope, reads the reply and
 * post-processes it. Every failure becomes a RedCLSProcesoErroneoException with code 1008 or 1010,
 * with the connection disconnected first, and doPetition rethrows it without declaring it.
 */
package es.lorlavan.paysys.Operative;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSConversionHTML;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;
import es.lorlavan.paysys.Utils.SSLSocketFactoryValidate;
import es.lorlavan.paysys.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;

public class RedCLSGenericSoapPetition {

    /**
     * Selects the envelope variant with the pet namespace and an untyped parameter element; any
     * other value selects the urn variant.
     */
    static final int SOAP_PETITION_TPPVPC = 1;

    /**
     * Builds the envelope by plain concatenation, so petitionName, parameterName and
     * parameterValue go in verbatim with no escaping; for type 1 with petition P, parameter x and
     * value v, the body holds <P><x>v</x></P>.
     */
    static private String encapsulateSoap(String petitionName, String parameterName, String parameterValue, int typeEnvelope) {
        StringBuilder envelope = new StringBuilder();

        envelope.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soapenv:Envelope ")
                .append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ")
                .append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ")
                .append("xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" ");

        if (SOAP_PETITION_TPPVPC == typeEnvelope)
            envelope.append("xmlns:pet=\"peticionSOAPTPVPC\">");
        else
            envelope.append("xmlns:urn=\"urn:mensajeriaCIBERPAC\" >");

        envelope.append("<soapenv:Header/>")
                .append("<soapenv:Body>")
                .append("<").append(petitionName).append(">");

        // The non-TPVPC variant adds an xsi:type string attribute to the parameter element, which
        // is why the xsi and xsd namespaces are declared in the envelope header.
        if (SOAP_PETITION_TPPVPC == typeEnvelope)
            envelope.append("<").append(parameterName).append(">");

        else
            envelope.append("<").append(parameterName).append(" xsi:type=\"xsd:string\">");

        envelope.append(parameterValue)
                .append("</").append(parameterName).append(">")
                .append("</").append(petitionName).append(">")
                .append("</soapenv:Body>")
                .append("</soapenv:Envelope>");

        return envelope.toString();
    }


    static private String sendSoapRequest(String petitionName, String parameterName, String parameterValue, String urlDestination, int typeEnvelope) throws RedCLSProcesoErroneoException {
        // Encapsulate XML message inside SOAP envelope
        String msgXml = encapsulateSoap(petitionName, parameterName, parameterValue, typeEnvelope);

        // Open connection
        URL url;
        try {
            // A malformed destination maps to code 1008 before any connection exists, so there is
            // nothing to disconnect.
            url = new URL(urlDestination);
        } catch (MalformedURLException e) {
            throw new RedCLSProcesoErroneoException(e, "MalformedURLException", 1008);
        }

        HttpsURLConnection con;
        try {
            // urlDestination must be an https URL; for another scheme the cast fails with a
            // ClassCastException that is not wrapped.
            con = (HttpsURLConnection) url.openConnection();
        } catch (IOException e) {
            throw new RedCLSProcesoErroneoException(e, "Imposible realizar la conexi\u00f3n con el servidor.", 1010);
        }

        con.setConnectTimeout(5000);  //set timeout to 5 seconds


        // The declared length and the body written below both come from msgXml.getBytes() with the
        // UTF-8 charset, so they match byte for byte.
        con.setRequestProperty("Content-Length", String.valueOf(msgXml.getBytes(StandardCharsets.UTF_8).length));
        con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        con.setRequestProperty("SOAPAction", "http://tempuri.org/" + petitionName);

        try {
            con.setSSLSocketFactory(new SSLSocketFactoryValidate(con));
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            Log.e("Exception creating socket", "cannot assign socketFactoryValidate");
        }

        try {
            // Failing to set POST yields code 1008; the connection is disconnected before the
            // exception leaves.
            con.setRequestMethod("POST");
        } catch (ProtocolException e) {
            final RedCLSProcesoErroneoException exception = new RedCLSProcesoErroneoException(e, "ProtocolException: conn.setRequestMethod", 1008);
            con.disconnect();
            throw exception;
        }
        con.setDoOutput(true);
        con.setDoInput(true);

        //Send the envelope
        try (OutputStream reqStream = con.getOutputStream()) {
            // The try-with-resources block closes the request stream once the envelope is written,
            // so the request body is complete before the response is requested.
            reqStream.write(msgXml.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            final RedCLSProcesoErroneoException exception = new RedCLSProcesoErroneoException(e, "Imposible realizar la conexi\u00f3n con el servidor.", 1010);
            con.disconnect();
            throw exception;
        }

        InputStreamReader isr;
        try {
            // HttpURLConnection throws IOException here for HTTP error statuses as well as for
            // network failures, so a server error reply is reported as code 1010 and its body is
            // never read.
            isr = new InputStreamReader(con.getInputStream());
        } catch (IOException e) {
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            // The full stack trace is also written to the file log before the exception is thrown.
            Logger.writeToFile("Imposible realizar la conexi\u00f3n con el servidor." + stringWriter.toString());
            final RedCLSProcesoErroneoException exception = new RedCLSProcesoErroneoException(e, "Imposible realizar la conexi\u00f3n con el servidor.", 1010);
            con.disconnect();
            throw exception;
        }

        // Read xml
        StringBuilder xml = new StringBuilder();
        try (BufferedReader abf = new BufferedReader(isr)) {
            String line;
            // readLine drops line terminators, so a multi-line reply is joined into one string
            // with no separators.
            while ((line = abf.readLine()) != null) {
                xml.append(line);
            }
        } catch (IOException e) {
            final RedCLSProcesoErroneoException exception = new RedCLSProcesoErroneoException(e, "IOException: Reading input buffer", 1008);
            con.disconnect();
            throw exception;
        }

        //do conversions and remove envelope tags
        String result = xml.toString();
        // The HTML conversion runs on the whole joined reply before the envelope tags are
        // stripped.
        result = RedCLSConversionHTML.realizarConversionDeHtml(result);
        result = RedCLSXmlParser.removeSoapEnvelope(result);

        // Reached only on success; every error path above disconnects on its own.
        con.disconnect();
        return result;
    }

    /**
     * Realiza una petición soap
     *
     * @param petitionName   nombre de la petición
     * @param parameterName  nombre del parámetro
     * @param parameterValue valor del parámetro
     * @param urlDestination url de destino
     * @return respuesta sin el sobre SOAP
     */
    static public String doPetition(String petitionName, String parameterName, String parameterValue, String urlDestination) {
        try {
            // Always uses the TPVPC envelope variant.
            return sendSoapRequest(petitionName, parameterName, parameterValue, urlDestination, SOAP_PETITION_TPPVPC);
        } catch (RedCLSProcesoErroneoException e) {
            // sneakyThrow never returns; the throw keyword only tells the compiler this path ends.
            // Callers get an undeclared checked exception, so a catch clause for
            // RedCLSProcesoErroneoException around doPetition alone does not compile, and they
            // must catch Exception instead.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased at runtime, so
        // the original exception object propagates unchanged.
        throw (T) thrown;
    }

}
