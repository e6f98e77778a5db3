/*
 * Fetches entries from the GetRegimfact SOAP operation and builds one Regimfact per ROW element of
 * the XML returned in reply property 1, keeping CODREGIMEN and DESCRIPCION as strings.
 * getRegimfact resets the regimfactLines field before calling. The inner handler appends to that
 * same field as the parser reaches each row, so the list is complete once parse returns.
 */
package icg.telecomanda.bussiness.webservice;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.Parameter;
import icg.telecomanda.bussiness.entities.Regimfact;
import icg.telecomanda.bussiness.webservice.interfaces.IRegimfactWebService;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RegimfactWebService extends BaseWebservice implements IRegimfactWebService {
	
	private List<Regimfact> regimfactLines = null;

	@Override
	public List<Regimfact> getRegimfact() throws Exception {

		List<Parameter> params = new ArrayList<Parameter>();
		regimfactLines = new ArrayList<Regimfact>();

		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("MsgError", ""));

		SoapObject result = callWebservice("GetRegimfact", params, 30);

		// A rejected reply throws with property 2 as the message, before anything is parsed.
		if (!responseOk(result))
			throw new EICGException(result.getProperty(2).toString());

		//rellenar el handler con los datos obtenidos del webservice
		getParser().parse(new ByteArrayInputStream(result.getProperty(1).toString().getBytes()), new RegimfactLineHandler());

		return regimfactLines;
	}


	private class RegimfactLineHandler extends DefaultHandler {

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

			//Capturar cada uno de las lineas del resultado del web service en objetos
			if (qName.intern() == "ROW".intern()) {
				Regimfact regimfactLine = new Regimfact();

				// CODREGIMEN is kept as text with no numeric conversion, so codes need not be
				// numbers.
				regimfactLine.setCodRegimen(XmlDataUtils.getStringValue(attributes.getValue("CODREGIMEN")));
				regimfactLine.setDescripcion(XmlDataUtils.getStringValue(attributes.getValue("DESCRIPCION")));
				regimfactLines.add(regimfactLine);
			}
		}
	}
}
