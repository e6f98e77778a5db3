package icg.telecomanda.bussiness.entities;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class TXMLGeneric extends TXMLReader {

    /**
     * The operation name written to and read from the operacion tag. Subclasses set it after
     * calling super.clear(), which empties it.
     */
    String operacion;

    protected void addToXML(List<String> d) {
        d.add("<operacion>" + operacion + "</operacion>");
    }

    protected void searchElements(Document doc) {
        operacion = super.searchElement(doc, "operacion");
    }

    public void clear() {
        operacion = "";
    }

    /**
     * Each piece is prefixed with a space, so a message with only an operacion of "getinfobd"
     * produces " <tla> <operacion>getinfobd</operacion> </tla>", with a leading space.
     */
    public String generarXML() {
        List<String> s;
        s = new ArrayList<>();
        s.add("<tla>");
        addToXML(s);
        s.add("</tla>");
        String str = "";
        for (int i = 0; i < s.toArray().length; i++) {
            str = str + " " + s.get(i).toString();
        }
        return str;
    }

    /**
     * Returns true only when parsing and searchElements finish without an IOException,
     * SAXException or ParserConfigurationException; when one of these occurs, fields keep the
     * values clear() gave them. Other runtime exceptions, such as a NumberFormatException from
     * strToDouble inside searchElements, are not caught and reach the caller.
     */
    public boolean loadFromXML(String XML) {
        clear();
        boolean result = false;
        Document doc;
        String XMLValido;
        DocumentBuilder docBuilder;
        DocumentBuilderFactory docBuilderFactory;

        // A declaration is always prepended, so input that already begins with its own XML
        // declaration fails to parse and the method returns false.
        XMLValido = "<?xml version='1.0' encoding='utf-8' ?>" + XML;

        docBuilderFactory = DocumentBuilderFactory.newInstance();
        // Se rechazan DOCTYPE para evitar entidades externas
        try {
            // When the feature is supported, any DOCTYPE in the input makes parse throw a
            // SAXException, and loadFromXML returns false.
            docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // El parser no admite la caracteristica
        }
        try {
            docBuilder = docBuilderFactory.newDocumentBuilder();
            doc = docBuilder.parse(new InputSource(new StringReader(XMLValido)));
            searchElements(doc);
            result = true;
        } catch (IOException | SAXException | ParserConfigurationException e) {
        }
        return result;
    }

    /**
     * Accepts either a comma or a dot as the decimal separator: "3,5" becomes 3.5. Empty or
     * non-numeric text throws NumberFormatException, and null throws NullPointerException; neither
     * is caught here.
     */
    public double strToDouble(String S) {
        return Double.parseDouble(S.replace(",", "."));
    }

    /**
     * Any failure returns def, including null, empty text, a decimal such as "2,5" or a value
     * outside the int range.
     */
    public int strToIntDef(String S, int def) {
        try {
            return Integer.parseInt(S);
        } catch (Exception ex) {
            return def;
        }
    }


    /**
     * Only the exact text "1" is true, so "true" or " 1" give false; a null argument throws
     * NullPointerException.
     */
    public boolean strToBool(String S) {
        if (S.equals("1")) {
            return true;
        }
        return false;
    }

    public String intToStr(int val) {
        return Integer.toString(val);
    }

    /**
     * 2.5 gives "2,5" and 3 gives "3,0". From 10^7 upward, Double.toString uses exponent form, so
     * 1.0E7 becomes "1,0E7"; strToDouble still reads that back.
     */
    public String doubleToStr(double val) {
        String valString;

        valString = Double.toString(val);
        //Se cambia el separador decimal por la coma.
        return (valString.replace(".",","));
    }

    public String boolToStr(boolean val) {
        if (val) {
            return "1";
        }
        return "0";
    }

    /**
     * replaceAll takes regular expressions, but none of these patterns contain metacharacters, so
     * each one matches literally. The & replacement must run before the < and > replacements and
     * before the numeric references below, or the & they insert would be escaped a second time.
     * Each slash becomes %2F.
     */
    @Override
    public String SMParse(String S) {
        String textoOk1;
        textoOk1 = S.replaceAll("\"", "%22");
        textoOk1 = textoOk1.replaceAll("/", "%2F");
        textoOk1 = textoOk1.replaceAll("&", "&amp;");
        textoOk1 = textoOk1.replaceAll("<", "&lt;");
        textoOk1 = textoOk1.replaceAll(">", "&gt;");

        //Caracteres especiales
        textoOk1 = textoOk1.replaceAll("½", "&#x00BD;");
        textoOk1 = textoOk1.replaceAll("€", "&#8364;");
        textoOk1 = textoOk1.replaceAll("Ñ","&#x00D1;");
        textoOk1 = textoOk1.replaceAll("ñ","&#x00F1;");
        textoOk1 = textoOk1.replaceAll("á","&#x00E1;");
        textoOk1 = textoOk1.replaceAll("é","&#x00E9;");
        textoOk1 = textoOk1.replaceAll("í","&#x00ED;");
        textoOk1 = textoOk1.replaceAll("ó","&#x00F3;");
        textoOk1 = textoOk1.replaceAll("ú","&#x00FA;");
        textoOk1 = textoOk1.replaceAll("Á","&#x00C1;");
        textoOk1 = textoOk1.replaceAll("É","&#x00C9;");
        textoOk1 = textoOk1.replaceAll("Í","&#x00CD;");
        textoOk1 = textoOk1.replaceAll("Ó","&#x00D3;");
        textoOk1 = textoOk1.replaceAll("Ú","&#x00DA;");
        textoOk1 = textoOk1.replaceAll("º","&#176;");
        textoOk1 = textoOk1.replaceAll("ª","&#170;");
        textoOk1 = textoOk1.replaceAll("å","&#x00E5;");
        textoOk1 = textoOk1.replaceAll("Å","&#x00C5;");
        textoOk1 = textoOk1.replaceAll("Ä","&#x00C4;");
        textoOk1 = textoOk1.replaceAll("ä","&#x00E4;");
        textoOk1 = textoOk1.replaceAll("ö","&#x00F6;");
        textoOk1 = textoOk1.replaceAll("Ö","&#x00D6;");
        textoOk1 = textoOk1.replaceAll("ë","&#x00EB;");
        textoOk1 = textoOk1.replaceAll("ï","&#x00EF;");
        textoOk1 = textoOk1.replaceAll("ü","&#x00FC;");
        textoOk1 = textoOk1.replaceAll("Ë","&#x00CB;");
        textoOk1 = textoOk1.replaceAll("Ï","&#x00CF;");
        textoOk1 = textoOk1.replaceAll("Ü","&#x00DC;");
        return textoOk1;
    }

    public String fromUnicode(String unicodeString) {
        String[] Codigos = unicodeString.replace("\\", "").split("u");
        StringBuffer ArtDesc = new StringBuffer();
        for (int i = 1; i < Codigos.length; i++) {
            ArtDesc.append(Character.toChars(Integer.parseInt(Codigos[i], 16)));
        }
        return ArtDesc.toString();
    }

    public String toUnicode(String TextoNormal) {
        StringBuffer unicode;
        unicode = new StringBuffer();
        for (int i = 0; i < TextoNormal.length(); i++) {
            int codePoint = TextoNormal.codePointAt(i);
            if (codePoint > 0xffff)
                i++;
            String hexVal = Integer.toHexString(codePoint);
            unicode.append("\\u");
            for (int j = 0; j < 4 - hexVal.length(); j++) {
                unicode.append("0");
            }
            unicode.append(hexVal);
        }
        return unicode.toString();
    }
}
