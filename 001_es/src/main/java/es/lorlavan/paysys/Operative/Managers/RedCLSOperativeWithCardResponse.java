/*
 * Parses a card-operation response from XML into a RedCLSTransactionData object and carries that
 * object across Android Parcels. The parsing constructor creates empty transaction data and sets
 * defaults. It then walks the single ResultadoOperacion element, copying each recognised child
 * into the transaction data, or into DCC selection data that is created on first use for
 * currency-conversion fields. A nested Literales block fills the literal lists, the DCC receipt
 * literals and the Premia discount data, and parsePremios turns its Premios subtree into prize
 * objects with printable lines. Error responses and Parcel-restored instances skip parsing
 * entirely.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremiaResponse;
import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremio;
import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremioLinea;
import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremioLineaTexto;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents the response to an operation with card.
 */
public class RedCLSOperativeWithCardResponse extends RedCLSGenericOperativeResponse implements Parcelable {

    private final String className = this.getClass().getName();
    /**
     * Holds every parsed value. It is null after the no-argument or exception constructors, and
     * only the parsing constructor, setTransactionData and Parcel restore assign it.
     */
    private RedCLSTransactionData transactionData = null;

    /**
     * Package-private constructor that builds nothing, so getTransactionData() returns null until
     * a value is set.
     */
    RedCLSOperativeWithCardResponse() {
    }

    /**
     * The isDCC flag is not interpreted here; it is copied onto the DCC selection data each time a
     * currency-conversion node is read, so a response with no such nodes ends up with no DCC data
     * at all.
     */
    protected RedCLSOperativeWithCardResponse(String operation, boolean isDCC) {
        super(operation);

        // Transaction data must exist before parseResponse runs, because every branch of the
        // parser writes through getTransactionData() without a null check.
        setTransactionData(new RedCLSTransactionData());
        setStatus(0); //Default value;
        //Set to "false" as default
        getTransactionData().setPinAuthenticatedFromText("false");

        // Parsing errors are caught inside parseResponse, so construction always completes; a
        // malformed document leaves the defaults above and status 0.
        parseResponse(isDCC);
    }

    /**
     * Builds an error response. No transaction data is created, so getTransactionData() returns
     * null.
     */
    protected RedCLSOperativeWithCardResponse(RedCLSProcesoErroneoException e) {
        super(e);
    }

    /**
     * Android rebuilds instances from a Parcel through this creator; newArray only allocates the
     * typed array.
     */
    public static final Creator<RedCLSOperativeWithCardResponse> CREATOR = new Creator<RedCLSOperativeWithCardResponse>() {
        @Override
        public RedCLSOperativeWithCardResponse createFromParcel(Parcel inpar) {
            return new RedCLSOperativeWithCardResponse(inpar);
        }

        @Override
        public RedCLSOperativeWithCardResponse[] newArray(int size) {
            return new RedCLSOperativeWithCardResponse[size];
        }
    };

    /**
     * The superclass constructor reads its part of the Parcel first, then readFromParcel takes the
     * transaction data, so reads follow the class hierarchy in order.
     */
    protected RedCLSOperativeWithCardResponse(Parcel inpar) {
        super(inpar);
        readFromParcel(inpar);
    }

