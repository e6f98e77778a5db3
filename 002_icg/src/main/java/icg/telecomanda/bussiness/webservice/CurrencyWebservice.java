/*
 * Loads the currency list from GetCurrencies. The reply holds two XML documents, currencies in
 * property 1 and currency pieces in property 2, plus error text in property 3. Each document is
 * parsed by its own SAX handler into the currencies and pieces fields. Each piece is then attached
 * to the currency whose id matches its CODMONEDA. Both fields are rebuilt on every call, and the
 * currencies list is what the caller gets back.
 */
package icg.telecomanda.bussiness.webservice;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.Currency;
import icg.telecomanda.bussiness.entities.CurrencyPiece;
import icg.telecomanda.bussiness.entities.Parameter;
import icg.telecomanda.bussiness.webservice.interfaces.ICurrencyWebService;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;

import org.ksoap2.serialization.SoapObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CurrencyWebservice extends BaseWebservice implements ICurrencyWebService{
	private List<Currency> currencies = null;
	/**
	 * Holds pieces only until setCurrencyPiecesToCurrencies moves them into their currencies' own
	 * lists.
	 */
	private List<CurrencyPiece> pieces = null;

	@Override
	public List<Currency> loadCurrencies() throws Exception {
		List<Parameter> params = new ArrayList<Parameter>();
		currencies = new ArrayList<Currency>();
		// Both lists are recreated before parsing because the handlers only append to them.
		pieces = new ArrayList<CurrencyPiece>();
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("XMLCurrencies", ""));
		params.add(new Parameter("XMLCurrencyPieces", ""));
		params.add(new Parameter("MsgError", ""));

		SoapObject result = this.callWebservice("GetCurrencies", params, 30);		

		// The error text is in property 3 since properties 1 and 2 hold the two XML documents.
		if (!responseOk(result))
			throw new EICGException(result.getProperty(3).toString());

		SAXParser parser = getParser();
		//parsear currency
		parser.parse(new ByteArrayInputStream(result.getProperty(1).toString().getBytes()),  new CurrencyHandler());	
		//parsear currencyPieces
		parser.parse(new ByteArrayInputStream(result.getProperty(2).toString().getBytes()),  new CurrencyPiecesHandler());		

		// Runs after both parses so every currency exists before pieces are matched. A piece with
		// CODMONEDA 2 goes to the first currency with id 2, and the break stops there. A piece
		// with no matching currency is left out of the result.
		setCurrencyPiecesToCurrencies();

		return currencies;
	}

	private void setCurrencyPiecesToCurrencies(){
		for (CurrencyPiece cp : pieces){
			for (Currency c: currencies){
				if (c.getCurrencyId() == cp.getCodMoneda()){
					c.getPieces().add(cp);
					break;
				}
			}
		}
	}

	/**
	 * Handler para parsear el XML de CurrencyPieces a CurrencyPiece 
	 */
	private class CurrencyPiecesHandler extends DefaultHandler{

		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {
			if (qName.intern() == "ROW".intern()){
				CurrencyPiece cp = new CurrencyPiece();
				// CANTIDAD becomes the piece value and CODMONEDA the link to its currency; each
				// ROW yields one piece.
				cp.setPiece(XmlDataUtils.getDecimalValue(attrs.getValue("CANTIDAD")));
				cp.setCodMoneda(XmlDataUtils.getIntegerValue(attrs.getValue("CODMONEDA")));
				pieces.add(cp);
			}
		}		
	}

	/**
	 * Handler para parsear el XML de Currency a objeto Currency 
	 */
	private class  CurrencyHandler extends DefaultHandler{

		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {
			// Only ROW elements are read, and each becomes one Currency built from its attributes.
			if (qName.intern() == "ROW".intern()){
				Currency currency = new Currency();

				currency.setApplyCotDef(XmlDataUtils.getBooleanValue(attrs.getValue("APLICARCOTDEF")));
				currency.setBeforeInitials(XmlDataUtils.getBooleanValue(attrs.getValue("INICIALESDELANTE")));
				currency.setCotDef(XmlDataUtils.getFloatValue(attrs.getValue("COTDEF")));
				currency.setCurrencyId(XmlDataUtils.getIntegerValue(attrs.getValue("CODMONEDA")));
				currency.setDecimals(XmlDataUtils.getIntegerValue(attrs.getValue("DECIMALES")));
				currency.setDescription(XmlDataUtils.getStringValue(attrs.getValue("DESCRIPCION"), 20));
				currency.setInitials(XmlDataUtils.getStringValue(attrs.getValue("INICIALES"), 4));
				currency.setMain(XmlDataUtils.getBooleanValue(attrs.getValue("PRINCIPAL")));
				currency.setNumerador(XmlDataUtils.getBooleanValue(attrs.getValue("NUMERADOR")));
				currency.setCodISO(XmlDataUtils.getStringValue(attrs.getValue("CODIGOMONEDAISO")));

				currencies.add(currency);
			}
		}
	}

}
