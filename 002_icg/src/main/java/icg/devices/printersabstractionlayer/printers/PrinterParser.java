package icg.devices.printersabstractionlayer.printers;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a printer definition (printers/NAME.xml beside ResourceGetter):
 * <pre>
 * &lt;printer&gt;
 *   &lt;escapeCode name="BOLD_ON" value="27,69,1"/&gt;      byte sequences by name
 *   &lt;errorCode name="COVER_OPEN" mask="4"/&gt;          status bits of each error
 *   &lt;locale name="es" value="27,116,16"/&gt;           character table by locale
 * &lt;/printer&gt;
 * </pre>
 * A definition that is not well-formed XML, or has a value that is not a list of bytes, is
 * refused with ParsePrinterException.
 */
public class PrinterParser {

	private Map<String, byte[]> escapeCodes = new HashMap<String, byte[]>();
	private Map<String, Integer> errorCodes = new HashMap<String, Integer>();
	private Map<String, byte[]> locales = new HashMap<String, byte[]>();

	public void parseFile(InputStream inputStream) throws ParsePrinterException {
		Element root = readRoot(inputStream);
		escapeCodes = readSequences(root, "escapeCode");
		locales = readSequences(root, "locale");
		errorCodes = new HashMap<String, Integer>();
		NodeList errors = root.getElementsByTagName("errorCode");
		for (int i = 0; i < errors.getLength(); i++) {
			Element error = (Element) errors.item(i);
			try {
				errorCodes.put(error.getAttribute("name"), Integer.valueOf(error.getAttribute("mask").trim()));
			} catch (NumberFormatException e) {
				throw new ParsePrinterException("Wrong mask of " + error.getAttribute("name"));
			}
		}
	}

	public Map<String, byte[]> getEscapeCodes() {
		return escapeCodes;
	}

	public Map<String, Integer> getErrorCodes() {
		return errorCodes;
	}

	public Map<String, byte[]> getLocales() {
		return locales;
	}

	// Root element of a device definition.
	public static Element readRoot(InputStream inputStream) throws ParsePrinterException {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
			return document.getDocumentElement();
		} catch (Exception e) {
			throw new ParsePrinterException(e.getMessage());
		}
	}

	// Elements named tag, each a name with a value of comma-separated bytes.
	public static Map<String, byte[]> readSequences(Element root, String tag) throws ParsePrinterException {
		Map<String, byte[]> sequences = new HashMap<String, byte[]>();
		NodeList elements = root.getElementsByTagName(tag);
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			sequences.put(element.getAttribute("name"), toBytes(element.getAttribute("name"), element.getAttribute("value")));
		}
		return sequences;
	}

	private static byte[] toBytes(String name, String value) throws ParsePrinterException {
		String[] parts = value.replaceAll("\\s", "").split(",");
		byte[] bytes = new byte[parts.length];
		try {
			for (int i = 0; i < parts.length; i++) {
				int b = Integer.parseInt(parts[i]);
				if (b < 0 || b > 255)
					throw new NumberFormatException();
				bytes[i] = (byte) b;
			}
		} catch (NumberFormatException e) {
			throw new ParsePrinterException("Wrong sequence of " + name + ": " + value);
		}
		return bytes;
	}
}