    /**
     * Receives the children of a Premios element and the Premia response to fill. Only children
     * named exactly "Premio" (case-sensitive) become prizes, and whitespace text nodes between
     * elements are skipped. The finished list replaces the Premia response's prizes, and the same
     * object is stored back into the transaction data, so a second Premios block overwrites the
     * first.
     */
    private void parsePremios(NodeList childNodes, RedCLSPremiaResponse premiaResponse) {

        List<RedCLSPremio> premios = new ArrayList<RedCLSPremio>();


        // Mientras haya nodos Premio
        for (int i = 0; i < childNodes.getLength(); ++i) {
            Node premio = childNodes.item(i);

            // A prize is allocated for every child, but only those that pass the name check below
            // are kept.
            RedCLSPremio p = new RedCLSPremio();

            if (premio.getNodeName().equals("Premio")) {
                // Element nodes always return an attribute map, so the loop below just runs zero
                // times when a Premio has no attributes; unknown attribute names are ignored.
                NamedNodeMap attributes = premio.getAttributes();
                int attributesLength = attributes.getLength();

                for (int j = 0; j < attributesLength; ++j) {
                    Attr attr = (Attr) attributes.item(j);
                    String attrName = attr.getNodeName();
                    String attrValue = attr.getNodeValue();

                    if (attrName.equals("tipo"))
                        p.setTipoPremio(attrValue);

                    if (attrName.equals("posicionTicket"))
                        p.setPosicionTicketPremio(attrValue);

                    if (attrName.equals("orden"))
                        p.setOrdenPremio(attrValue);
                }

                // Buscamos los subnodos del nodo premio
                NodeList premioNodes = premio.getChildNodes();

                // Empezamos a indexar los datos de cada premio
                for (int j = 0; j < premioNodes.getLength(); ++j) {
                    // IdPremio, IdPromo and Unidades are read as text; if a name repeats inside
                    // one Premio, the last occurrence wins.
                    Node n = premioNodes.item(j);

                    if (n.getNodeName().equals("IdPremio")) {
                        p.setIdPremio(RedCLSXmlParser.secureGetNodeValue(n));
                    }

                    if (n.getNodeName().equals("IdPromo")) {
                        p.setIdPromo(RedCLSXmlParser.secureGetNodeValue(n));
                    }

                    if (n.getNodeName().equals("Unidades")) {
                        p.setUnidades(RedCLSXmlParser.secureGetNodeValue(n));
                    }

                    // Parseamos el nodo comunicacion
                    if (n.getNodeName().equals("Comunicacion")) {

                        // Buscamos los subnodos de la comunicacion
                        NodeList comunicacionNodes = n.getChildNodes();

                        // Para cada uno de esos subnodos comunicacion
                        for (int k = 0; k < comunicacionNodes.getLength(); ++k) {
                            // Only Linea children of Comunicacion produce print lines; each line
                            // keeps its align and tipo attributes plus a list of texto runs.
                            Node cn = comunicacionNodes.item(k);


                            if (cn.getNodeName().equals("Linea")) {

                                // Attribute names are matched case-sensitively, so an "Align"
                                // attribute would be ignored.
                                NamedNodeMap comuAtributes = cn.getAttributes();

                                RedCLSPremioLinea linea = new RedCLSPremioLinea();

                                int comuAttributesLength = comuAtributes.getLength();

                                for (int l = 0; l < comuAttributesLength; ++l) {
                                    Attr attr = (Attr) comuAtributes.item(l);

                                    String comuAttrName = attr.getNodeName();
                                    String comuAttrValue = attr.getNodeValue();

                                    if (comuAttrName.equals("align"))
                                        linea.setAlignLinea(comuAttrValue);

                                    if (comuAttrName.equals("tipo"))
                                        linea.setTipoLinea(comuAttrValue);
                                }

                                // Ahora indexamos tambien el subnodo Texto
                                NodeList textos = cn.getChildNodes();
                                // One text list per Linea; the texto check below is
                                // case-insensitive, unlike the other prize tags, so "Texto" and
                                // "TEXTO" also match.
                                List<RedCLSPremioLineaTexto> listaTextos = new ArrayList<RedCLSPremioLineaTexto>();

                                for (int l = 0; l < textos.getLength(); ++l) {
                                    Node texto = textos.item(l);

                                    if (texto.getNodeName().equalsIgnoreCase("texto")) {
                                        // Each run takes the node's text from secureGetNodeValue,
                                        // then picks up the optional fmt and font attributes.
                                        RedCLSPremioLineaTexto t = new RedCLSPremioLineaTexto(RedCLSXmlParser.secureGetNodeValue(texto));

                                        NamedNodeMap textoAttr = texto.getAttributes();
                                        int textoAttrsize = textoAttr.getLength();

                                        for (int o = 0; o < textoAttrsize; ++o) {
                                            Attr attr = (Attr) textoAttr.item(o);
                                            String comuAttrValue = attr.getNodeValue();

                                            if (attr.getNodeName().equals("fmt")) {
                                                t.setFmt(comuAttrValue);
                                            }
                                            if (attr.getNodeName().equals("font")) {
                                                t.setFont(comuAttrValue);
                                            }
                                        }


                                        listaTextos.add(t);
                                    }

                                    // The same list object is handed to the line after each child,
                                    // so after the loop the line holds all texto runs in document
                                    // order; a Linea without children never calls this and keeps
                                    // whatever list it was built with.
                                    linea.setListaTextos(listaTextos);
                                }

                                // Lines are appended to the prize's list from getLineas() in
                                // document order.
                                p.getLineas().add(linea);
                            }
                        }

                    }
                } // Fin buscar dentro de los elementos Premio

                // Añadimos el premio a la lista de premios
                premios.add(p);
            }
        }

        // Runs even when no Premio was found, so an empty Premios element leaves the Premia
        // response with an empty prize list.
        premiaResponse.setPremios(premios);
        getTransactionData().setPremiaResponse(premiaResponse);

    }

