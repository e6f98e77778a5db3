/*
 * Stand-in for the ksoap2 library (not served by any registry): writes the SOAP 1.1 request from
 * the SoapObject set as output (one element per property, typed with xsi:type) and parses the
 * response body into SoapObject / SoapPrimitive trees whose properties keep the document order.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The request document, UTF-8 encoded. */
    public byte[] createRequestData() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
                .append("\" xmlns:v=\"").append(ENV).append("\"><v:Header/><v:Body>")
                .append("<n0:").append(request.getName()).append(" xmlns:n0=\"").append(escape(request.getNamespace())).append("\">");
        for (PropertyInfo property : request.properties) {
            Object value = property.getValue();
            xml.append('<').append(property.getName());
            if (value == null)
                xml.append(" i:nil=\"true\"/>");
            else
                xml.append(" i:type=\"d:").append(xsdType(value)).append("\">").append(escape(value.toString()))
                        .append("</").append(property.getName()).append('>');
        }
        xml.append("</n0:").append(request.getName()).append("></v:Body></v:Envelope>");
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String xsdType(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) return "int";
        if (value instanceof Long) return "long";
        if (value instanceof Boolean) return "boolean";
        if (value instanceof Double) return "double";
        if (value instanceof Float) return "float";
        if (value instanceof BigDecimal) return "decimal";
        return "string";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Reads the response: bodyIn becomes the first element of the body, or an IOException for a SOAP fault. */
    public void parse(InputStream in) throws IOException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setExpandEntityReferences(false);
            document = factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IOException("Invalid SOAP response: " + e.getMessage(), e);
        }
        Element body = firstChild(document.getDocumentElement());
        while (body != null && !"Body".equals(localName(body)))
            body = nextSibling(body);
        Element content = body == null ? null : firstChild(body);
        if (content == null)
            throw new IOException("Invalid SOAP response: no body");
        if ("Fault".equals(localName(content))) {
            Element faultString = firstChild(content);
            while (faultString != null && !"faultstring".equals(localName(faultString)))
                faultString = nextSibling(faultString);
            bodyIn = new IOException(faultString == null ? "SOAP fault" : faultString.getTextContent());
        } else {
            bodyIn = readObject(content, localName(content));
        }
    }

    private SoapObject readObject(Element element, String name) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), name);
        for (int i = 0; i < element.getAttributes().getLength(); i++) {
            Node attribute = element.getAttributes().item(i);
            if (!"http://www.w3.org/2000/xmlns/".equals(attribute.getNamespaceURI()))
                object.addAttribute(localName(attribute), attribute.getNodeValue());
        }
        for (Element child = firstChild(element); child != null; child = nextSibling(child))
            object.addProperty(localName(child), readValue(child));
        return object;
    }

    private Object readValue(Element element) {
        String type = element.getAttributeNS(XSI, "type");
        String typeName = type.isEmpty() ? "anyType" : type.substring(type.indexOf(':') + 1);
        if (firstChild(element) != null)
            return readObject(element, typeName);
        if ("true".equals(element.getAttributeNS(XSI, "nil")))
            return null;
        String text = element.getTextContent();
        if (type.isEmpty() && text.isEmpty())
            return new SoapObject(element.getNamespaceURI(), typeName);
        return new SoapPrimitive(text);
    }

    private static String localName(Node node) {
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }

    private static Element firstChild(Node node) {
        Node child = node.getFirstChild();
        while (child != null && !(child instanceof Element))
            child = child.getNextSibling();
        return (Element) child;
    }

    private static Element nextSibling(Node node) {
        Node sibling = node.getNextSibling();
        while (sibling != null && !(sibling instanceof Element))
            sibling = sibling.getNextSibling();
        return (Element) sibling;
    }
}
