/*
 * Downloads the price lists from the SOAP operation GetPricelist and maps every ROW element of the
 * XML in reply property 1 to a PricelistLine holding its IDTARIFAV number and DESCRIPCION.
 * getPricelist resets the pricelistLines field, calls the service, and lets the inner handler
 * append to that field while parsing.
 */
package icg.telecomanda.bussiness.webservice;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.Parameter;
import icg.telecomanda.bussiness.entities.PricelistLine;
import icg.telecomanda.bussiness.webservice.interfaces.IPricelistWebService;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PricelistWebservice extends BaseWebservice implements IPricelistWebService {

    List<PricelistLine> pricelistLines = null;

	@Override
	public List<PricelistLine> getPricelist() throws Exception {

		List<Parameter> params = new ArrayList<Parameter>();

		pricelistLines = new ArrayList<>();

        params.add(new Parameter("Password", config.getJSONPassword()));
        params.add(new Parameter("MsgError", ""));

        SoapObject result = callWebservice("GetPricelist", params, 30);

        // A rejected reply is raised with property 2 as the message, before any parsing.
        if (!responseOk(result))
            throw new EICGException(result.getProperty(2).toString());

        //rellenar el handler con los datos obtenidos del webservice
        getParser().parse(new ByteArrayInputStream(result.getProperty(1).toString().getBytes()), new PricelistLineHandler());

        return pricelistLines;
	}

	private class PricelistLineHandler extends DefaultHandler {

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			//Capturar cada uno de las lineas del resultado del web service en objetos

			if (qName.intern() == "ROW".intern()) {
				PricelistLine pricelistLine = new PricelistLine();

				// Integer.valueOf throws NumberFormatException when IDTARIFAV does not give a
				// numeric string; being unchecked, it ends the parse and leaves getPricelist, so
				// no partial list is returned.
				pricelistLine.setIdtarifa(Integer.valueOf(XmlDataUtils.getStringValue(attributes.getValue("IDTARIFAV"))));
                pricelistLine.setDescripcion(XmlDataUtils.getStringValue(XmlDataUtils.getStringValue(attributes.getValue("DESCRIPCION"))));
                pricelistLines.add(pricelistLine);
			}
		}
	}
}
