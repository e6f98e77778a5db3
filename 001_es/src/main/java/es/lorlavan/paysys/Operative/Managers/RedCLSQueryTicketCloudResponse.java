/*
 * Parses an XML reply to a ticket query into a transaction-data object and a merchant string, and
 * carries both through Android parcels. The String constructor runs parseResponse at once. That
 * method walks the root's children in document order and fills one RedCLSTransactionData from the
 * operacion fields, the literal lines, the DCC literal lines and the PIN flag. Status and message
 * come from the success branch or from the Error element, whichever is read last. The Parcel
 * constructor and writeToParcel must keep the same order: the parent's fields, then the
 * transaction data, then the merchant.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Response holder whose status, message and raw reply live in RedCLSGenericOperativeResponse; this
 * subclass adds the merchant and the transaction data.
 */
public class RedCLSQueryTicketCloudResponse extends es.lorlavan.paysys.Operative.Managers.RedCLSGenericOperativeResponse implements Parcelable {

    //region static final fields
    protected final static String COD_RESP = "codigoRespuesta";
    /**
     * Element names inside operacion; each is matched with equalsIgnoreCase, so the letter case
     * used in the reply does not matter.
     */
    protected final static String TERMINAL = "terminal";
    protected final static String TYPE = "tipoOperacion";
    protected final static String CARD_CLIENT = "tarjetaClienteRecibo";
    protected final static String CARD_MERCHANT = "tarjetaComercioRecibo";
    protected final static String EXPIRATION = "caducidad";
    protected final static String CURRENCY = "moneda";
    protected final static String AMOUNT = "importe";
    protected final static String ORDER = "pedido";
    protected final static String IDENTIFIER_RTS = "identificadorRTS";
    protected final static String OPERATION_DATE = "fechaOperacion";
    protected final static String DCC_DATA = "datosDCC";
    protected final static String EMV_DATA = "datosEMV";
    protected final static String STATE = "estado";
    protected final static String RESULT = "resultado";

    /**
     * Used both in a child-name check that ignores case and in getElementsByTagName, which matches
     * the exact case and searches every descendant of the root.
     */
    protected static final String LITERALES = "Literales";
    protected static final String LITERAL = "literal";

    /**
     * This creator builds RedCLSQueryTicketCloudResponse objects from a parcel.
     */
    public static final Parcelable.Creator<RedCLSQueryTicketCloudResponse> CREATOR = new Parcelable.Creator<RedCLSQueryTicketCloudResponse>() {

        // The Android runtime calls this when unparcelling; it delegates to the Parcel
        // constructor, so the reading order follows writeToParcel.
        public RedCLSQueryTicketCloudResponse createFromParcel(Parcel source) {
            return new RedCLSQueryTicketCloudResponse(source);
        }

        public RedCLSQueryTicketCloudResponse[] newArray(int size) {
            return new RedCLSQueryTicketCloudResponse[size];
        }
    };
    //endregion
    //region private fields
    private String merchant = null;
    /**
     * Stays null until parseResponse finishes its first root child or readFromParcel runs, so
     * getTransactionData returns null when parsing fails early or when the exception constructor
     * was used.
     */
    private RedCLSTransactionData transactionData = null;
    //endregion
    //region private-internal constructors
    protected RedCLSQueryTicketCloudResponse() {
        super();
    }

    protected RedCLSQueryTicketCloudResponse(String response) {
        // The parent stores the raw text first, because parseResponse reads it back through
        // getResponse.
        super(response);
        parseResponse();
    }

    protected RedCLSQueryTicketCloudResponse(Parcel in) {
        // Parent fields must be read before this class's own fields, matching the write order in
        // writeToParcel.
        super(in);
        readFromParcel(in);
    }

    protected RedCLSQueryTicketCloudResponse(RedCLSProcesoErroneoException e) {
        // No parsing happens here, so the merchant and the transaction data stay null.
        super(e);
    }
    //endregion
    //region parsers

