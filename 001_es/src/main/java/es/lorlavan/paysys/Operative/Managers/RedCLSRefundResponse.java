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
 * The Class RedCLSRefundResponse.
 */
public class RedCLSRefundResponse extends RedCLSGenericOperativeResponse
		implements Parcelable {

	/** The Constant CREATOR. */
	public static final Parcelable.Creator<RedCLSRefundResponse> CREATOR = new Parcelable.Creator<RedCLSRefundResponse>() {
		public RedCLSRefundResponse[] createArray(int size) {
			return new RedCLSRefundResponse[size];
		}

		public RedCLSRefundResponse create(Parcel in) {
			return new RedCLSRefundResponse(in);
		}

		@Override
		public RedCLSRefundResponse createFromParcel(Parcel in) {
			return create(in);
		}

		@Override
		public RedCLSRefundResponse[] newArray(int size) {
			return createArray(size);
		}

	};

	/** The tag. */
	private String tag = getClass().getName();

	/** The amount. */
	private String amount = null;

	/** The currency. */
	private String currency = null;

	/** The merchant. */
	private String merchant = null;

	/** The terminal. */
	private String terminal = null;

	/** The order. */
	private String order = null;

	/** The invoice. */
	private String invoice = null;

	/** The identifier rts. */
	private String identifierRTS = null;

	/** The card type. */
	private String cardType = null;

	/** The base order. */
	private String baseOrder = null;

	/** The operation date. */
	private String operationDate = null;

	/** The state. */
	private String state = null;

	/** The result. */
	private String result = null;

	/**
	 * Instantiates a new RedCLS refund response.
	 */
	protected RedCLSRefundResponse() {
		super();
	}

	/**
	 * Instantiates a new RedCLS refund response.
	 *
	 * @param ex
	 *            the ex
	 */
	protected RedCLSRefundResponse(RedCLSProcesoErroneoException ex) {
		super(ex);
	}

	/**
	 * Instantiates a new RedCLS refund response.
	 *
	 * @param response
	 *            the response
	 */
	protected RedCLSRefundResponse(String response) {
		super(response);
		// Fields are filled by parsing the raw response kept by the superclass, so super(response)
		// has to run first; parse failures are logged and leave the fields null.
		parseResponse();
	}

	protected RedCLSRefundResponse(Parcel in) {
		super(in);
		// The fields are read after the superclass has consumed its own part of the parcel. They
		// must follow the same order that writeToParcel writes them.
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
			doc = db.parse(
					new ByteArrayInputStream(getResponse().getBytes()))
					.getDocumentElement();
			NodeList nl = doc.getChildNodes();

			// The document element must have exactly one child, the result node, so whitespace
			// text nodes between tags make this test fail and the response is logged as unknown.
			if (nl.getLength() == 1
					&& nl.item(0).getNodeName()
							.equalsIgnoreCase("comunicacionContable")) { // Respuesta
																			// OK
				nl = nl.item(0).getChildNodes();
				if (nl.getLength() == 1
						&& nl.item(0).getNodeName()
								.equalsIgnoreCase("resultadoComunicacion")) { // Respuesta
																				// OK
					nl = nl.item(0).getChildNodes();

					for (int i = 0; i < nl.getLength(); i++) { // Datos de vuelta
						Node n = nl.item(i);

						if (n.getNodeName().equalsIgnoreCase("importe")) {

							setAmount(RedCLSXmlParser.secureGetNodeValue(n));

						} else if (n.getNodeName().equalsIgnoreCase("moneda")) {

							setCurrency(RedCLSXmlParser.secureGetNodeValue(n));

						} else if (n.getNodeName().equalsIgnoreCase("comercio")) {

							setMerchant(RedCLSXmlParser.secureGetNodeValue(n));

						} else if (n.getNodeName()
								.equalsIgnoreCase("terminal")) {

							setTerminal(RedCLSXmlParser.secureGetNodeValue(n));

						} else if (n.getNodeName().equalsIgnoreCase("pedido")) {

							setOrder(RedCLSXmlParser.secureGetNodeValue(n));

						} else if (n.getNodeName().equalsIgnoreCase("factura")) {

							setInvoice(RedCLSXmlParser.secureGetNodeValue(n));

						} else if (n.getNodeName().equalsIgnoreCase(
								"identificadorRTS")) {

							setIdentifierRTS(RedCLSXmlParser
									.secureGetNodeValue(n));

						} else if (n.getNodeName().equalsIgnoreCase(
								"marcaTarjeta")) {

							setCardType(RedCLSXmlParser.secureGetNodeValue(n));

						} else if (n.getNodeName()
								.equalsIgnoreCase("pedidoBase")) {

							setBaseOrder(RedCLSXmlParser.secureGetNodeValue(n));

						} else if (n.getNodeName().equalsIgnoreCase(
								"fechaOperacion")) {

							setOperationDate(RedCLSXmlParser
									.secureGetNodeValue(n));

						} else if (n.getNodeName().equalsIgnoreCase(
								"codeNew")) {

							// A non-numeric codeNew throws NumberFormatException, and the outer
							// catch stops parsing of the remaining children.
							setStatus(Integer
									.parseInt(RedCLSXmlParser
											.secureGetNodeValue(n)));

						} else if (n.getNodeName().equalsIgnoreCase("estado")) {

							// The raw code is stored first and then replaced by a readable label.
							// A code not listed here (e.g. "X") stays in state unchanged.
							setState(RedCLSXmlParser.secureGetNodeValue(n));
							
							String valor = RedCLSXmlParser.secureGetNodeValue(n);
							
							// valor is not null-checked, so a missing value throws here and is
							// caught by the outer handler, leaving later fields unset.
							if (valor.equals("P")) {
								state = "En proceso";
							} else if (valor.equals("F")) {
								state = "Finalizada";
							} else if (valor.equals("T")) {
								state = "Sin respuesta";
								
								setStatus(1005);
							    setMsgKO("Imposible realizar la devolución, el servicio está inoperativo en este momento, inténtelo de nuevo más tarde");
							    
							} else if (valor.equals("E")) {
								state = "Operaciones con error de formato";
								
								setStatus(1005);
							    setMsgKO(state);
							    
							} else if (valor.equals("S")) {
								state = "Solicitada";
								
							} else if (valor.equals("I")) {
								state = "Incidencia especial";
							    
								setStatus(1005);
							    setMsgKO(state);
							    
							} else if (valor.equals("W")) {
								state = "Estado temporal";
							}

						} else if (n.getNodeName().equalsIgnoreCase(
								"resultado")) {

							setResult(RedCLSXmlParser.secureGetNodeValue(n));

						}
					}

				} else {
					// XML con estructura desconocida...
					Log.e(tag,
							"Unexpected structure in XML - No encountered:resultadoComunicacion");
				}

			} else if (nl.getLength() == 1
					&& nl.item(0).getNodeName().equalsIgnoreCase("Error")) { // Respuesta
																				// K.O.
				nl = nl.item(0).getChildNodes();

				String codigo = "";
				String mensaje = "";

				for (int i = 0; i < nl.getLength(); i++) {
					Node n = nl.item(i);

					// codeNew and codigo both write codigo, so whichever appears later in the XML
					// wins.
					if (n.getNodeName().equalsIgnoreCase("codeNew")) {

						codigo = RedCLSXmlParser.secureGetNodeValue(n);

					} else if (n.getNodeName().equalsIgnoreCase("codigo")) {

						codigo = RedCLSXmlParser.secureGetNodeValue(n);
						
					} else if (n.getNodeName().equalsIgnoreCase("mensaje")) {

						mensaje = RedCLSXmlParser.secureGetNodeValue(n);

					}
				}
				
				// The first two codes map to fixed statuses. Any other code is used as the status
				// when numeric, otherwise 1021; for example "904" gives 904 and "SIS0001" gives
				// 1021.
				if ("PAY022".equals(codigo)) {
				    setStatus(521);
				} else if ("SOAP-TPVPC0002".equals(codigo)) {
				    setStatus(33);
				} else if (codigo.equals("SIS0057")) {
				    setStatus(328);
				    setMsgKO("El importe a devolver supera el permitido");
				} else {
					try {
						setStatus(Integer.parseInt(codigo));
						
					} catch (NumberFormatException ex) {
					    setStatus(1021);
					}
				}
                // This runs on every error branch except SIS0057, which keeps its own message,
                // giving e.g. "PAY022 : text".
                if (!codigo.equals("SIS0057")) {
                    setMsgKO(codigo + " : " + mensaje);
                }
                
			} else {
				// XML con estructura desconocida...
				Log.e(tag,
						"Unexpected structure in XML - No encountered:comunicacionContable");
			}

		} catch (Exception e) {
			// Any parse or setter exception only logs, so status and message stay whatever the
			// superclass set.
			Log.e(tag,
					"Exception in parse response: " + e.getLocalizedMessage());
		}
	}

	private void readFromParcel(Parcel in) {

		amount = in.readString();
		currency = in.readString();
		merchant = in.readString();
		terminal = in.readString();
		order = in.readString();
		invoice = in.readString();
		identifierRTS = in.readString();
		cardType = in.readString();
		baseOrder = in.readString();
		operationDate = in.readString();
		state = in.readString();
		result = in.readString();
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Gets the amount.
	 *
	 * @return the amount
	 */
	public String getAmount() {
		return amount;
	}

	/**
	 * Gets the base order.
	 *
	 * @return the base order
	 */
	public String getBaseOrder() {
		return baseOrder;
	}

	/**
	 * Gets the card type.
	 *
	 * @return the card type
	 */
	public String getCardType() {
		return cardType;
	}

	/**
	 * Gets the currency.
	 *
	 * @return the currency
	 */
	public String getCurrency() {
		return currency;
	}

	/**
	 * Gets the identifier rts.
	 *
	 * @return the identifier rts
	 */
	public String getIdentifierRTS() {
		return identifierRTS;
	}

	/**
	 * Gets the invoice.
	 *
	 * @return the invoice
	 */
	public String getInvoice() {
		return invoice;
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
	 * Gets the operation date.
	 *
	 * @return the operation date
	 */
	public String getOperationDate() {
		return operationDate;
	}

	/**
	 * Gets the order.
	 *
	 * @return the order
	 */
	public String getOrder() {
		return order;
	}

	/**
	 * Gets the result.
	 *
	 * @return the result
	 */
	public String getResult() {
		return result;
	}

	/**
	 * Gets the state.
	 *
	 * @return the state
	 */
	public String getState() {
		return state;
	}

	/**
	 * Gets the terminal.
	 *
	 * @return the terminal
	 */
	public String getTerminal() {
		return terminal;
	}

	/**
	 * Sets the amount.
	 *
	 * @param amount
	 *            the new amount
	 */
	protected void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * Sets the base order.
	 *
	 * @param baseOrder
	 *            the new base order
	 */
	protected void setBaseOrder(String baseOrder) {
		this.baseOrder = baseOrder;
	}

	/**
	 * Sets the card type.
	 *
	 * @param cardType
	 *            the new card type
	 */
	protected void setCardType(String cardType) {
		this.cardType = cardType;
	}

	/**
	 * Sets the currency.
	 *
	 * @param currency
	 *            the new currency
	 */
	protected void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * Sets the identifier rts.
	 *
	 * @param identifierRTS
	 *            the new identifier rts
	 */
	protected void setIdentifierRTS(String identifierRTS) {
		this.identifierRTS = identifierRTS;
	}

	/**
	 * Sets the invoice.
	 *
	 * @param invoice
	 *            the new invoice
	 */
	protected void setInvoice(String invoice) {
		this.invoice = invoice;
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
	 * Sets the operation date.
	 *
	 * @param operationDate
	 *            the new operation date
	 */
	protected void setOperationDate(String operationDate) {
		this.operationDate = operationDate;
	}

	/**
	 * Sets the order.
	 *
	 * @param order
	 *            the new order
	 */
	protected void setOrder(String order) {
		this.order = order;
	}

	/**
	 * Sets the result.
	 *
	 * @param result
	 *            the new result
	 */
	protected void setResult(String result) {
		this.result = result;
	}

	/**
	 * Sets the state.
	 *
	 * @param state
	 *            the new state
	 */
	protected void setState(String state) {
		this.state = state;
	}

	/**
	 * Sets the terminal.
	 *
	 * @param terminal
	 *            the new terminal
	 */
	protected void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "RedCLSRefundResponse{" + "amount='" + amount + '\''
				+ ", currency='" + currency + '\'' + ", merchant='" + merchant
				+ '\'' + ", terminal='" + terminal + '\'' + ", order='" + order
				+ '\'' + ", invoice='" + invoice + '\'' + ", identifierRTS='"
				+ identifierRTS + '\'' + ", cardType='" + cardType + '\''
				+ ", baseOrder='" + baseOrder + '\'' + ", operationDate='"
				+ operationDate + '\'' + ", state='" + state + '\''
				+ ", result='" + result + '\'' + '}';
	}

	/**
	 * Superclass data goes first, then these twelve strings, in the order readFromParcel expects.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(amount);
		dest.writeString(currency);
		dest.writeString(merchant);
		dest.writeString(terminal);
		dest.writeString(order);
		dest.writeString(invoice);
		dest.writeString(identifierRTS);
		dest.writeString(cardType);
		dest.writeString(baseOrder);
		dest.writeString(operationDate);
		dest.writeString(state);
		dest.writeString(result);
	}

}
