/*
 * Reads text values out of a DOM document, either by tag name or by a dot-separated path of
 * element names, and escapes text for XML. searchElement chooses the strategy; a dotted path goes
 * to searchElementNodo, which splits it, matches one segment per level and rejoins the rest for a
 * recursive call. Lookups that find nothing return an empty string.
 */
package icg.telecomanda.bussiness.entities;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TXMLReader {

    public int strToInt(String Texto) {

        return Integer.parseInt(Texto);

    }

    protected String searchElement(Document doc, String XPath) {

        NodeList ListNode;
        Element ElemActual;

        String Resultado = "";

        // A name without dots matches anywhere in the document, in document order; the first
        // element with a child node wins, and its first child's value, normally its text, is
        // returned.
        if (XPath.contains(".") == false) {

            ListNode = doc.getElementsByTagName(XPath);

            for (int i = 0; i < ListNode.getLength(); i++) {

                if (ListNode.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    ElemActual = (Element) ListNode.item(i);
                    if (ElemActual.getChildNodes().getLength() >= 1) {
                        Resultado = ElemActual.getChildNodes().item(0).getNodeValue().toString(); // voy a pillar el primero.

                        break;
                    }
                }

            }

        } else {

            // The path starts below the root: the first segment must name a child of the top-level
            // element, so "a.b" reads the text of b inside a inside the root.
            for (int i = 0; i < doc.getChildNodes().getLength(); i++) {
                if (doc.getChildNodes().item(i).getNodeType() == Node.ELEMENT_NODE) {

                    Resultado = searchElementNodo(doc.getChildNodes().item(i), XPath);

                }
            }

        }

        return Resultado;
    }

    protected List<String> stringToStringList(String Texto, String Delimitador) {

        List<String> lista = new ArrayList<String>();

        int i;
        String AuxIzq;
        AuxIzq = "";

        // Splits at every '.', so "a..b." gives [a, "", b]: the inner empty segment is kept, and
        // the check below drops only a trailing empty one.
        for (i = 0; i < Texto.length(); i++) {
            if (Texto.substring(i, i + 1).equals(".") == false) {
                AuxIzq += Texto.substring(i, i + 1);
            } else {
                lista.add(AuxIzq);
                AuxIzq = "";
            }
        }

        if (AuxIzq.equals("") == false) {
            lista.add(AuxIzq);
        }

        return lista;
    }

    public String stringListToString(List<String> Lista, String Delimitador) {

        String AuxIzq;
        AuxIzq = "";

        // Puts the delimiter only between items, so [b, c] with "." gives "b.c"; a null delimiter
        // joins with nothing.
        for (int i = 0; i < Lista.toArray().length; i++) {
            if (i > 0 && Delimitador != null) {
                AuxIzq = AuxIzq.concat(Delimitador);
            }
            AuxIzq = AuxIzq.concat(Lista.get(i).toString());
        }

        return AuxIzq;
    }

    public String searchElementNodo(Node Nodo, String XPath) {

        String AuxIzq;

        List<String> Rutas;
        String Actual;

        String Resultado = "";

        // Matches the first segment among this node's element children and recurses into the first
        // match only, e.g. "a.b.c" finds a here and then searches "b.c" inside it.
        if (XPath.contains(".") == true) {

            Rutas = stringToStringList(XPath, ".");
            Actual = Rutas.get(0).toString();

            // Quito la que acabo de buscer
            Rutas.remove(0);

            AuxIzq = stringListToString(Rutas, ".");

            int i;
            boolean Encontrado;

            i = 0;
            Encontrado = false;

            while (i < Nodo.getChildNodes().getLength() && Encontrado == false) {

                if (Nodo.getChildNodes().item(i).getNodeType() == Node.ELEMENT_NODE) {

                    if (Nodo.getChildNodes().item(i).getNodeName().equals(Actual)) {
                        Resultado = searchElementNodo(Nodo.getChildNodes().item(i), AuxIzq);
                        Encontrado = true;
                    }
                }

                if (Encontrado == false) {
                    i += 1;
                }

            }

        } else {

            int i;
            boolean Encontrado;

            i = 0;
            Encontrado = false;

            while (i < Nodo.getChildNodes().getLength() && Encontrado == false) {

                if (Nodo.getChildNodes().item(i).getNodeType() == Node.ELEMENT_NODE) {

                    if (Nodo.getChildNodes().item(i).getNodeName().toString().equals(XPath)) {
                        // A matching element with no child nodes is skipped, and the search goes
                        // on to later siblings.
                        if (Nodo.getChildNodes().item(i).getChildNodes().getLength() > 0) {
                            Resultado = Nodo.getChildNodes().item(i).getChildNodes().item(0).getNodeValue().toString();
                            Encontrado = true;
                        }
                    }
                }

                if (Encontrado == false) {
                    i += 1;
                }

            }

        }

        return Resultado;
    }

    public String SMParse(String Texto) {

        Texto = Texto.replaceAll("\"", "%22");
        Texto = Texto.replaceAll("/", "%2F");

        // Ampersands are escaped before the < and > and character-entity replacements, so the & in
        // &lt; or &#x00F1; is not escaped twice; "a<b" becomes "a&lt;b".
        Texto = Texto.replaceAll("&", "&amp;");
        Texto = Texto.replaceAll("<", "&lt;");
        Texto = Texto.replaceAll(">", "&gt;");

        Texto = Texto.replaceAll("½", "&#x00BD;");
        Texto = Texto.replaceAll("€", "&#8364;");
        Texto = Texto.replaceAll("Ñ", "&#x00D1;");
        Texto = Texto.replaceAll("ñ", "&#x00F1;");
        Texto = Texto.replaceAll("á", "&#x00E1;");
        Texto = Texto.replaceAll("é", "&#x00E9;");
        Texto = Texto.replaceAll("í", "&#x00ED;");
        Texto = Texto.replaceAll("ó", "&#x00F3;");
        Texto = Texto.replaceAll("ú", "&#x00FA;");

        Texto = Texto.replaceAll("Á", "&#x00C1;");
        Texto = Texto.replaceAll("É", "&#x00C9;");
        Texto = Texto.replaceAll("Í", "&#x00CD;");
        Texto = Texto.replaceAll("Ó", "&#x00D3;");
        Texto = Texto.replaceAll("Ú", "&#x00DA;");
        Texto = Texto.replaceAll("º", "&#176;");
        Texto = Texto.replaceAll("ª", "&#170;");

        return Texto;
    }

}
