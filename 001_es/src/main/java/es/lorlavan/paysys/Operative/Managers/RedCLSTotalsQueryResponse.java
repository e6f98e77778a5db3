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

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Totals query result parsed from the XML response; groups stay null and totals stay at -1 when
 * their element is absent.
 */
public class RedCLSTotalsQueryResponse extends RedCLSGenericOperativeResponse implements Parcelable{

	//Parcelable interface methods implementation:
	/**
	 * The constant CREATOR.
	 */
	public static final Parcelable.Creator<RedCLSTotalsQueryResponse> CREATOR = new Parcelable.Creator<RedCLSTotalsQueryResponse>() {

		@Override
		public RedCLSTotalsQueryResponse createFromParcel(Parcel source) {
			return createResponse(source);
		}

		@Override
		public RedCLSTotalsQueryResponse[] newArray(int size) {
			return createResponseArray(size);
		}

		/**
		 * Create response red cls totals query response.
		 *
		 * @param in the in
		 * @return the red cls totals query response
		 */
		public RedCLSTotalsQueryResponse createResponse(Parcel in) {
			return new RedCLSTotalsQueryResponse(in);
		}

		/**
		 * Create response array totals query response [ ].
		 *
		 * @param size the size
		 * @return the totals query response [ ]
		 */
		public RedCLSTotalsQueryResponse[] createResponseArray(int size) {
			return new RedCLSTotalsQueryResponse[size];
		}
	};

	/**
	 * The Log tag.
	 */
	private String logTag = getClass().getName();
	/**
	 * The Date.
	 */
	private String date = null;
	/**
	 * The Currency.
	 */
	private String currency = null;
	/**
	 * The Currency format.
	 */
	private String currencyFormat = null;
	/**
	 * The Authorizations.
	 */
	private RedCLSTotalsGroup authorizations = null;
	/**
	 * The Refunds.
	 */
	private RedCLSTotalsGroup refunds = null;
	/**
	 * The Preauthorizations.
	 */
	private RedCLSTotalsGroup preauthorizations = null;
	/**
	 * The Confirmations.
	 */
	private RedCLSTotalsGroup confirmations = null;
	/**
	 * The Net total.
	 */
	private double netTotal = -1;
	/**
	 * The Dto total.
	 */
	private double dtoTotal = -1;

	//Procesos de inicialización:

	/**
	 * Instantiates a new Red cls totals query response.
	 */
	protected RedCLSTotalsQueryResponse() {
		super();
	}

	/**
	 * Instantiates a new Red cls totals query response.
	 *
	 * @param e the e
	 */
	protected RedCLSTotalsQueryResponse(RedCLSProcesoErroneoException e) {
		super(e);
	}

	/**
	 * Instantiates a new Red cls totals query response.
	 *
	 * @param respuesta the respuesta
	 */
	protected RedCLSTotalsQueryResponse(String respuesta) {
		super(respuesta);
		// Parsing runs in the constructor, so a malformed response still produces an object, with
		// status 1010 and an error message instead of an exception.
		parseResponse();
	}

	/**
	 * Instantiates a new Red cls totals query response.
	 *
	 * @param source the source
	 */
	protected RedCLSTotalsQueryResponse(Parcel source) {
		super(source);
		readFields(source);
	}

