/*
 * Builds a paged list of operations from the XML answer to a query by date. Every operacion
 * element found anywhere in the document becomes one RedCLSTransactionData, and then the root
 * element decides the rest. A resultadoConsulta root supplies the page number, the page count and
 * the status. An Error root maps its codigo to a status and keeps codigo and mensaje as the KO
 * message. Any other root, or any failure while parsing, sets status 1010. The fields are written
 * to and read from a Parcel in one fixed order.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Respuesta de la consulta de operaciones por fecha (y por rango de importes): una página de
 * operaciones, cada nodo operacion en un RedCLSTransactionData, con los mismos nodos y los mismos
 * códigos de error que la consulta RTS.
 */
public class RedCLSDateQueryResponse extends RedCLSGenericOperativeResponse {

	private final String tag = getClass().getName();
	private List<RedCLSTransactionData> transactionDataList = new ArrayList<RedCLSTransactionData>();
	/**
	 * page and totalPages stay -1 unless a resultadoConsulta answer carries numpagina and
	 * totalpaginas.
	 */
	private int page = -1;
	private int totalPages = -1;

	protected RedCLSDateQueryResponse() {
		super();
	}

	protected RedCLSDateQueryResponse(String response) {
		super(response);
		// Parsing runs inside the constructor, so status and message are already set when the
		// object is returned; parseResponse reads the text back through getResponse().
		parseResponse();
	}

	/**
	 * Built from an error, nothing is parsed: the list stays empty and page and totalPages stay
	 * -1.
	 */
	public RedCLSDateQueryResponse(RedCLSProcesoErroneoException exception) {
		super(exception);
	}

	/**
	 * Reads in the same order that writeToParcel writes: the parent's fields, the typed list,
	 * page, then totalPages. Changing one side without the other misreads the parcel.
	 */
	protected RedCLSDateQueryResponse(Parcel in) {
		super(in);
		in.readTypedList(transactionDataList, RedCLSTransactionData.CREATOR);
		page = in.readInt();
		totalPages = in.readInt();
	}

	private void parseResponse() {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// Makes the parser reject any document that declares a DOCTYPE; a parser that lacks
			// the feature keeps its defaults and parsing still goes on.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ignored) {
			// The parser does not support this feature
		}
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			Element doc = db.parse(new ByteArrayInputStream(getResponse().getBytes())).getDocumentElement();

			// getElementsByTagName searches the whole tree, so operations are collected whatever
			// the root element is. An Error answer with no operacion leaves the list empty.
			NodeList operations = doc.getElementsByTagName("operacion");
			for (int o = 0; o < operations.getLength(); o++) {
				NodeList ntrs = operations.item(o).getChildNodes();
				RedCLSTransactionData trd = new RedCLSTransactionData();
				for (int i = 0; i < ntrs.getLength(); i++) {
					Node tr = ntrs.item(i);
					String nName = tr.getNodeName();
					// Every child node, including text nodes between elements, is compared by name
					// ignoring case; a name that matches none of the branches is skipped.
					String value = RedCLSXmlParser.secureGetNodeValue(tr);
					if (nName.equalsIgnoreCase(RedCLSRtsQueryResponse.TYPE)) {
						trd.setType(value);
					} else if (nName.equalsIgnoreCase(RedCLSRtsQueryResponse.CARD)) {
						trd.setCard(value);
					} else if (nName.equalsIgnoreCase(RedCLSRtsQueryResponse.EXPIRATION)) {
						trd.setExpiration(value);
					} else if (nName.equalsIgnoreCase(RedCLSRtsQueryResponse.AMOUNT)) {
						trd.setAmount(value);
					} else if (nName.equalsIgnoreCase(RedCLSRtsQueryResponse.CURRENCY)) {
						trd.setCurrency(value);
					} else if (nName.equalsIgnoreCase(RedCLSRtsQueryResponse.TERMINAL)) {
						trd.setTerminal(value);
					} else if (nName.equalsIgnoreCase(RedCLSRtsQueryResponse.ORDER)) {
						trd.setOrder(value);
					} else if (nName.equalsIgnoreCase(RedCLSRtsQueryResponse.IDENTIFIER_RTS)) {
						trd.setIdentifierRTS(value);
					} else if (nName.equalsIgnoreCase(RedCLSRtsQueryResponse.OPERATION_DATE)) {
						trd.setOperationDate(value);
					} else if (nName.equalsIgnoreCase(RedCLSRtsQueryResponse.RATE_APPLIED)) {
						trd.setRateApplied(value);
					} else if (nName.equalsIgnoreCase(RedCLSRtsQueryResponse.STATE)) {
						trd.setState(value);
					} else if (nName.equalsIgnoreCase(RedCLSRtsQueryResponse.RESULT)) {
						trd.setResult(value);
					} else if (nName.equalsIgnoreCase(RedCLSRtsQueryResponse.RESPONSE_CODE)) {
						trd.setResponseCode(value);
					} else if (nName.equalsIgnoreCase(RedCLSRtsQueryResponse.AUTORIZATION_NUM)) {
						trd.setAutorizationNumber(value);
					} else if (nName.equalsIgnoreCase(RedCLSRtsQueryResponse.ARC)) {
						trd.setArc(value);
					}
				}
				// An operacion is added even when none of its children matched, giving an entry on
				// which no setter was called.
				transactionDataList.add(trd);
			}

