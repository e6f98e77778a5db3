package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Class RedCLSRtsQueryResponse.
 */
public class RedCLSRtsQueryResponse extends RedCLSGenericOperativeResponse
		implements Parcelable {

	/** The Constant AMOUNT. */
	protected final static String AMOUNT = "importe";

	/** The Constant ARC. */
	protected final static String ARC = "ARC";

	/** The Constant AUTORIZATION_NUM. */
	protected final static String AUTORIZATION_NUM = "numAutorizacion";

	/** The Constant CARD. */
	protected final static String CARD = "tarjeta";

	/** The Constant CURRENCY. */
	protected final static String CURRENCY = "moneda";

	/** The Constant EXPIRATION. */
	protected final static String EXPIRATION = "caducidad";

	/** The Constant IDENTIFIER_RTS. */
	protected final static String IDENTIFIER_RTS = "identificadorRTS";

	/** The Constant OPERATION_DATE. */
	protected final static String OPERATION_DATE = "fechaOperacion";

	/** The Constant ORDER. */
	protected final static String ORDER = "pedido";

	/** The Constant RATE_APPLIED. */
	protected final static String RATE_APPLIED = "tipoTasaAplicada";

	/** The Constant RESPONSE_CODE. */
	protected final static String RESPONSE_CODE = "codigoRespuesta";

	/** The Constant RESULT. */
	protected final static String RESULT = "resultado";

	/** The Constant STATE. */
	protected final static String STATE = "estado";

	/** The Constant TERMINAL. */
	protected final static String TERMINAL = "terminal";

	/** The Constant TYPE. */
	protected final static String TYPE = "tipoOper";

	/** The Constant CREATOR. */
	public static final Parcelable.Creator<RedCLSRtsQueryResponse> CREATOR = new Parcelable.Creator<RedCLSRtsQueryResponse>() {
		public RedCLSRtsQueryResponse[] createArray(int size) {
			return new RedCLSRtsQueryResponse[size];
		}

		public RedCLSRtsQueryResponse create(Parcel in) {
			return new RedCLSRtsQueryResponse(in);
		}

		@Override
		public RedCLSRtsQueryResponse createFromParcel(Parcel in) {
			return create(in);
		}

		@Override
		public RedCLSRtsQueryResponse[] newArray(int size) {
			return createArray(size);
		}
	};

	/** The tag. */
	private final String tag = getClass().getName();

	/** The transaction data. */
	private RedCLSTransactionData transactionData = null;

	/** The num transactions. */
	private int numTransactions = -1;

	/** The page. */
	private int page = -1;

	/** The total pages. */
	private int totalPages = -1;

	/** The merchant. */
	private String merchant = null;

	/** The time stamp. */
	private String timeStamp = null;

	/** The signature. */
	private String signature = null;

	/**
	 * Instantiates a new RedCLS rts query response.
	 */
	protected RedCLSRtsQueryResponse() {
		super();
	}

	/**
	 * Instantiates a new RedCLS rts query response.
	 *
	 * @param ex
	 *            the ex
	 */
	protected RedCLSRtsQueryResponse(RedCLSProcesoErroneoException ex) {
		super(ex);
	}

	/**
	 * Instantiates a new RedCLS rts query response.
	 *
	 * @param response
	 *            the response
	 */
	protected RedCLSRtsQueryResponse(String response) {
		super(response);
		parseResponse();
	}

	/**
	 * Instantiates a new RedCLS rts query response from a parcel.
	 *
	 * @param in
	 *            the in
	 */
	protected RedCLSRtsQueryResponse(Parcel in) {
		super(in);
		readFromParcel(in);
	}

	/**
	 * Parses the response.
	 */
	private void parseResponse() {

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// Reject DTDs so that external entities are never resolved
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ignored) {
			// The parser does not support this feature
		}
		Element doc;
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(new ByteArrayInputStream(getResponse().getBytes()))
					.getDocumentElement();

			// getElementsByTagName searches the whole subtree, so an operacion node is found at
			// any depth. Transaction data is set only when exactly one such node exists; otherwise
			// it stays null.
			NodeList nl = doc.getElementsByTagName("operacion");

			RedCLSTransactionData trd = new RedCLSTransactionData();

			if (nl.getLength() == 1) { // Detalle de Transaccion
				Node t = nl.item(0);
				NodeList ntrs = t.getChildNodes();

				for (int i = 0; i < ntrs.getLength(); i++) { // Valores de la
					// transaccion
					Node tr = ntrs.item(i);
					String nName = tr.getNodeName();

					if (nName.equalsIgnoreCase(TYPE)) {

						trd.setType(RedCLSXmlParser.secureGetNodeValue(tr));

					} else if (nName.equalsIgnoreCase(CARD)) {

						trd.setCard(RedCLSXmlParser.secureGetNodeValue(tr));

					} else if (nName.equalsIgnoreCase(EXPIRATION)) {

						trd.setExpiration(RedCLSXmlParser.secureGetNodeValue(tr));

					} else if (nName.equalsIgnoreCase(AMOUNT)) {

						trd.setAmount(RedCLSXmlParser.secureGetNodeValue(tr));

					} else if (nName.equalsIgnoreCase(CURRENCY)) {

						trd.setCurrency(RedCLSXmlParser.secureGetNodeValue(tr));

					} else if (nName.equalsIgnoreCase(TERMINAL)) {

						trd.setTerminal(RedCLSXmlParser.secureGetNodeValue(tr));

					} else if (nName.equalsIgnoreCase(ORDER)) {

						trd.setOrder(RedCLSXmlParser.secureGetNodeValue(tr));

					} else if (nName.equalsIgnoreCase(IDENTIFIER_RTS)) {

						trd.setIdentifierRTS(RedCLSXmlParser
								.secureGetNodeValue(tr));

					} else if (nName.equalsIgnoreCase(OPERATION_DATE)) {

						trd.setOperationDate(RedCLSXmlParser
								.secureGetNodeValue(tr));

					} else if (nName.equalsIgnoreCase(RATE_APPLIED)) {

						trd.setRateApplied(RedCLSXmlParser.secureGetNodeValue(tr));

					} else if (nName.equalsIgnoreCase(STATE)) {

						trd.setState(RedCLSXmlParser.secureGetNodeValue(tr));

					} else if (nName.equalsIgnoreCase(RESULT)) {

						trd.setResult(RedCLSXmlParser.secureGetNodeValue(tr));

					} else if (nName.equalsIgnoreCase(RESPONSE_CODE)) {

						trd.setResponseCode(RedCLSXmlParser.secureGetNodeValue(tr));

					} else if (nName.equalsIgnoreCase(AUTORIZATION_NUM)) {

						trd.setAutorizationNumber(RedCLSXmlParser.secureGetNodeValue(tr));

					} else if (nName.equalsIgnoreCase(ARC)) {

						trd.setArc(RedCLSXmlParser.secureGetNodeValue(tr));

					} else if (nName.equalsIgnoreCase("codeNew")) {

						setStatus(Integer.parseInt(RedCLSXmlParser
								.secureGetNodeValue(tr)));
					}
				}
				setTransactionData(trd);
			}

			nl = doc.getChildNodes();

			// The paging block and the error block are checked on the document element's direct
			// children, independent of the operacion search above.
			if (nl.getLength() == 1
					&& nl.item(0).getNodeName()
							.equalsIgnoreCase("resultadoConsulta")) { // Informacion
				// de
				// paginacion
				nl = nl.item(0).getChildNodes();

				for (int i = 0; i < nl.getLength(); i++) { // Datos de la
					// transaccion
					Node n = nl.item(i);

					if (n.getNodeName().equalsIgnoreCase("numoperaciones")) {

						// The String setters parse with Integer.parseInt, so an empty or
						// non-numeric value throws and sends control to the catch below, setting
						// status 1010.
						setNumTransactions(RedCLSXmlParser.secureGetNodeValue(n));

					} else if (n.getNodeName().equalsIgnoreCase(
							"numpagina")) {

						setPage(RedCLSXmlParser.secureGetNodeValue(n));

					} else if (n.getNodeName().equalsIgnoreCase(
							"totalpaginas")) {

						setTotalPages(RedCLSXmlParser.secureGetNodeValue(n));

					} else if (n.getNodeName().equalsIgnoreCase(
							"comercio")) {

						setMerchant(RedCLSXmlParser.secureGetNodeValue(n));

					} else if (n.getNodeName().equalsIgnoreCase(
							"timestamp")) {

						setTimeStamp(RedCLSXmlParser.secureGetNodeValue(n));

					} else if (n.getNodeName()
							.equalsIgnoreCase("firma")) {

						setSignature(RedCLSXmlParser.secureGetNodeValue(n));

					}
				}

			} else if (nl.getLength() == 1
					&& nl.item(0).getNodeName().equalsIgnoreCase("Error")) { // Respuesta
				// K.O.
				nl = nl.item(0).getChildNodes();

				String mensaje = "";
				String codigo = "";
				String descripcion = "";

				for (int i = 0; i < nl.getLength(); i++) {
					Node n = nl.item(i);

					if (n.getNodeName().equalsIgnoreCase("codigo")) {

						codigo = RedCLSXmlParser.secureGetNodeValue(n);

					} else if (n.getNodeName().equalsIgnoreCase("mensaje")) {

						mensaje = RedCLSXmlParser.secureGetNodeValue(n);

					} else if (n.getNodeName().equalsIgnoreCase("descripcion")) {

						descripcion = RedCLSXmlParser.secureGetNodeValue(n);

					}
				}
				
				// Only two codes get specific statuses; every other error code, numeric or not,
				// becomes 1021.
				if ("PAY022".equals(codigo)) {
				    setStatus(521);
				} else if ("SOAP-TPVPC0002".equals(codigo)) {
				    setStatus(33);
				} else {
				    setStatus(1021);
				}
                setMsgKO(codigo + " : " + mensaje + " : " + descripcion);
            	
			} else {
				// XML con estructura desconocida...
				Log.e(tag, "Unexpected structure in XML");
				// Unlike the refund parser, an unknown structure or an exception here sets status
				// 1010 with a message, so callers always see a failure state.
				setStatus(1010);
				setMsgKO("Se ha producido un error en la comunicación con el webservice");
			}

		} catch (Exception e) {
		    Log.e(tag, "Exception in parse response");
            setStatus(1010);
            setMsgKO("Se ha producido un error en la comunicación con el webservice");
		}
	}

	/**
	 * Read from parcel.
	 *
	 * @param in
	 *            the in
	 */
	private void readFromParcel(Parcel in) {
		// The transaction data is read with its own class loader and may be null, as
		// writeParcelable accepts a null value.
		setTransactionData((RedCLSTransactionData)in.readParcelable(RedCLSTransactionData.class.getClassLoader()));
		setNumTransactions(in.readInt());
		setPage(in.readInt());
		setTotalPages(in.readInt());
		setMerchant(in.readString());
		setTimeStamp(in.readString());
		setSignature(in.readString());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Parcelable#describeContents()
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Gets the merchant.
	 *
	 * @return the merchant
	 */
	public String getMerchant() {
		return merchant;
	}

	/**
	 * Gets the num transactions.
	 *
	 * @return the num transactions
	 */
	public int getNumTransactions() {
		return numTransactions;
	}

	/**
	 * Gets the page.
	 *
	 * @return the page
	 */
	public int getPage() {
		return page;
	}

	/**
	 * Gets the signature.
	 *
	 * @return the signature
	 */
	protected String getSignature() {
		return signature;
	}

	/**
	 * Gets the time stamp.
	 *
	 * @return the time stamp
	 */
	protected String getTimeStamp() {
		return timeStamp;
	}

	/**
	 * Gets the total pages.
	 *
	 * @return the total pages
	 */
	public int getTotalPages() {
		return totalPages;
	}

	/**
	 * Gets the transaction data.
	 *
	 * @return the transaction data
	 */
	public RedCLSTransactionData getTransactionData() {
		return transactionData;
	}

	/**
	 * Sets the merchant.
	 *
	 * @param merchant
	 *            the new merchant
	 */
	protected void setMerchant(String merchant) {
		this.merchant = merchant;
	}

	/**
	 * Sets the num transactions.
	 *
	 * @param numTransactions
	 *            the new num transactions
	 */
	protected void setNumTransactions(int numTransactions) {
		this.numTransactions = numTransactions;
	}

	/**
	 * Sets the num transactions.
	 *
	 * @param numTransactions
	 *            the new num transactions
	 */
	protected void setNumTransactions(String numTransactions) {
		// Throws NumberFormatException on null, empty or non-numeric input.
		this.numTransactions = Integer.parseInt(numTransactions);
	}

	/**
	 * Sets the page.
	 *
	 * @param page
	 *            the new page
	 */
	protected void setPage(int page) {
		this.page = page;
	}

	/**
	 * Sets the page.
	 *
	 * @param page
	 *            the new page
	 */
	protected void setPage(String page) {
		this.page = Integer.parseInt(page);
	}

	/**
	 * Sets the signature.
	 *
	 * @param signature
	 *            the new signature
	 */
	protected void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * Sets the time stamp.
	 *
	 * @param timeStamp
	 *            the new time stamp
	 */
	protected void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * Sets the total pages.
	 *
	 * @param totalPages
	 *            the new total pages
	 */
	protected void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	/**
	 * Sets the total pages.
	 *
	 * @param totalPages
	 *            the new total pages
	 */
	protected void setTotalPages(String totalPages) {
		this.totalPages = Integer.parseInt(totalPages);
	}

	/**
	 * Sets the transaction data.
	 *
	 * @param transactionData
	 *            the new transaction data
	 */
	protected void setTransactionData(RedCLSTransactionData transactionData) {
		this.transactionData = transactionData;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Order must match readFromParcel: transaction data, three ints, then three strings. The
		// ints default to -1 when never parsed.
		dest.writeParcelable(getTransactionData(), flags);
		dest.writeInt(getNumTransactions());
		dest.writeInt(getPage());
		dest.writeInt(getTotalPages());
		dest.writeString(getMerchant());
		dest.writeString(getTimeStamp());
		dest.writeString(getSignature());
		
	}

}
