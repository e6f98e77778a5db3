/*
 * Extracts text from XML response strings with a SAX parser and strips known SOAP return wrappers
 * by plain string search. Both parse methods share one pipeline: encode the string, wrap it in a
 * reader, switch off external entity resolution where the parser allows it, parse into a handler,
 * and return whatever the handler's getText gives. Any configuration, parse or I/O failure is
 * logged and yields null. The envelope methods search for fixed opening tags and return only the
 * text between the first match and its closing tag. secureGetNodeValue reads a DOM node's first
 * child value without failing on an empty node.
 */
package es.lorlavan.paysys.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class RedCLSXmlParser {

	public static String parserAllCharactersXMLExceptFirma (String stringXML) {
		String xmlOut = null;
		UnsignedTextHandler handler = new UnsignedTextHandler();
		// getBytes() and the InputStreamReader both use the platform default charset, so the text
		// decodes back as it was encoded. A null argument throws NullPointerException here, before
		// any try block.
		ByteArrayInputStream stream = new ByteArrayInputStream(stringXML.getBytes());
		Reader iR = new InputStreamReader(stream);
		InputSource is = new InputSource(iR);
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// A parser that rejects either feature throws; the catch ignores that and parsing goes on
		// with the parser's own entity defaults.
		try {
			// no resolver entidades externas
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception ex) {
			// el parser no soporta estas caracteristicas
		}

		// Each of the three failures returns null at once, so handler text is only read after a
		// complete parse.
		try {
			SAXParser sp = spf.newSAXParser();
			sp.parse(is, handler);
		} catch (ParserConfigurationException ex) {
			Log.e("redCLSMSGParser", "Error: ParserConfigurationException");
			return xmlOut;
		} catch (SAXException ex) {
			Log.e("redCLSMSGParser", "Error: SAXException");
			return xmlOut;
		} catch (IOException ex) {
			Log.e("redCLSMSGParser", "Error: IOException");
			return xmlOut;
		}

		xmlOut = handler.getText();

		return xmlOut;
	}

	/**
	 * Parser campo concreto XML
	 * 
	 * @param xml
	 *            , xml a parsear
	 * @param field
	 *            , campo a extraer
	 * @return String , valor de el campo a extraer del xml
	 */
	public static String parserCampoRespuesta(String xml, String field) {
		String xmlOut = null;
		// The requested field name goes to the handler; the parse steps match
		// parserAllCharactersXMLExceptFirma.
		TagTextHandler handler = new TagTextHandler(field);
		ByteArrayInputStream stream = new ByteArrayInputStream(xml.getBytes());
		Reader iR = new InputStreamReader(stream);
		InputSource is = new InputSource(iR);
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try {
			// no resolver entidades externas
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception ex) {
			// el parser no soporta estas caracteristicas
		}

		try {
			SAXParser sp = spf.newSAXParser();
			sp.parse(is, handler);
		} catch (ParserConfigurationException ex) {
			Log.e("redCLSMSGParser", "Error: ParserConfigurationException");
			return xmlOut;
		} catch (SAXException ex) {
			Log.e("redCLSMSGParser", "Error: SAXException");
			return xmlOut;
		} catch (IOException ex) {
			Log.e("redCLSMSGParser", "Error: IOException");
			return xmlOut;
		}

		xmlOut = handler.getText();

		return xmlOut;
	}

	public static String removeSoapEnvelope(String stringXML) {
		// Tags are tried in a fixed order and the first one found wins, so later tags are never
		// looked at. For example, a response with trataPeticionConsultaReturn holding X returns
		// just X. If the opening tag is found but its closing tag is not, idxFin is -1 and
		// substring throws StringIndexOutOfBoundsException.
		int idxIni = stringXML.indexOf("<trataComunicacionContableReturn>");
		int idxFin;

		// Caso Comunicación contable normal.
		if (idxIni != -1) {
			idxFin = stringXML.indexOf("</trataComunicacionContableReturn>");
			stringXML = stringXML.substring(
					(idxIni + "<trataComunicacionContableReturn>".length()),
					idxFin);
		} 
		else {
			// Caso Consulta.
			idxIni = stringXML.indexOf("<trataPeticionConsultaReturn>");
			if (idxIni != -1) {
				idxFin = stringXML.indexOf("</trataPeticionConsultaReturn>");
				stringXML = stringXML
						.substring(
								(idxIni + "<trataPeticionConsultaReturn>"
										.length()), idxFin);
			} 
			else {
				// Caso Boletas - respuesta directa
				idxIni = stringXML.indexOf("<p231:trataPeticionReturn>");
				if (idxIni != -1) {
					idxFin = stringXML.indexOf("</p231:trataPeticionReturn>");
					stringXML = stringXML.substring(
						(idxIni + "<p231:trataPeticionReturn>".length()),
						idxFin);
				} 
				else {
					// Caso Boletas - validaConfiguracionPinPad
					idxIni = stringXML
							.indexOf("<p118:validaConfiguracionPinPadReturn xmlns:p118=\"http://webservices.tpvpc.sermepa.es\">");
					if (idxIni != -1) {
						idxFin = stringXML.indexOf("</p118:validaConfiguracionPinPadReturn>");
						stringXML = stringXML.substring((idxIni + "<p118:validaConfiguracionPinPadReturn xmlns:p118=\"http://webservices.tpvpc.sermepa.es\">".length()),
							idxFin);
					} 
					else {
						// Caso Boletas - trataOperacionPinPadReturn
						idxIni = stringXML.indexOf("<p118:trataOperacionPinPadReturn xmlns:p118=\"http://webservices.tpvpc.sermepa.es\">");
						if (idxIni != -1) {
							idxFin = stringXML.indexOf("</p118:trataOperacionPinPadReturn>");
							stringXML = stringXML.substring((idxIni + "<p118:trataOperacionPinPadReturn xmlns:p118=\"http://webservices.tpvpc.sermepa.es\">".length()),
								idxFin);
						} 
						else {
							// Caso Boletas - enviarFirma
							idxIni = stringXML.indexOf("<p711:enviarFirmaResponse xmlns:p711=\"http://firma.webservices.firma.sermepa.es\">");
							if (idxIni != -1) {
								idxFin = stringXML.indexOf("</p711:enviarFirmaResponse>");
								stringXML = stringXML.substring((idxIni + "<p711:enviarFirmaResponse xmlns:p711=\"http://firma.webservices.firma.sermepa.es\">".length()),
									idxFin);
							}
							else {
								// Caso Boletas - respuesta directa
								idxIni = stringXML.indexOf("<trataPeticionBoletasReturn>");
								if (idxIni != -1) {
									idxFin = stringXML.indexOf("</trataPeticionBoletasReturn>");
									stringXML = stringXML.substring((idxIni + "<trataPeticionBoletasReturn>".length()),
										idxFin);
								} 
								else {
									// Caso consultaPrestamo
									idxIni = stringXML.indexOf("<consultaPrestamoReturn>");
									if (idxIni!= -1) {
										idxFin = stringXML.indexOf("</consultaPrestamoReturn>");
										stringXML = stringXML	.substring((idxIni + "<consultaPrestamoReturn>".length()),
											idxFin);
									} 
									else {
										// Caso Boletas - simulacionPrestamo
										idxIni = stringXML	.indexOf("<simulacionPrestamoReturn>");
										if (idxIni != -1) {
											idxFin = stringXML.indexOf("</simulacionPrestamoReturn>");
											stringXML = stringXML
													.substring(
															(idxIni + "<simulacionPrestamoReturn>".length()),idxFin);
										} 
										else {
											// Caso Boletas -
											// contratacionPrestamo
											idxIni = stringXML.indexOf("<contratacionPrestamoReturn>");
											if (idxIni != -1){
												idxFin = stringXML.indexOf("</contratacionPrestamoReturn>");
												stringXML = stringXML.substring((idxIni + "<contratacionPrestamoReturn>".length()),idxFin);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// When no tag matches, the input is returned unchanged.
		return stringXML;
	}

	public static String removeSoapEnvelopeTaxfree(String stringXML) {

		int idxIni = stringXML.indexOf("<trataOperacionMultiIVAReturn>");
		int idxFin;

		if (idxIni != -1) {
			idxFin = stringXML.indexOf("</trataOperacionMultiIVAReturn>");
			// The closing tag must come after the opening one; otherwise the input is returned
			// unchanged rather than cut.
			if (idxFin > idxIni) {
				stringXML = stringXML
						.substring(
								(idxIni + "<trataOperacionMultiIVAReturn>"
										.length()), idxFin);
			}
		} 

		return stringXML;
	}

	public static String secureGetNodeValue(Node nodeTempChild) {

		// Returns null for a node with no children, or when the first child is an element, whose
		// DOM node value is null. A null node argument throws NullPointerException.
		if (nodeTempChild.getFirstChild() == null
				|| nodeTempChild.getFirstChild().getNodeValue() == null) {
			return null;
		} else {
			return nodeTempChild.getFirstChild().getNodeValue();
		}
	}
}
