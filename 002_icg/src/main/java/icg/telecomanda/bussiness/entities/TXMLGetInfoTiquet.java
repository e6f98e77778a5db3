/*
 * The getinfotiquet message. Its request side sends only the ticket keys, fo, serie, numero and n.
 * Its response side reads header values, every linea element into lineas and every campolibre
 * element into lCamposLibres. loadFromXML calls clear(), which this class does not override, so
 * only operacion is reset there. Lines and free fields from an earlier load are emptied in
 * searchElements before the new ones are read.
 */
package icg.telecomanda.bussiness.entities;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TXMLGetInfoTiquet extends TXMLGeneric {

    public int FO;
    public String Serie;
    public int Numero;
    public String N;
    public int CodVendedor;
    public String FechaStr;
    public String HoraIniStr;
    public String HoraFinStr;
    public TLineasInfoTiquet lineas;
    public TLCamposLibres lCamposLibres;
    public int CodCliente;
    public String CodMonedaIso;
    public String SerieFiscal;
    public double cargo;
    public String TipoDocFrs;


    /**
     * clear() here is the inherited one, which only empties operacion. The two lists are created
     * after it, so Clear() can only be used once construction has finished, because it
     * dereferences them.
     */
    public TXMLGetInfoTiquet() {
        clear();
        operacion = "getinfotiquet";
        lineas = new TLineasInfoTiquet();
        lCamposLibres = new TLCamposLibres();
    }

    public void Clear() {
        super.clear();

        FO = 0;
        Serie = "";
        Numero = 0;
        N = "";
        CodVendedor = 0;
        FechaStr = "";
        HoraIniStr = "";
        HoraFinStr = "";
        CodCliente = 0;
        CodMonedaIso = "";
        SerieFiscal = "";
        cargo = 0;
        TipoDocFrs = "";
        lineas.clear();
        lCamposLibres.clear();
    }

    /**
     * Only the keys that identify the ticket are sent. Serie and N are inserted as they are,
     * without escaping.
     */
    @Override
    protected void addToXML(List<String> d) {
        super.addToXML(d);
        d.add("<fo>" + intToStr(FO) + "</fo>");
        d.add("<serie>" + Serie + "</serie>");
        d.add("<numero>" + intToStr(Numero) + "</numero>");
        d.add("<n>" + N + "</n>");
    }

    @Override
    protected void searchElements(Document doc) {
        super.searchElements(doc);
        FO = super.strToIntDef(searchElement(doc, "fo"), 0);
        Serie = searchElement(doc, "serie");
        Numero = super.strToIntDef(searchElement(doc, "numero"), 0);
        N = searchElement(doc, "n");
        CodVendedor = super.strToIntDef(searchElement(doc, "codvendedor"), 0);
        FechaStr = searchElement(doc, "fecha");
        HoraIniStr = searchElement(doc, "horaini");
        HoraFinStr = searchElement(doc, "horafin");
        CodCliente = super.strToIntDef(searchElement(doc, "codcliente"), 0);
        CodMonedaIso = super.searchElement(doc, "codmonedaiso");
        SerieFiscal = super.searchElement(doc, "seriefiscal");
        // cargo goes through strToDouble rather than a defaulting parse, so text that is not a
        // number throws NumberFormatException out of loadFromXML.
        cargo = strToDouble(searchElement(doc, "cargo"));
        TipoDocFrs = searchElement(doc, "tipodocfrs");

        // Lineas de Ticket
        NodeList lLineas;
        int idxL;
        Node nodo;

        // getElementsByTagName searches the whole document, so every linea element at any depth
        // becomes one entry, in document order. Each entry's fields are read from inside its own
        // node with searchElementNodo.
        lineas.clear();
        lLineas = doc.getElementsByTagName("linea");
        for (int i = 0; i < lLineas.getLength(); i++) {
            nodo = lLineas.item(i);
            // AddLinea returns the index of the new entry, and getLinea(idxL) fills that same
            // entry.
            idxL = lineas.AddLinea();
            lineas.getLinea(idxL).CodArticulo = super.strToIntDef(super.searchElementNodo(nodo, "codarticulo"), 0);
            lineas.getLinea(idxL).Descripcion = super.searchElementNodo(nodo, "descripcion");
            lineas.getLinea(idxL).Dto = super.strToDouble(super.searchElementNodo(nodo, "dto"));
            lineas.getLinea(idxL).NumLinea = super.strToIntDef(super.searchElementNodo(nodo, "numlinea"), 0);
            lineas.getLinea(idxL).Precio = super.strToDouble(super.searchElementNodo(nodo, "precio"));
            lineas.getLinea(idxL).PrecioIva = super.strToDouble(super.searchElementNodo(nodo, "precioiva"));
            lineas.getLinea(idxL).Unidades = super.strToDouble(super.searchElementNodo(nodo, "unidades"));
        }

        // Campos Libres
        NodeList lCampoLibre;
        lCamposLibres.clear();
        lCampoLibre = doc.getElementsByTagName("campolibre");
        if (lCampoLibre != null) {
            for (int i = 0; i < lCampoLibre.getLength(); i++) {
                nodo = lCampoLibre.item(i);
                // Works the same way as the lines: addCampoLibre returns the new index, and nombre
                // and valor are read from inside that campolibre node.
                idxL = lCamposLibres.addCampoLibre();
                lCamposLibres.getCampoLibre(idxL).Nombre = super.searchElementNodo(nodo, "nombre");
                lCamposLibres.getCampoLibre(idxL).Valor = super.searchElementNodo(nodo, "valor");
            }
        }
    }
}
