/*
 * SAX handler that gathers the character data of elements whose qualified name matches the given
 * tag (ignoring case), and getText returns the text of every match joined in document order.
 */
package es.lorlavan.paysys.Utils;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class TagTextHandler extends DefaultHandler {

    private boolean inElement = false;
    private String text = "";
    private String tagName = "";

    TagTextHandler(String tagName) {
        this.tagName = tagName;
    }

    public void startElement(String namespaceURI, String sName,
            String qName,
            Attributes attrs) {
        // Any other start tag turns collection off, so text inside a child element is left out,
        // and so is text that follows the child's end tag.
        if (qName.equalsIgnoreCase(tagName)) {
            inElement = true;
        } else {
            inElement = false;
        }
    }

    public void endElement(String namespaceURI, String sName, String qName) {
        if (qName.equalsIgnoreCase(tagName)) {
            inElement = false;
        }
    }

    public void characters(char[] buf, int offset, int len) {
        if (inElement) {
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
