/*
 * Base for per-element handlers driven by BaseHandler. Text from characters collects in one
 * buffer, and subclasses read it in endElement through the typed read helpers. finishElement
 * clears the buffer afterwards. Child elements get their own handlers on the shared stack and
 * report back to this one through childNodeEnd.
 */
package icg.telecomanda.bussiness.webservice.xml.tools;

import com.google.inject.Inject;

import icg.common.guice.InjectorAccess;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.tools.Amount;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class NodeHandler {

    @Inject
    private TelecomandaConfig config;
    private final String nodeName;
    protected final Stack<NodeHandler> handlersStack;
    /**
     * Cleared only by finishElement, so text read in endElement holds every character received
     * since the previous element end this node handled.
     */
    private final StringBuilder builder;

    public String getNodeName() {
        return nodeName;
    }

    public NodeHandler(String nodeName, Stack<NodeHandler> handlersStack) {
        // Injection runs before the fields below are assigned.
        InjectorAccess.inject(this);

        this.nodeName = nodeName;
        this.handlersStack = handlersStack;
        builder = new StringBuilder();
    }

    public abstract void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException;

    public abstract void endElement(String uri, String localName, String qName) throws SAXException;

    public final void characters(char[] ch, int start, int length) throws SAXException {
        builder.append(ch, start, length);
    }

    public void endNode() throws SAXException {

    }

    /**
     * The buffer is cleared after endElement, not before, so the subclass can read the element's
     * text first.
     */
    public final void finishElement(String uri, String localName, String qName) throws SAXException {
        endElement(uri, localName, qName);
        resetBuffer();
    }

    public abstract void childNodeEnd(String childNodeName, NodeHandler childNodeHandler) throws SAXException;

    private final void resetBuffer() {
        builder.setLength(0);
    }

    protected final String readString() {
        return builder.toString();
    }

    protected int readInt() {
        // Throws NumberFormatException on empty or non-digit text, including surrounding
        // whitespace.
        return Integer.parseInt(readString());
    }

    protected BigDecimal readBigDecimal() {
        DecimalFormat format = new DecimalFormat();
        String str = readString();
        // Commas become the default locale's decimal separator, so under a '.' locale "12,50" is
        // read as 12.50. DecimalFormat stops at the first character it cannot use and throws
        // ParseException only when nothing at the start parses.
        str = str.replace(',', format.getDecimalFormatSymbols().getDecimalSeparator());
        format.setParseBigDecimal(true);
        try {
            return (BigDecimal) format.parse(str);
        } catch (ParseException ex) {
            throw new NumberFormatException(ex.getMessage());
        }
    }

    protected Amount readAmount() {
        return new Amount(readBigDecimal());
    }

    protected double readFloat() {
        DecimalFormat format = new DecimalFormat();
        String str = readString();
        str = str.replace(',', format.getDecimalFormatSymbols().getDecimalSeparator());
        format.setParseBigDecimal(false);
        try {
            // Without BigDecimal parsing, parse returns a Long or a Double; going through toString
            // gives a double either way, so "3,5" becomes 3.5.
            return Double.valueOf(format.parse(str).toString());
        } catch (ParseException ex) {
            throw new NumberFormatException(ex.getMessage());
        }
    }

    protected Date readHour() {
        SimpleDateFormat hourFormat = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
        try {
            // The rebuilt year has four digits, which SimpleDateFormat takes literally even under
            // the yy pattern. Parsing is lenient by default, so out-of-range fields roll over
            // instead of failing.
            return hourFormat.parse(parseHora(readString()));
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        }
    }

    // Converts "ddMMyyyyHHmmss" into "dd/MM/yyyy HH:mm:ss"
    private String parseHora(String hora) {
        // Needs at least 14 characters or substring throws StringIndexOutOfBoundsException;
        // anything after the 14th character is dropped.
        String result = hora.substring(0, 2) + "/";
        result = result + hora.substring(2, 4) + "/";
        result = result + hora.substring(4, 8) + " ";
        result = result + hora.substring(8, 10) + ":";
        result = result + hora.substring(10, 12) + ":";
        result = result + hora.substring(12, 14);
        return result;
    }
}