	/**
	 * Parse response.
	 */
	private void parseResponse() {
		DocumentBuilderFactory xmlFactory = DocumentBuilderFactory.newInstance();
		// Reject DTDs so external entities cannot be resolved
		try {
			// Disabling the doctype blocks external entity resolution. If the parser lacks this
			// feature the exception is swallowed and parsing goes on without it.
			xmlFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ignored) {
		}
		try {
			String xml = getResponse();
			// Uses the platform default charset for the bytes, so non-ASCII text depends on that
			// charset matching the declared encoding.
			byte[] auxPrb = xml.getBytes();
			ByteArrayInputStream streamPrb = new ByteArrayInputStream(auxPrb);
			DocumentBuilder build = xmlFactory.newDocumentBuilder();
			Document document = build.parse(streamPrb);
			NodeList nodeList = document.getDocumentElement().getChildNodes();
			// The root must have exactly one child node, so whitespace text nodes around the
			// result element make this check fail and fall to the unexpected-structure branch.
			if(nodeList.getLength()==1 && nodeList.item(0).getNodeName().equalsIgnoreCase("resultadoConsultaTotales"))
			{
				NodeList resultNodes = nodeList.item(0).getChildNodes();
				for(int i = 0; i<resultNodes.getLength(); i++)
				{
					if(resultNodes.item(i).getNodeName().equalsIgnoreCase("Totales"))
					{
						NodeList totalsNodes = resultNodes.item(i).getChildNodes();
						for(int j = 0; j< totalsNodes.getLength(); j++)
						{
							Node nodeAux = totalsNodes.item(j);
							if(nodeAux.getNodeName().equalsIgnoreCase("fecha"))
							{
								this.setDate(RedCLSXmlParser.secureGetNodeValue(nodeAux));	
							}
							else if(nodeAux.getNodeName().equalsIgnoreCase("moneda"))
							{
								this.setCurrency(RedCLSXmlParser.secureGetNodeValue(nodeAux));	
							}
							else if(nodeAux.getNodeName().equalsIgnoreCase("formato_moneda"))
							{
								this.setCurrency_format(RedCLSXmlParser.secureGetNodeValue(nodeAux));						
							}
							else if(nodeAux.getNodeName().equalsIgnoreCase("Autorizaciones"))
							{
								this.setAuthorizations(parseGroup(nodeAux));
							}
							else if(nodeAux.getNodeName().equalsIgnoreCase("Devoluciones"))
							{
								this.setRefunds(parseGroup(nodeAux));
							}
							else if(nodeAux.getNodeName().equalsIgnoreCase("codeNew"))
							{
								String status = RedCLSXmlParser.secureGetNodeValue(nodeAux);
								// The status comes straight from the codeNew element; a
								// non-numeric value throws and ends up as status 1010.
								this.setStatus(Integer.parseInt(status));
							}
							else if(nodeAux.getNodeName().equalsIgnoreCase("PreAutorizaciones"))
							{
								this.setPreauthorizations(parseGroup(nodeAux));
							}
							else if(nodeAux.getNodeName().equalsIgnoreCase("Confirmaciones"))
							{
								this.setConfirmations(parseGroup(nodeAux));
							}
							else if(nodeAux.getNodeName().equalsIgnoreCase("total_neto"))
							{
								// Unknown child elements are ignored, and a repeated element
								// overwrites the earlier value.
								this.setNetTotal(RedCLSXmlParser.secureGetNodeValue(nodeAux));
							}
							else if(nodeAux.getNodeName().equalsIgnoreCase("total_dto"))
							{
								this.setDtoTotal(RedCLSXmlParser.secureGetNodeValue(nodeAux));
							}
						}
					}
				}
			}
			else if(nodeList.getLength()==1 && nodeList.item(0).getNodeName().equalsIgnoreCase("Error"))
			{
				//hay un error:
				nodeList = nodeList.item(0).getChildNodes();
				// Parts missing from the error element remain empty, so the message can read like
				// "PAY022 :  : ".
				String code = "";
				String msg = "";
				String description = "";
				for(int j = 0; j< nodeList.getLength(); j++)
				{
					Node nodeAux = nodeList.item(j);
					if(nodeAux.getNodeName().equalsIgnoreCase("codigo"))
					{
						code = RedCLSXmlParser.secureGetNodeValue(nodeAux);
					}
					else if(nodeAux.getNodeName().equalsIgnoreCase("mensaje"))
					{
						msg = RedCLSXmlParser.secureGetNodeValue(nodeAux);							
					}
					else if(nodeAux.getNodeName().equalsIgnoreCase("descripcion"))
					{
						description = RedCLSXmlParser.secureGetNodeValue(nodeAux);
					}
				}
				//Comprobamos en  caso de error código:
				if("PAY022".equals(code))
				{
					// Known service error codes map to their own statuses; any other code becomes
					// 1021.
					setStatus(521);
				}
				else if("SOAP-TPVPC0002".equals(code))
				{
					setStatus(33);
				}
				else
				{
					setStatus(1021);
				}
				setMsgKO(code+" : "+msg+" : "+description);
			}else{
				// Neither the result nor the Error root matched, for example because the root has
				// several children.
				Log.e(logTag, "Unexpected structure in XML - No encountered:resultadoConsultaTotales");
				setStatus(1010);
				setMsgKO("Se ha producido un error en la comunicación con el webservice");
			}
		} catch (Exception e) {
			Log.e(logTag, "Exception in parse response: "+e.getLocalizedMessage());
			setStatus(1010);
			setMsgKO("Se ha producido un error en la comunicación con el webservice");
		}
	}
	/**
	 * Parse una rama de operaciones
	 *
	 * @param node the node
	 * @return the totals group
	 */
	private static RedCLSTotalsGroup parseGroup(Node node)
	{
		// Starts from a group whose fields are -1, so an element absent under this branch keeps
		// that value.
		RedCLSTotalsGroup devolver = new RedCLSTotalsGroup();
		NodeList totales = node.getChildNodes();
		for(int i = 0; i<totales.getLength(); i++)
		{
			Node nodeAux = totales.item(i);
			if(nodeAux.getNodeName().equalsIgnoreCase(RedCLSTotalsGroup.AUTHORIZED_TRANSACTIONS))
			{
				devolver.setAuthorizedTransactions(RedCLSXmlParser.secureGetNodeValue(nodeAux));
			}
			else if(nodeAux.getNodeName().equalsIgnoreCase(RedCLSTotalsGroup.REFUSED_TRANSACTIONS))
			{
				devolver.setRefusalsTransactions(RedCLSXmlParser.secureGetNodeValue(nodeAux));						
			}
			else if(nodeAux.getNodeName().equalsIgnoreCase(RedCLSTotalsGroup.AMOUNT_AUTHORIZED))
			{
				devolver.setAmountAuthorizations(RedCLSXmlParser.secureGetNodeValue(nodeAux));
			}
			else if(nodeAux.getNodeName().equalsIgnoreCase(RedCLSTotalsGroup.DTO_AUTHORIZATIONS))
			{
				devolver.setDtoAuthorizations(RedCLSXmlParser.secureGetNodeValue(nodeAux));
			}
		}
		return devolver;
	}