			if (doc.getNodeName().equalsIgnoreCase("resultadoConsulta")) {
				NodeList nl = doc.getChildNodes();
				for (int i = 0; i < nl.getLength(); i++) {
					Node n = nl.item(i);
					if (n.getNodeName().equalsIgnoreCase("numpagina")) {
						// A non-numeric numpagina or totalpaginas throws NumberFormatException,
						// which the outer catch turns into status 1010. Operations already parsed
						// stay in the list.
						page = Integer.parseInt(RedCLSXmlParser.secureGetNodeValue(n));
					} else if (n.getNodeName().equalsIgnoreCase("totalpaginas")) {
						totalPages = Integer.parseInt(RedCLSXmlParser.secureGetNodeValue(n));
					} else if (n.getNodeName().equalsIgnoreCase(ERROR_CODE_NEW)) {
						setStatus(Integer.parseInt(RedCLSXmlParser.secureGetNodeValue(n)));
					}
				}
			} else if (doc.getNodeName().equalsIgnoreCase("Error")) {
				String codigo = "";
				String mensaje = "";
				NodeList nl = doc.getChildNodes();
				for (int i = 0; i < nl.getLength(); i++) {
					Node n = nl.item(i);
					if (n.getNodeName().equalsIgnoreCase("codigo")) {
						codigo = RedCLSXmlParser.secureGetNodeValue(n);
					} else if (n.getNodeName().equalsIgnoreCase("mensaje")) {
						mensaje = RedCLSXmlParser.secureGetNodeValue(n);
					}
				}
				// A codigo equal to PAY022 gives status 521, one equal to SOAP_TPVPC0002 gives 33,
				// and any other code gives 1021.
				if (PAY022.equals(codigo)) {
					setStatus(521);
				} else if (SOAP_TPVPC0002.equals(codigo)) {
					setStatus(33);
				} else {
					setStatus(1021);
				}
				// Joins both parts, so codigo X and mensaje Y give "X : Y".
				setMsgKO(codigo + " : " + mensaje);
			} else {
				Log.e(tag, "Unexpected structure in XML");
				setStatus(1010);
				setMsgKO("Se ha producido un error en la comunicación con el webservice");
			}
		} catch (Exception e) {
			// Any exception from building or parsing ends here, including a failed number parse,
			// and gives the same status and message as an unexpected root.
			Log.e(tag, "Exception in parse response");
			setStatus(1010);
			setMsgKO("Se ha producido un error en la comunicación con el webservice");
		}
	}

	/**
	 * Returns the live list, not a copy, so changes made by the caller show in later writeToParcel
	 * calls.
	 */
	public List<RedCLSTransactionData> getTransactionDataList() {
		return transactionDataList;
	}

	public int getPage() {
		return page;
	}

	public int getTotalPages() {
		return totalPages;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(transactionDataList);
		dest.writeInt(page);
		dest.writeInt(totalPages);
	}
}