    private RedCLSDccSelectionData ensureDccSelectionData(RedCLSTransactionData trans){
        // Creates the DCC holder lazily, so the first DCC literal line allocates it and later
        // lines reuse the same object.
        if(trans.getDccSelectionData()==null){
            trans.setDccSelectionData(new RedCLSDccSelectionData());
        }
        return trans.getDccSelectionData();
    }

    private void parseResponse() {
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            // With this feature the parse fails on any DOCTYPE declaration, so entity definitions
            // in the reply are never expanded; if the parser lacks the feature, parsing continues
            // without it.
            docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // the parser does not support this feature
        }
        DocumentBuilder docBuilder = null;
        try {

            docBuilder = docBuilderFactory.newDocumentBuilder();
            // getBytes() encodes with the platform default charset, which is UTF-8 on Android.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(this.getResponse().getBytes());


            Document doc = null;
            doc = docBuilder.parse(inputStream);
            Element initElement = doc.getDocumentElement();

            NodeList campos = initElement.getChildNodes();
            String nodeName;
            Node campo;
            // One object collects the data from every branch; repeated fields overwrite earlier
            // values, so the last occurrence in document order wins.
            RedCLSTransactionData trans = new RedCLSTransactionData();
            for (int index = 0; index < campos.getLength(); index++) {
                campo = campos.item(index);
                // The concatenation turns a null node name into the text "null", so the
                // comparisons below cannot throw.
                nodeName = "" + campo.getNodeName();

                if (nodeName.equalsIgnoreCase("resultadoConsulta")) {
                    NodeList resConsultaCampos = campos.item(index).getChildNodes();
                    for (int k = 0; k < resConsultaCampos.getLength(); k++) {
                        // Each operacion element is read into the same trans, so with two
                        // operaciones the later one's fields replace the earlier one's.
                        if (resConsultaCampos.item(k).getNodeName().equalsIgnoreCase("operacion")) {

                            NodeList operacion = resConsultaCampos.item(k).getChildNodes();
                            for (int z = 0; z < operacion.getLength(); z++) {
                                Node campoOperacion = operacion.item(z);
                                String nodeNameOp = campoOperacion.getNodeName();

                                // The client and merchant receipt cards both go to setCard; when
                                // both are present, the one that comes later inside operacion
                                // wins.
                                if (nodeNameOp.equalsIgnoreCase(TYPE))
                                    trans.setType(RedCLSXmlParser.secureGetNodeValue(campoOperacion));
                                else if (nodeNameOp.equalsIgnoreCase(CARD_CLIENT) || nodeNameOp.equalsIgnoreCase(CARD_MERCHANT))
                                    trans.setCard(RedCLSXmlParser.secureGetNodeValue(campoOperacion));

                                else if (nodeNameOp.equalsIgnoreCase(EXPIRATION))
                                    trans.setExpiration(RedCLSXmlParser.secureGetNodeValue(campoOperacion));

                                else if (nodeNameOp.equalsIgnoreCase(CURRENCY))
                                    trans.setCurrency(RedCLSXmlParser.secureGetNodeValue(campoOperacion));

                                else if (nodeNameOp.equalsIgnoreCase(AMOUNT))
                                    trans.setAmount(RedCLSXmlParser.secureGetNodeValue(campoOperacion));

                                else if (nodeNameOp.equalsIgnoreCase("comercio"))
                                    setMerchant("" + RedCLSXmlParser.secureGetNodeValue(campoOperacion));
                                else if (nodeNameOp.equalsIgnoreCase(TERMINAL))
                                    trans.setTerminal(RedCLSXmlParser.secureGetNodeValue(campoOperacion));
                                else if (nodeNameOp.equalsIgnoreCase(ORDER))
                                    trans.setOrder(RedCLSXmlParser.secureGetNodeValue(campoOperacion));
                                else if (nodeNameOp.equalsIgnoreCase(IDENTIFIER_RTS))
                                    trans.setIdentifierRTS(RedCLSXmlParser.secureGetNodeValue(campoOperacion));
                                else if (nodeNameOp.equalsIgnoreCase("factura")) {
                                    trans.setInvoice(RedCLSXmlParser.secureGetNodeValue(campoOperacion));
                                } else if (nodeNameOp.equalsIgnoreCase(OPERATION_DATE))
                                    trans.setOperationDate(RedCLSXmlParser.secureGetNodeValue(campoOperacion));
                                else if (nodeNameOp.equalsIgnoreCase(STATE))
                                    trans.setState(RedCLSXmlParser.secureGetNodeValue(campoOperacion));
                                else if (nodeNameOp.equalsIgnoreCase(EMV_DATA))
                                    trans.setEmvData(RedCLSXmlParser.secureGetNodeValue(campoOperacion));
                                else if (nodeNameOp.equalsIgnoreCase(RESULT))
                                    trans.setResult(RedCLSXmlParser.secureGetNodeValue(campoOperacion));
                                else if (nodeNameOp.equalsIgnoreCase(COD_RESP))
                                    trans.setResponseCode(RedCLSXmlParser.secureGetNodeValue(campoOperacion));

                            } // fin recorrer lecturas de una operacion
                            // Success is set after each operacion. A resultadoConsulta with no
                            // operacion leaves status and message unchanged, and an Error element
                            // that comes later in the root overwrites them.
                            this.setStatus(0);
                            this.setMsgKO("Operación realizada correctamente");
                        }
                    }
                } else if (nodeName.equalsIgnoreCase("resultadoOperacion")){
                    NodeList operacion = campos.item(index).getChildNodes();
                    for (int z = 0; z < operacion.getLength(); z++) {
                        Node action = operacion.item(z);
                        if (operacion.item(z).getNodeName().equalsIgnoreCase("Literales")) {
                            // The lookup covers the whole tree under the root, not just this
                            // resultadoOperacion, and it goes on only when exactly one Literales
                            // element exists; with zero or two, no literals are read.
                            NodeList literalesNode = initElement.getElementsByTagName(LITERALES);
                            if (literalesNode.getLength() == 1) {
                                NodeList nodes = literalesNode.item(0).getChildNodes();
                                // Stores the local trans as the transaction data and clears its
                                // literals. New lines are added to that same object.
                                this.setTransactionData(trans);
                                getTransactionData().getLiterals().clear();
                                for (int literalsIndex = 0; literalsIndex < nodes.getLength(); literalsIndex++) {
                                    Node node = nodes.item(literalsIndex);
                                    if (node.getNodeName().equalsIgnoreCase("AutenticadoPorPin")){
                                        // Stored on the transaction-data field, which at this
                                        // point is the same object as trans.
                                        getTransactionData().setPinAuthenticated(RedCLSXmlParser.secureGetNodeValue(node));

                                    } else if (node.getNodeName().equalsIgnoreCase("DatosDCC")) {
                                        // Each child of DatosDCC fills one literal line of the DCC
                                        // selection data; unknown child names are ignored.
                                        NodeList dccCampos = node.getChildNodes();
                                        for (int i = 0; i < dccCampos.getLength(); i++) {
                                            Node dccCampo = dccCampos.item(i);
                                            if (node.getNodeName().equalsIgnoreCase("DatosDCC")) {
                                                if (dccCampo.getNodeName().equalsIgnoreCase("LinCambio")) {
                                                    // These DCC setters act on the transactionData
                                                    // field, which holds the local trans here.
                                                    ensureDccSelectionData(transactionData).setLiteralLinCambio(RedCLSXmlParser.secureGetNodeValue(dccCampo));
                                                } else if (dccCampo.getNodeName().equalsIgnoreCase("LinLitTrans")) {
                                                    ensureDccSelectionData(transactionData).setLiteralLinLitTrans(RedCLSXmlParser.secureGetNodeValue(dccCampo));
                                                } else if (dccCampo.getNodeName().equalsIgnoreCase("LinLitComision")) {
                                                    ensureDccSelectionData(transactionData).setLiteralLinLitComision(RedCLSXmlParser.secureGetNodeValue(dccCampo));
                                                } else if (dccCampo.getNodeName().equalsIgnoreCase("LinLitEntidad")) {
                                                    // The marker "#N#" in these two literals is turned
                                                    // into a newline character, so the stored text can
                                                    // span several lines.
                                                    ensureDccSelectionData(transactionData).setLiteralLinLitEntidad(RedCLSXmlParser.secureGetNodeValue(dccCampo).replace("#N#", "\n"));
                                                } else if (dccCampo.getNodeName().equalsIgnoreCase("LinLitInfCambio")) {
                                                    ensureDccSelectionData(transactionData).setLiteralLinLitInfCambio(RedCLSXmlParser.secureGetNodeValue(dccCampo).replace("#N#", "\n"));
                                                } else if (dccCampo.getNodeName().equalsIgnoreCase("LinMarca")) {
                                                    ensureDccSelectionData(transactionData).setLiteralLinMarca(RedCLSXmlParser.secureGetNodeValue(dccCampo));
                                                } else if (dccCampo.getNodeName().equalsIgnoreCase("LinMarkUp")) {
                                                    ensureDccSelectionData(transactionData).setLiteralLinMarkUp(RedCLSXmlParser.secureGetNodeValue(dccCampo));
                                                } else if (dccCampo.getNodeName().equalsIgnoreCase("LinLitDivisa")) {
                                                    ensureDccSelectionData(transactionData).setLiteralLinLitDivisa(RedCLSXmlParser.secureGetNodeValue(dccCampo));
                                                }
                                            }
                                        }
                                    } else if (node.getNodeType() == Node.ELEMENT_NODE) {
                                        // Every literal element other than DatosDCC and
                                        // AutenticadoPorPin is added as a text line.
                                        String linea = RedCLSXmlParser.secureGetNodeValue(node);
                                        // Added through trans, whose list was cleared above, so
                                        // the lines keep the order they have in the reply.
                                        trans.getLiterals().add(linea);
                                    }
                                }
                            }
                        }
                    }
                }
                else if (nodeName.equalsIgnoreCase("Error")) {
                    // The status comes from mapping the text of codigo through RedCLSErrorCodes,
                    // and the message is the text of mensaje.
                    NodeList erroresOp = campos.item(index).getChildNodes();
                    for (int z = 0; z < erroresOp.getLength(); z++) {
                        Node err = erroresOp.item(z);

                        if (err.getNodeName().equalsIgnoreCase("codigo"))
                            this.setStatus(RedCLSErrorCodes.getErrorCodeFromName(RedCLSXmlParser.secureGetNodeValue(err)));
                        else if (err.getNodeName().equalsIgnoreCase("mensaje"))
                            this.setMsgKO(RedCLSXmlParser.secureGetNodeValue(err));
                    }
                }
                // Runs after every root child, so transaction data is stored even when the reply
                // holds only an Error element.
                this.setTransactionData(trans);
            }
        } catch (Exception e) {
            // Any failure in parsing or mapping is only logged; fields set before the failure are
            // kept, and the others keep their earlier values.
            Log.e("" + RedCLSQueryTicketCloudResponse.class.getName(), "Exception in parse response");
        }
    }
    //endregion
    //region parcel, getters and setters

    private void readFromParcel(Parcel in) {
        // Restores the parcelled transaction data and merchant.
        this.setTransactionData((RedCLSTransactionData) in.readParcelable(RedCLSTransactionData.class.getClassLoader()));
        // The merchant is read after the transaction data because writeToParcel writes them in
        // that order.
        this.setMerchant(in.readString());
    }

    public String getMerchant() {
        return merchant;
    }

    protected void setMerchant(String merchant) {
        this.merchant = merchant;
    }



    public RedCLSTransactionData getTransactionData() {
        return transactionData;
    }

    protected void setTransactionData(RedCLSTransactionData transactionData) {
        this.transactionData = transactionData;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are flagged.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first, so super(in) in the Parcel constructor reads them back before
        // readFromParcel runs.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(getTransactionData(), flags);
        dest.writeString(getMerchant());
    }

    //endregion
}
