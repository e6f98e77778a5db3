/*
 * SAX handler that gathers all character data of a document except text that comes after a Firma
 * start tag (any case), and getText returns it joined in document order.
 */
package es.lorlavan.paysys.Utils;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class UnsignedTextHandler extends DefaultHandler {

    private boolean inContent = false;
    private String text = "";

    public void startElement(String namespaceURI, String sName,
            String qName,
            Attributes attrs) {
        // Only start tags change the flag and endElement does nothing, so text after </Firma>
        // stays excluded until the next start tag.
        if (!qName.equalsIgnoreCase("Firma")) {
            inContent = true;
        } else {
            inContent = false;
        }
    }

    public void endElement(String namespaceURI, String sName, String qName) {
    }

    public void characters(char[] buf, int offset, int len) {
        if (inContent) {
            String s = new String(buf, offset, len);
            text = text.concat(s);
        }
    }

    public void processingInstruction(String s, String s1) {
    }

    String getText() {
        return text;
    }

}