    /**
     * Reads the raw text from getResponse(), turns it into bytes with the platform default charset
     * through getBytes(), and builds a DOM tree. Any exception, whether a parse error, a null
     * response or a null value met while filling fields, is printed and discarded, leaving the
     * fields set before the failure in place.
     */
    private void parseResponse(boolean isDCC) {
        // ACA COMIENZA EL PARSE XML

        // Crea un objeto DocumentBuilderFactory
        DocumentBuilderFactory dbdr = DocumentBuilderFactory.newInstance();

        // Evita la resolucion de entidades externas
        try {
            // Asks the factory not to resolve external general or parameter entities; if the first
            // feature is rejected, the second is not attempted, and parsing continues with the
            // factory's defaults.
            dbdr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbdr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ignored) {
            // El parser no admite estas opciones
        }

        try {
            // Utiliza el factory para obtener un parser de documentos

            DocumentBuilder db = dbdr.newDocumentBuilder();

            // Usa el parser para obtener una instancia de la respuesta del
            // servidor
            // indicando como InputStream

            ByteArrayInputStream bis = new ByteArrayInputStream(getResponse().getBytes());

            // Obtenemos los nodos de la respuesta
            Document doc = db.parse(bis);
            Element root = doc.getDocumentElement();
            // getElementsByTagName searches the whole tree, not only direct children, and matches
            // case-sensitively, hence the lowercase retry below.
            NodeList respNodeList1 = root.getElementsByTagName("ResultadoOperacion");

            if (respNodeList1.getLength() == 0) {
                // Comprobacion con la etiqueta en minuscula
                respNodeList1 = root.getElementsByTagName("resultadoOperacion");
            }

            // Fields are copied only when exactly one result element exists; zero or several leave
            // the transaction data with its constructor defaults.
            if (respNodeList1.getLength() == 1) {
                NodeList subNodos1 = respNodeList1.item(0).getChildNodes();
                Node tempNode;
                // Only direct children of the result element are examined. Names are matched
                // case-insensitively, and each child takes the first branch that matches, so
                // unknown elements and whitespace text nodes fall through silently.
                for (int i = 0; i < subNodos1.getLength(); i++) {
                    tempNode = subNodos1.item(i);

                    if (tempNode.getNodeName().equalsIgnoreCase("TipoPago")) {
                        // For example, "PAGO" or "pago" becomes type "Autorizacion", while any
                        // other value such as "DEVOLUCION" is stored unchanged.
                        if (RedCLSXmlParser.secureGetNodeValue(tempNode)
                                .equalsIgnoreCase("PAGO"))
                            getTransactionData().setType("Autorizacion");
                        else
                            getTransactionData().setType(RedCLSXmlParser.secureGetNodeValue(tempNode));

                    } else if (tempNode.getNodeName().equalsIgnoreCase("Importe")) {
                        // Amounts and currency codes are stored as raw text; no numeric conversion
                        // happens here.
                        getTransactionData().setAmount(RedCLSXmlParser.secureGetNodeValue(tempNode));
                    } else if (tempNode.getNodeName().equalsIgnoreCase("Moneda")) {
                        getTransactionData().setCurrency(RedCLSXmlParser.secureGetNodeValue(tempNode));
                    } else if (tempNode.getNodeName().equalsIgnoreCase("Tarjeta")
                            || tempNode.getNodeName().equalsIgnoreCase(
                            "TarjetaComercioRecibo")) {
                        // Tarjeta and TarjetaComercioRecibo both feed the card field, so if both
                        // appear, the one later in the document wins.
                        getTransactionData().setCard(
                                RedCLSXmlParser.secureGetNodeValue(tempNode));
                    } else if (tempNode.getNodeName().equalsIgnoreCase(
                            "TarjetaClienteRecibo")) {
                        getTransactionData().setCardClient(
                                RedCLSXmlParser.secureGetNodeValue(tempNode));
                    } else if (tempNode.getNodeName().equalsIgnoreCase("MarcaTarjeta")) {
                        getTransactionData().setCardType(RedCLSXmlParser.secureGetNodeValue(tempNode));
                    } else if (tempNode.getNodeName().equalsIgnoreCase("Token")) {
                        getTransactionData().setTokenRecurrente(RedCLSXmlParser.secureGetNodeValue(tempNode));
                    } else if (tempNode.getNodeName().equalsIgnoreCase("PuntosCaixa")) {
                        getTransactionData().setPuntosCX(RedCLSXmlParser.secureGetNodeValue(tempNode));

                    } else if (tempNode.getNodeName().equalsIgnoreCase("PaisTarjeta")) {
                        getTransactionData().setCardCountry(RedCLSXmlParser.secureGetNodeValue(tempNode));
                    } else if (tempNode.getNodeName().equalsIgnoreCase("Caducidad")) {
                        getTransactionData().setExpiration(RedCLSXmlParser.secureGetNodeValue(tempNode));
                    } else if (tempNode.getNodeName().equalsIgnoreCase("Pedido")) {
                        getTransactionData().setOrder(RedCLSXmlParser.secureGetNodeValue(tempNode));
                    } else if (tempNode.getNodeName().equalsIgnoreCase("IdentificadorRTS")) {
                        getTransactionData().setIdentifierRTS(
                                RedCLSXmlParser.secureGetNodeValue(tempNode));
                        // Obtencion del campo tipo boolean indicando si el operativo es solo cliente el recibo o no:
                    } else if (tempNode.getNodeName().equalsIgnoreCase("ReciboSoloCliente")) {
                        // Boolean.parseBoolean returns true only for "true" in any case: "TRUE"
                        // gives true, while "1", "si" or null give false.
                        getTransactionData().setReciboSoloCliente(Boolean.parseBoolean(RedCLSXmlParser.secureGetNodeValue(tempNode)));
                    } else if (tempNode.getNodeName().equalsIgnoreCase("Factura")) {
                        getTransactionData().setInvoice(RedCLSXmlParser.secureGetNodeValue(tempNode));
                    } else if (tempNode.getNodeName().equalsIgnoreCase("FechaOperacion")) {
                        getTransactionData().setOperationDate(RedCLSXmlParser.secureGetNodeValue(tempNode));
                    } else if (tempNode.getNodeName().equalsIgnoreCase("TitularTarjeta")) {
                        getTransactionData().setCardHolder(RedCLSXmlParser.secureGetNodeValue(tempNode));
                    } else if (tempNode.getNodeName().equalsIgnoreCase("Estado")) {
                        getTransactionData().setState(RedCLSXmlParser.secureGetNodeValue(tempNode));
                    } else if (tempNode.getNodeName().equalsIgnoreCase("Resultado")) {
                        getTransactionData().setResult(RedCLSXmlParser.secureGetNodeValue(tempNode));
                    } else if (tempNode.getNodeName().equalsIgnoreCase("CodigoRespuesta")) {
                        // The same text from CodigoRespuesta is stored as both the response code
                        // and the authorization number.
                        getTransactionData().setResponseCode(RedCLSXmlParser.secureGetNodeValue(tempNode));
                        getTransactionData().setAutorizationNumber(RedCLSXmlParser.secureGetNodeValue(tempNode));
                    } else if (tempNode.getNodeName().equalsIgnoreCase("OperacionEMV")) {
                        getTransactionData().setEmvOperation(RedCLSXmlParser.secureGetNodeValue(tempNode));

                    } else if (tempNode.getNodeName().equalsIgnoreCase("ResVerificacion")) {
                        getTransactionData().setResVerification(RedCLSXmlParser.secureGetNodeValue(tempNode));

                    } else if (tempNode.getNodeName().equalsIgnoreCase("ContTrans")) {
                        getTransactionData().setContTrans(RedCLSXmlParser.secureGetNodeValue(tempNode));

                    } else if (tempNode.getNodeName().equalsIgnoreCase("SecTarjeta")) {
                        getTransactionData().setSecTarjeta(RedCLSXmlParser.secureGetNodeValue(tempNode));
                    } else if (tempNode.getNodeName().equalsIgnoreCase("IdApp")) {
                        getTransactionData().setIdApp(RedCLSXmlParser.secureGetNodeValue(tempNode));
                    } else if (tempNode.getNodeName().equalsIgnoreCase("TaxFree")) {
                        // Converted the same way as ReciboSoloCliente: only a case-insensitive
                        // "true" sets the flag.
                        getTransactionData().setTaxfree(Boolean.parseBoolean(RedCLSXmlParser.secureGetNodeValue(tempNode)));
                    } else if (tempNode.getNodeName().equalsIgnoreCase("EtiquetaApp")) {
                        getTransactionData().setLabelApp(RedCLSXmlParser.secureGetNodeValue(tempNode));
                    } else if (tempNode.getNodeName().equalsIgnoreCase("AutenticadoPorPin")) {
                        // An AutenticadoPorPin node inside Literales calls this setter again, so
                        // whichever of the two comes last in the document decides the value.
                        getTransactionData().setPinAuthenticatedFromText(RedCLSXmlParser.secureGetNodeValue(tempNode));
                    } else if (tempNode.getNodeName().equalsIgnoreCase("ARC")) {
                        getTransactionData().setArc(RedCLSXmlParser.secureGetNodeValue(tempNode));
                    }

                    else if (tempNode.getNodeName().equalsIgnoreCase("ImporteOriginal")) {
                        // A top-level ImporteOriginal is the DCC original amount, whereas the same
                        // name inside Literales goes to the Premia response. Every DCC branch also
                        // stamps the isDCC flag, and the first one met creates the DCC data.
                        getOrCreateDccSelectionData().setOriginalAmount(RedCLSXmlParser.secureGetNodeValue(tempNode));
                        getOrCreateDccSelectionData().setIsDCCOperation(isDCC);
                    } else if (tempNode.getNodeName().equalsIgnoreCase("MonedaOriginal")) {
                        getOrCreateDccSelectionData().setIsDCCOperation(isDCC);
                        getOrCreateDccSelectionData().setOriginalCurrency(RedCLSXmlParser.secureGetNodeValue(tempNode));
                    } else if (tempNode.getNodeName().equalsIgnoreCase("ImporteDivisa")) {
                        getOrCreateDccSelectionData().setIsDCCOperation(isDCC);
                        getOrCreateDccSelectionData().setCurrencyChangeAmount(RedCLSXmlParser.secureGetNodeValue(tempNode));
                    } else if (tempNode.getNodeName().equalsIgnoreCase("CodigoDivisa")) {
                        getOrCreateDccSelectionData().setIsDCCOperation(isDCC);
                        getOrCreateDccSelectionData().setCurrencyChangeCode(RedCLSXmlParser.secureGetNodeValue(tempNode));

                    } else if (tempNode.getNodeName().equalsIgnoreCase("NombreDivisa")) {
                        getOrCreateDccSelectionData().setIsDCCOperation(isDCC);
                        getOrCreateDccSelectionData().setCurrencyChangeName(RedCLSXmlParser.secureGetNodeValue(tempNode));

                    } else if (tempNode.getNodeName().equalsIgnoreCase("SimboloDivisa")) {
                        getOrCreateDccSelectionData().setIsDCCOperation(isDCC);
                        getOrCreateDccSelectionData().setCurrencyChangeSymbol(RedCLSXmlParser.secureGetNodeValue(tempNode));

                    } else if (tempNode.getNodeName().equalsIgnoreCase("PorcentajeComision")) {

                        getOrCreateDccSelectionData().setIsDCCOperation(isDCC);
                        getOrCreateDccSelectionData().setPercentageCommission(RedCLSXmlParser.secureGetNodeValue(tempNode));
                    } else if (tempNode.getNodeName().equalsIgnoreCase("TasaDivisaConComision")) {
                        getOrCreateDccSelectionData().setIsDCCOperation(isDCC);
                        getOrCreateDccSelectionData().setCurrencyRateWithCommission(RedCLSXmlParser.secureGetNodeValue(tempNode));
                    } else if (tempNode.getNodeName().equalsIgnoreCase("TasaDivisaSinComision")) {
                        getOrCreateDccSelectionData().setIsDCCOperation(isDCC);
                        getOrCreateDccSelectionData().setCurrencyRateWithOutCommission(RedCLSXmlParser.secureGetNodeValue(tempNode));
                    } else if (tempNode.getNodeName().equalsIgnoreCase("NombreEntTermAct")) {
                        getOrCreateDccSelectionData().setIsDCCOperation(isDCC);
                        getOrCreateDccSelectionData().setNameEntTermAct(RedCLSXmlParser.secureGetNodeValue(tempNode));
                    } else if (tempNode.getNodeName().equalsIgnoreCase("OperContactLess")) {
                        // Contactless and applied-rate values stay as text, unlike TaxFree and
                        // ReciboSoloCliente, which become booleans.
                        getTransactionData().setIsContactless(RedCLSXmlParser.secureGetNodeValue(tempNode));
                    } else if (tempNode.getNodeName().equalsIgnoreCase("tipoTasaAplicada")) {
                        getTransactionData().setRateApplied(RedCLSXmlParser.secureGetNodeValue(tempNode));

                    } else if (tempNode.getNodeName().equalsIgnoreCase("Literales")) {
                        // Literales is looked up across the whole document rather than from this
                        // node, so the block is parsed only when the document holds exactly one
                        // Literales element anywhere.
                        NodeList respNodeList2 = root.getElementsByTagName("Literales");

                        if (respNodeList2.getLength() == 1) {

                            // Both literal lists are emptied first, so this block alone defines
                            // their contents.
                            NodeList subNodos2 = respNodeList2.item(0).getChildNodes();

                            // Limpiamos la lista de literales
                            getTransactionData().getLiterals().clear();
                            getTransactionData().getRestLiterals().clear();

                            for (int j = 0; j < subNodos2.getLength(); j++) {

                                // Reusing tempNode is harmless because the outer loop reassigns it
                                // at the top of each iteration; this inner loop reads only direct
                                // children of Literales.
                                tempNode = subNodos2.item(j);

                                // The PIN literal is stored three ways: as the PIN flag text, as
                                // the display literal, and as an entry in the literals list.
                                if (tempNode.getNodeName().equalsIgnoreCase("AutenticadoPorPin")) {
                                    getTransactionData().setPinAuthenticatedFromText(RedCLSXmlParser.secureGetNodeValue(tempNode));
                                    getTransactionData().setPinAuthenticatedLiteral(RedCLSXmlParser.secureGetNodeValue(tempNode));
                                    getTransactionData().getLiterals().add(RedCLSXmlParser.secureGetNodeValue(tempNode));

                                } else if (tempNode.getNodeName().equalsIgnoreCase("DatosDCC")) {

                                    // Children of DatosDCC are the DCC receipt lines; names are
                                    // matched case-insensitively and unknown ones are ignored.
                                    NodeList subNodos3 = tempNode.getChildNodes();

                                    Node tempNode1;
                                    for (int k = 0; k < subNodos3.getLength(); k++) {
                                        tempNode1 = subNodos3.item(k);

                                        if (tempNode1.getNodeName().equalsIgnoreCase("LinCambio")) {
                                            getOrCreateDccSelectionData().setIsDCCOperation(isDCC);
                                            getOrCreateDccSelectionData().setLiteralLinCambio(RedCLSXmlParser.secureGetNodeValue(tempNode1));

                                        } else if (tempNode1.getNodeName().equalsIgnoreCase("LinLitTrans")) {
                                            getOrCreateDccSelectionData().setIsDCCOperation(isDCC);
                                            getOrCreateDccSelectionData().setLiteralLinLitTrans(RedCLSXmlParser.secureGetNodeValue(tempNode1));
                                        } else if (tempNode1.getNodeName().equalsIgnoreCase("LinLitComision")) {
                                            getOrCreateDccSelectionData().setIsDCCOperation(isDCC);
                                            getOrCreateDccSelectionData().setLiteralLinLitComision(RedCLSXmlParser.secureGetNodeValue(tempNode1));
                                        } else if (tempNode1.getNodeName().equalsIgnoreCase("LinLitEntidad")) {
                                            getOrCreateDccSelectionData().setIsDCCOperation(isDCC);
                                            // "#N#" marks a line break in these literals; for
                                            // example, "Entidad#N#Banco" becomes "Entidad" and
                                            // "Banco" on two lines.
                                            getOrCreateDccSelectionData().setLiteralLinLitEntidad(RedCLSXmlParser.secureGetNodeValue(tempNode1).replace("#N#", "\n"));
                                        } else if (tempNode1.getNodeName().equalsIgnoreCase(
                                                "LinLitInfCambio"))
                                        {
                                            getOrCreateDccSelectionData().setIsDCCOperation(isDCC);
                                            getOrCreateDccSelectionData().setLiteralLinLitInfCambio(RedCLSXmlParser.secureGetNodeValue(tempNode1).replace("#N#", "\n"));
                                        } else if (tempNode1.getNodeName().equalsIgnoreCase("LinLitInf")) {
                                            getOrCreateDccSelectionData().setIsDCCOperation(isDCC);
                                            getOrCreateDccSelectionData().setLiteralLinLitInfCambio(RedCLSXmlParser.secureGetNodeValue(tempNode1).replace("#N#", "\n"));
                                        } else if (tempNode1.getNodeName().equalsIgnoreCase("LinMarca")) {
                                            getOrCreateDccSelectionData().setIsDCCOperation(isDCC);
                                            getOrCreateDccSelectionData().setLiteralLinMarca(RedCLSXmlParser.secureGetNodeValue(tempNode1));
                                        } else if (tempNode1.getNodeName().equalsIgnoreCase("LinMarkUp")) {
                                            getOrCreateDccSelectionData().setIsDCCOperation(isDCC);
                                            getOrCreateDccSelectionData().setLiteralLinMarkUp(RedCLSXmlParser.secureGetNodeValue(tempNode1));
                                        } else if (tempNode1.getNodeName().equalsIgnoreCase("LinLitDivisa")) {
                                            getOrCreateDccSelectionData().setIsDCCOperation(isDCC);
                                            getOrCreateDccSelectionData().setLiteralLinLitDivisa(RedCLSXmlParser.secureGetNodeValue(tempNode1));
                                        }
                                    }

                                } else {
                                    // Resto de literales y datos de Premia

                                    String localLiteral;
                                    // Literal nodes accumulate in document order in the
                                    // rest-literals list; the checks below are separate ifs, but a
                                    // node can match only one name.
                                    if (tempNode.getNodeName().equalsIgnoreCase("Literal")) {
                                        localLiteral = RedCLSXmlParser.secureGetNodeValue(tempNode);
                                        getTransactionData().getRestLiterals().add(localLiteral);
                                    }
                                    if (tempNode.getNodeName().equalsIgnoreCase("DescuentoImporte")) {
                                        localLiteral = RedCLSXmlParser.secureGetNodeValue(tempNode);
                                        // DescuentoImporte and ImporteOriginal write through
                                        // getTransactionData().getPremiaResponse(), the same
                                        // object that parsePremios fills.
                                        getTransactionData().getPremiaResponse().setDescuentoImporte(localLiteral);
                                    }
                                    if (tempNode.getNodeName().equalsIgnoreCase("ImporteOriginal")) {
                                        localLiteral = RedCLSXmlParser.secureGetNodeValue(tempNode);
                                        getTransactionData().getPremiaResponse().setImporteOriginal(localLiteral);
                                    }
                                    if (tempNode.getNodeName().equalsIgnoreCase("Premios")) {
                                        // Passes the Premios children and the current Premia
                                        // response to parsePremios, which stores that object back
                                        // into the transaction data.
                                        parsePremios(tempNode.getChildNodes(), getTransactionData().getPremiaResponse());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }


    /**
     * Creates the DCC selection data on first use, so responses without DCC nodes keep it null and
     * later calls reuse the same instance.
     */
    private RedCLSDccSelectionData getOrCreateDccSelectionData() {
        if (getTransactionData().getDccSelectionData() == null) {
            getTransactionData().setDccSelectionData(new RedCLSDccSelectionData());
        }
        return getTransactionData().getDccSelectionData();
    }

    private void readFromParcel(Parcel inpar) {
        // Reads one parcelable, the transaction data, using RedCLSTransactionData's class loader
        // so the platform can instantiate it.
        this.transactionData = inpar.readParcelable(RedCLSTransactionData.class.getClassLoader());

    }

    @Override
    public int describeContents() {
        // Returns 0, declaring no special contents such as file descriptors.
        return 0;
    }


    /**
     * Obtiene los datos de la transacción.
     *
     * @return A {@link RedCLSTransactionData TransactionData} object what contains the response data of an executed Operative
     */
    public RedCLSTransactionData getTransactionData() {
        return transactionData;
    }

    protected void setTransactionData(RedCLSTransactionData transactionData) {
        // The parsing constructor calls this before parseResponse; replacing the object afterwards
        // discards everything parsed into the old one.
        this.transactionData = transactionData;
    }

    @Override
    public String toString() {
        // Prints "null" when the transaction data is null, as it is on the error path.
        return "transactionData=" + this.transactionData + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes only the transaction data; a null value is recorded as null, so readParcelable
        // later returns null for error responses.
        parcel.writeParcelable(this.transactionData, flags);
    }

}
