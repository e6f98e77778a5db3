/*
 * Static helpers for reading text out of XML service responses. One returns the text value of a
 * DOM node. One strips a SOAP wrapper by cutting out the content of the first known return element
 * it finds. Two run a SAX parse over a string and return the text their handler collects. Nothing
 * is shared between calls: each method builds its own streams and parser per call and returns null
 * on its error paths.
 */
package es.lorlavan.paysys.Utils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class RedCLSXmlParser {
    /**
     * Returns the value of the node's first child, which for an element is normally its text node.
     * Returns null when the node has no children or the first child has no value, for example a
     * nested element. The node itself must not be null.
     */
    public static String secureGetNodeValue(final Node node) {
        String result = null;
        if (node.getFirstChild() != null) {
            if (node.getFirstChild().getNodeValue() != null) {
                result = node.getFirstChild().getNodeValue();
            }
        }
        return result;
    }

    public static String removeSoapEnvelope(final String xml) {
        int firstIndex;
        int lastIndex;
        String returnXml;
        // Tags are tested in a fixed order and the first match wins. Each added offset is the
        // length of the opening tag, so the substring starts just after it:
        // "<trataComunicacionContableReturn>" is 33 characters. The closing tag must be present
        // after the opening one, or substring throws.
        if (xml.indexOf("<trataComunicacionContableReturn>") != -1) {
            firstIndex = xml.indexOf("<trataComunicacionContableReturn>") + 33;
            lastIndex = xml.indexOf("</trataComunicacionContableReturn>");
        } else if (xml.indexOf("<trataPeticionConsultaReturn>") != -1) {
            firstIndex = xml.indexOf("<trataPeticionConsultaReturn>") + 29;
            lastIndex = xml.indexOf("</trataPeticionConsultaReturn>");
        } else if (xml.indexOf("<p231:trataPeticionReturn>") != -1) {
            firstIndex = xml.indexOf("<p231:trataPeticionReturn>") + 26;
            lastIndex = xml.indexOf("</p231:trataPeticionReturn>");
        } else if (xml.indexOf("<p118:validaConfiguracionPinPadReturn xmlns:p118=\"http://webservices.tpvpc.sermepa.es\">") != -1) {
            firstIndex = xml.indexOf("<p118:validaConfiguracionPinPadReturn xmlns:p118=\"http://webservices.tpvpc.sermepa.es\">") + 87;
            lastIndex = xml.indexOf("</p118:validaConfiguracionPinPadReturn>");
        } else if (xml.indexOf("<p118:trataOperacionPinPadReturn xmlns:p118=\"http://webservices.tpvpc.sermepa.es\">") != -1) {
            firstIndex = xml.indexOf("<p118:trataOperacionPinPadReturn xmlns:p118=\"http://webservices.tpvpc.sermepa.es\">") + 82;
            lastIndex = xml.indexOf("</p118:trataOperacionPinPadReturn>");
        } else if (xml.indexOf("<p711:enviarFirmaResponse xmlns:p711=\"http://firma.webservices.firma.sermepa.es\">") != -1) {
            firstIndex = xml.indexOf("<p711:enviarFirmaResponse xmlns:p711=\"http://firma.webservices.firma.sermepa.es\">") + 81;
            lastIndex = xml.indexOf("</p711:enviarFirmaResponse>");
        } else if (xml.indexOf("<trataPeticionBoletasReturn>") != -1) {
            firstIndex = xml.indexOf("<trataPeticionBoletasReturn>") + 28;
            lastIndex = xml.indexOf("</trataPeticionBoletasReturn>");
        } else if (xml.indexOf("<consultaPrestamoReturn>") != -1) {
            firstIndex = xml.indexOf("<consultaPrestamoReturn>") + 24;
            lastIndex = xml.indexOf("</consultaPrestamoReturn>");
        } else if (xml.indexOf("<simulacionPrestamoReturn>") != -1) {
            firstIndex = xml.indexOf("<simulacionPrestamoReturn>") + 26;
            lastIndex = xml.indexOf("</simulacionPrestamoReturn>");
        } else if (xml.indexOf("<contratacionPrestamoReturn>") != -1) {
            firstIndex = xml.indexOf("<contratacionPrestamoReturn>") + 28;
            lastIndex = xml.indexOf("</contratacionPrestamoReturn>");
        } else if (xml.indexOf("<trataOperacionMultiIVAReturn>") != -1) {
            // This branch checks the order before adding the tag length of 30. A missing closing
            // tag gives -1, and a closing tag placed before the opening one also fails the check;
            // in both cases the input comes back unchanged instead of throwing.
            firstIndex = xml.indexOf("<trataOperacionMultiIVAReturn>");
            lastIndex = xml.indexOf("</trataOperacionMultiIVAReturn>");
            if (lastIndex <= firstIndex) {
                return xml;
            }
            firstIndex += 30;
        } else if (xml.indexOf("<trataPeticionPagoReturn>") != -1) {
            firstIndex = xml.indexOf("<trataPeticionPagoReturn>") + 25;
            lastIndex = xml.indexOf("</trataPeticionPagoReturn>");
        } else {
            // Input with no recognised wrapper is returned as is, so text that is already
            // unwrapped can be passed safely.
            return xml;
        }
        returnXml = xml.substring(firstIndex, lastIndex);
        return returnXml;
    }

    /**
     * A case-insensitive substring check skips the SAX parse when the tag cannot occur. Null is
     * returned for null xml, for a missing tag and for any parse error; errors are logged with the
     * exception type. The tag must not be null.
     */
    public static String parserCampoRespuesta(String xml, String tag) {
        String output = null;
        if (xml != null) {
            if (xml.toLowerCase().contains(tag.toLowerCase())) {
                TagTextHandler handler = new TagTextHandler(tag);
                // getBytes and InputStreamReader both use the platform default charset, so the
                // characters survive the round trip into the parser.
                ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes());
                InputStreamReader isr = new InputStreamReader(bais);
                InputSource is = new InputSource(isr);
                SAXParserFactory spf = SAXParserFactory.newInstance();
                String errStr = "Error: ";
                try {
                    SAXParser sp = spf.newSAXParser();
                    sp.parse(is, handler);
                    output = handler.getText();
                } catch (ParserConfigurationException ex) {
                    errStr += "ParserConfigurationException";
                    Log.e("redCLSMSGParser", errStr, ex);
                } catch (SAXException ex) {
                    errStr += "SAXException";
                    Log.e("redCLSMSGParser", errStr, ex);
                } catch (IOException ex) {
                    errStr += "IOException";
                    Log.e("redCLSMSGParser", errStr, ex);
                }
            }
        }
        return output;
    }

    /**
     * Any parser or I/O failure returns null without logging. A null xml throws at getBytes.
     */
    public static String parserAllCharactersXMLExceptFirma(String xml) {
        AllCharactersHandler parser = new AllCharactersHandler();
        ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes());
        InputStreamReader isr = new InputStreamReader(bais);
        InputSource is = new InputSource(isr);
        SAXParserFactory spf = SAXParserFactory.newInstance();
        try {
            SAXParser sp = spf.newSAXParser();
            sp.parse(is, parser);
        } catch (SAXException | IOException | ParserConfigurationException ex) {
            return null;
        }
        return parser.getText();
    }
}
