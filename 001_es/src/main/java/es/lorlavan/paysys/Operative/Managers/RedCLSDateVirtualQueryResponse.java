/*
 * Turns the server's reply to a date-based query of virtual transactions into a list of
 * RedCLSVirtualTransactionData records plus an optional signature. Failures are not thrown; they
 * are kept as a status code and message on the inherited response state. The one-string
 * constructor hands the stored reply to parseResponse, which reads XML, and the two-argument
 * constructor reads JSON instead. Parcel support writes the superclass data first, then the list,
 * then the signature, and the Parcel constructor reads them back in that same order, so both sides
 * must change together.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.InfoVirtualApi;
import es.lorlavan.paysys.Operative.DTO.OperationsVirtualApi;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RedCLSDateVirtualQueryResponse extends RedCLSGenericOperativeResponse implements Parcelable{

    /**
     * Built from the runtime class, so a subclass instance logs under its own class name.
     */
    private final String logTag = this.getClass().getName();
    /**
     * Stays null on every branch that returns or fails before setTransactionDataList runs, so
     * callers of getVirtualTransactionDataList must allow for null.
     */
    private List<RedCLSVirtualTransactionData> transactionDataList = null;
    /**
     * Filled only by the XML path, and only when the reply holds a Signature element; the JSON
     * constructor never sets it.
     */
    private String signature = null;

    protected RedCLSDateVirtualQueryResponse() {}

    /**
     * super(in) has to run before readFromParcel because writeToParcel writes the superclass data
     * ahead of the list and the signature.
     */
    protected RedCLSDateVirtualQueryResponse(Parcel in) {
        super(in);
        readFromParcel(in);
    }

    /**
     * The superclass keeps the raw reply and parseResponse reads it back through getResponse, so
     * the super call must come first.
     */
    protected RedCLSDateVirtualQueryResponse(String response) {
        super(response);
        parseResponse();
    }

    /**
     * Reply of the virtual API, JSON rather than XML (the flag says so): its info block, bound to
     * InfoVirtualApi, lists the operations, each of which becomes a transaction with the fields the
     * XML reply fills; amounts come in cents, like Ds_Amount. A reply without operations gives 1021
     * and one that does not parse 1008.
     */
    protected RedCLSDateVirtualQueryResponse(String response, boolean fromVirtualApi) {
        super(response);
        try {
            // A reply that is not JSON, or whose top level is not an object, throws a
            // RuntimeException here and ends as status 1008. The operations may sit under an info
            // member or directly at the top level, and both shapes bind to the same class.
            JsonObject root = JsonParser.parseString(response).getAsJsonObject();
            InfoVirtualApi info = new Gson().fromJson(root.has("info") ? root.get("info") : root, InfoVirtualApi.class);
            // An empty operations array passes this check and yields an empty list with the status
            // left untouched.
            if (info == null || info.getData() == null || info.getData().getOperations() == null) {
                this.setStatus(1021);
                this.setMsgKO("No error found but operations node empty");
                return;
            }
            List<RedCLSVirtualTransactionData> dataList = new ArrayList<RedCLSVirtualTransactionData>();
            for (OperationsVirtualApi operation : info.getData().getOperations()) {
                RedCLSVirtualTransactionData virtualTransactionData = new RedCLSVirtualTransactionData();
                virtualTransactionData.setMerchant(operation.getFuc());
                virtualTransactionData.setTerminal(operation.getTerminal());
                virtualTransactionData.setOrder(operation.getOrder());
                virtualTransactionData.setType(operation.getTransactionType());
                virtualTransactionData.setOperationDate(operation.getDate());
                // A missing amount leaves the record's amount unset; an amount of 1250 becomes
                // 12.5.
                if (operation.getAmount() != null) {
                    virtualTransactionData.setAmount(Double.valueOf(operation.getAmount()) / 100);
                }
                virtualTransactionData.setCurrency(operation.getCurrency());
                virtualTransactionData.setState(operation.getState());
                // No hour or secure-payment value is filled in this path, unlike the XML one.
                virtualTransactionData.setResponse(operation.getCodResponse());
                dataList.add(virtualTransactionData);
            }
            // Set only after every operation has converted, so a failure part-way through leaves
            // the list null rather than partial.
            this.setTransactionDataList(dataList);
        } catch (RuntimeException ex) {
            Log.e(logTag, "Exception in parse response" );
            this.setStatus(1008);
            this.setMsgKO("Exception in parse response");
        }
    }

    /**
     * Keeps only what the superclass takes from the exception; the list and the signature stay
     * null.
     */
    protected RedCLSDateVirtualQueryResponse(RedCLSProcesoErroneoException redCLSProcesoErroneoException) {
        super(redCLSProcesoErroneoException);
    }

    /**
     * Reads the stored reply as XML. When it has no Response elements, it maps the first
     * Ds_ErrorCode to a status. Otherwise it builds one record per Response, stores the list and
     * then looks for a signature. Every parse or conversion error is caught and turned into status
     * 1008.
     */
    private void parseResponse() {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder;
        Document doc;
        List<RedCLSVirtualTransactionData> dataList = new ArrayList<RedCLSVirtualTransactionData>();
        try {
            docBuilder = documentBuilderFactory.newDocumentBuilder();
            // The reply is turned into bytes with the platform default charset before the parser
            // reads it.
            doc = docBuilder.parse(new ByteArrayInputStream(this.getResponse().getBytes()));
            Element element = doc.getDocumentElement();
            // getElementsByTagName matches descendants at any depth, so Response elements nested
            // anywhere under the root are collected, in document order.
            NodeList nodes = element.getElementsByTagName("Response");
            if (nodes.getLength() == 0) {
                // When several error codes exist, only the first one is consulted.
                NodeList errorNodes = element.getElementsByTagName("Ds_ErrorCode");
                if (errorNodes.getLength() != 0) {
                    String errorCode = RedCLSXmlParser.secureGetNodeValue(errorNodes.item(0));
                    // Known codes map to fixed statuses: XML0024 to 424, PAY022 to 521,
                    // SOAP-TPVPC0002 to 33. Any other code gives 1021 with the code appended to
                    // the message.
                    if ("XML0024".equals(errorCode)) {
                        this.setStatus(424);
                        this.setMsgKO("No operations for request: " + errorCode);
                    } else if ("PAY022".equals(errorCode)) {
                        this.setStatus(521);
                        this.setMsgKO("No active session: " + errorCode);
                    } else if ("SOAP-TPVPC0002".equals(errorCode)) {
                        this.setStatus(33);
                        this.setMsgKO("Bloqued session,you need to do a new login request: " + errorCode);
                    } else {
                        this.setStatus(1021);
                        this.setMsgKO("Server response with error: " + errorCode);
                    }
                } else {
                    // A reply with neither operations nor an error code is treated as a server
                    // error with status 1021.
                    this.setStatus(1021);
                    this.setMsgKO("No error found but operations node empty");
                    Log.e(logTag, "No error found but operations node empty" );
                }
            }else {

                // Child names are matched ignoring case and unknown children are ignored, so a
                // Response with no recognised child still adds a record with every field unset.
                for (int i = 0; i < nodes.getLength(); i++) {
                    RedCLSVirtualTransactionData virtualTransactionData = new RedCLSVirtualTransactionData();
                    Node operationNode = nodes.item(i);
                    NodeList operationNodes = operationNode.getChildNodes();
                    for (int j = 0; j < operationNodes.getLength(); j++) {
                        Node nodeAux = operationNodes.item(j);
                        String nodeValue = nodeAux.getNodeName();
                        if (nodeValue.equalsIgnoreCase("Ds_MerchantCode")) {
                            virtualTransactionData.setMerchant(RedCLSXmlParser.secureGetNodeValue(nodeAux));
                        } else if (nodeValue.equalsIgnoreCase("Ds_Terminal")) {
                            virtualTransactionData.setTerminal(RedCLSXmlParser.secureGetNodeValue(nodeAux));
                        } else if (nodeValue.equalsIgnoreCase("Ds_Order")) {
                            virtualTransactionData.setOrder(RedCLSXmlParser.secureGetNodeValue(nodeAux));
                        } else if (nodeValue.equalsIgnoreCase("Ds_TransactionType")) {
                            virtualTransactionData.setType(RedCLSXmlParser.secureGetNodeValue(nodeAux));
                        } else if (nodeValue.equalsIgnoreCase("Ds_Date")) {
                            virtualTransactionData.setOperationDate(RedCLSXmlParser.secureGetNodeValue(nodeAux));
                        } else if (nodeValue.equalsIgnoreCase("Ds_Hour")) {
                            virtualTransactionData.setOperationHour(RedCLSXmlParser.secureGetNodeValue(nodeAux));
                        } else if (nodeValue.equalsIgnoreCase("Ds_Order")) {
                            virtualTransactionData.setOrder(RedCLSXmlParser.secureGetNodeValue(nodeAux));
                        } else if (nodeValue.equalsIgnoreCase("Ds_Amount")) {
                            // A Ds_Amount of 1250 gives 12.5. A non-numeric value throws, and the
                            // catch below sets 1008 before any list is stored.
                            virtualTransactionData.setAmount((Double.valueOf(RedCLSXmlParser.secureGetNodeValue(nodeAux))) / 100);
                        } else if (nodeValue.equalsIgnoreCase("Ds_Currency")) {
                            virtualTransactionData.setCurrency(RedCLSXmlParser.secureGetNodeValue(nodeAux));
                        } else if (nodeValue.equalsIgnoreCase("Ds_SecurePayment")) {
                            virtualTransactionData.setSecurePayment(RedCLSXmlParser.secureGetNodeValue(nodeAux));
                        } else if (nodeValue.equalsIgnoreCase("Ds_State")) {
                            virtualTransactionData.setState(RedCLSXmlParser.secureGetNodeValue(nodeAux));
                        } else if (nodeValue.equalsIgnoreCase("Ds_Response")) {
                            virtualTransactionData.setResponse(RedCLSXmlParser.secureGetNodeValue(nodeAux));
                        } else if (nodeValue.equalsIgnoreCase("codeNew")) {
                            // codeNew overrides the status directly. With several Response
                            // elements the last codeNew read wins, and a later failure still
                            // replaces it with 1008.
                            this.setStatus(Integer.parseInt(RedCLSXmlParser.secureGetNodeValue(nodeAux)));
                        }
                    }
                    dataList.add(virtualTransactionData);
                }
                this.setTransactionDataList(dataList);
                // Searches the whole document and keeps the first Signature found; a missing
                // signature is only logged and leaves the status as it was.
                NodeList signatureList = element.getElementsByTagName("Signature");
                if (signatureList.getLength() != 0) {
                    this.setSignature(RedCLSXmlParser.secureGetNodeValue(signatureList.item(0)));
                } else {
                    Log.e(logTag, "No signature found" );
                }
            }

        } catch (Exception ex) {
            Log.e(logTag, "Exception in parse response" );
            this.setStatus(1008);
            this.setMsgKO("Exception in parse response");
        }
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<RedCLSDateVirtualQueryResponse> CREATOR = new Parcelable.Creator<RedCLSDateVirtualQueryResponse>() {

        @Override
        public RedCLSDateVirtualQueryResponse createFromParcel(Parcel in) {
            return new RedCLSDateVirtualQueryResponse(in);
        }

        @Override
        public RedCLSDateVirtualQueryResponse[] newArray(int size) {
            return new RedCLSDateVirtualQueryResponse[size];
        }
    };

    /**
     * A fresh list is needed because readList adds into an existing list. The elements are loaded
     * with this class's class loader, and the signature is read after them to match writeToParcel.
     */
    private void readFromParcel(Parcel in) {
        this.setTransactionDataList(new ArrayList<RedCLSVirtualTransactionData>());
        in.readList(this.getVirtualTransactionDataList(), RedCLSDateVirtualQueryResponse.class.getClassLoader());
        this.setSignature(in.readString());

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.getVirtualTransactionDataList());
        dest.writeString(this.getSignature());
    }

    @Override
    public int describeContents() {
        return 0;
    }
    protected String getSignature() {
        return this.signature;
    }
    /**
     * Returns the held list itself, which is null until a parse stores one.
     */
    public List<RedCLSVirtualTransactionData> getVirtualTransactionDataList() {
        return this.transactionDataList;
    }
    protected void setSignature(String signature) {
        this.signature = signature;
    }
    protected void setTransactionDataList(List<RedCLSVirtualTransactionData> transactionDataList) {
        this.transactionDataList = transactionDataList;
    }
}