	//Métodos relacionados con Parcelable:

	/**
	 * Read fields.
	 *
	 * @param in the in
	 */
	private void readFields(Parcel in) {
		date = in.readString();
		currency = in.readString();
		currencyFormat = in.readString();
		// Each group uses writeParcelable, so a group that was never parsed is written and read
		// back as null.
		authorizations = in.readParcelable(RedCLSTotalsGroup.class.getClassLoader());
		refunds = in.readParcelable(RedCLSTotalsGroup.class.getClassLoader());
		preauthorizations = in.readParcelable(RedCLSTotalsGroup.class.getClassLoader());
		confirmations = in.readParcelable(RedCLSTotalsGroup.class.getClassLoader());
		netTotal = in.readDouble();
		dtoTotal = in.readDouble();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Gets authorizations.
	 *
	 * @return the authorizations
	 */
	public RedCLSTotalsGroup getAuthorizations() {
		return authorizations;
	}
	/**
	 * Gets confirmations.
	 *
	 * @return the confirmations
	 */
	public RedCLSTotalsGroup getConfirmations() {
		return confirmations;
	}
	/**
	 * Gets currency.
	 *
	 * @return the currency
	 */
	public String getCurrency() {
		return currency;
	}

	/**
	 * Gets currency format.
	 *
	 * @return the currency format
	 */
	public String getCurrency_format() {
		return currencyFormat;
	}

	/**
	 * Gets date.
	 *
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * Gets dto total.
	 *
	 * @return the dto total
	 */
	public double getDtoTotal() {
		return dtoTotal;
	}

	/**
	 * Gets net total.
	 *
	 * @return the net total
	 */
	public double getNetTotal() {
		return netTotal;
	}

	/**
	 * Gets preauthorizations.
	 *
	 * @return the preauthorizations
	 */
	public RedCLSTotalsGroup getPreauthorizations() {
		return preauthorizations;
	}

	/**
	 * Gets refunds.
	 *
	 * @return the refunds
	 */
	public RedCLSTotalsGroup getRefunds() {
		return refunds;
	}
	/**
	 * Sets authorizations.
	 *
	 * @param authorizations the authorizations
	 */
	protected void setAuthorizations(RedCLSTotalsGroup authorizations) {
		this.authorizations = authorizations;
	}

	/**
	 * Sets confirmations.
	 *
	 * @param confirmations the confirmations
	 */
	protected void setConfirmations(RedCLSTotalsGroup confirmations) {
		this.confirmations = confirmations;
	}

	/**
	 * Sets currency.
	 *
	 * @param currency the currency
	 */
	protected void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * Sets currency format.
	 *
	 * @param currency_format the currency format
	 */
	protected void setCurrency_format(String currency_format) {
		this.currencyFormat = currency_format;
	}

	/**
	 * Sets date.
	 *
	 * @param date the date
	 */
	protected void setDate(String date) {
		this.date = date;
	}

	/**
	 * Sets dto total.
	 *
	 * @param dtoTotal the dto total
	 */
	protected void setDtoTotal(double dtoTotal) {
		this.dtoTotal = dtoTotal;
	}

	/**
	 * Sets dto total.
	 *
	 * @param dto the dto
	 */
	protected void setDtoTotal(String dto) {
		this.dtoTotal = Double.parseDouble(dto);
	}

	/**
	 * Sets net total.
	 *
	 * @param netTotal the net total
	 */
	protected void setNetTotal(double netTotal) {
		this.netTotal = netTotal;
	}

	/**
	 * Sets net total.
	 *
	 * @param neto the neto
	 */
	protected void setNetTotal(String neto) {
		this.netTotal = Double.parseDouble(neto);
	}

	/**
	 * Sets preauthorizations.
	 *
	 * @param preauthorizations the preauthorizations
	 */
	protected void setPreauthorizations(RedCLSTotalsGroup preauthorizations) {
		this.preauthorizations = preauthorizations;
	}

	/**
	 * Sets refunds.
	 *
	 * @param refunds the refunds
	 */
	protected void setRefunds(RedCLSTotalsGroup refunds) {
		this.refunds = refunds;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The superclass state goes first, matching the Parcel constructor, which calls
		// super(source) before readFields.
		super.writeToParcel(dest, flags);
		//In the following sequence
		dest.writeString(this.date);
		dest.writeString(this.currency);
		dest.writeString(this.currencyFormat);
		dest.writeParcelable(this.authorizations, flags);
		dest.writeParcelable(this.refunds, flags);
		dest.writeParcelable(this.preauthorizations, flags);
		dest.writeParcelable(this.confirmations, flags);
		dest.writeDouble(netTotal);
		dest.writeDouble(dtoTotal);
	}

}
