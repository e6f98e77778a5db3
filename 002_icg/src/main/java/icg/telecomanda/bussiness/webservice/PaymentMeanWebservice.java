/*
 * Fetches the payment means from the remote SOAP service and turns each ROW element of the
 * returned XML into a PaymentMean. Both public loaders build the same three-parameter request and
 * check the reply. They then feed the XML text in reply property 1 to a SAX parser that uses an
 * inner handler. The handler writes into the enclosing instance's paymentMeans field, so each load
 * replaces that field before parsing and returns the list the handler filled. A reply that fails
 * responseOk is raised as an EICGException carrying the text of property 2.
 */
package icg.telecomanda.bussiness.webservice;

import com.google.inject.Inject;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.Parameter;
import icg.telecomanda.bussiness.entities.PaymentMean;
import icg.telecomanda.bussiness.model.interfaces.ISourceCurrency;
import icg.telecomanda.bussiness.types.ERoundingAprox;
import icg.telecomanda.bussiness.types.ERoundingType;
import icg.telecomanda.bussiness.webservice.interfaces.IPaymentMeanWebService;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PaymentMeanWebservice extends BaseWebservice implements IPaymentMeanWebService {

    /**
     * Injected by Guice; the handler looks up each row's currency here, so it must be set before
     * any parse runs.
     */
    @Inject private ISourceCurrency currenciesModel;
    
    /**
     * Shared between the loaders and PaymentMeanHandler; each load assigns a fresh list, so a list
     * returned earlier is not added to by later loads.
     */
    private List<PaymentMean> paymentMeans = null;   
	
	@Override
	public List<PaymentMean> loadPaymentMeans() throws Exception {
	
		List<Parameter> params = new ArrayList<Parameter>();
		
        paymentMeans = new ArrayList<PaymentMean>();

        params.add(new Parameter("Password", config.getJSONPassword()));
        params.add(new Parameter("XMLPaymentMeans", ""));
        params.add(new Parameter("MsgError", ""));
        
        SoapObject result = callWebservice("GetPaymentMeans", params, 10);
        
        // Checked first, so property 1 is only parsed from a reply that responseOk accepts.
        if (!responseOk(result))
        	throw new EICGException(result.getProperty(2).toString());
        
        // The XML text is turned into bytes with the platform default charset; parse returns only
        // after every ROW has been appended to paymentMeans.
        getParser().parse(new ByteArrayInputStream(result.getProperty(1).toString().getBytes()), new PaymentMeanHandler());
        
        return paymentMeans;
	}	
	
	@Override
	public List<PaymentMean> loadPaymentMeansDefault() throws Exception {
		List<Parameter> params = new ArrayList<Parameter>();
		
        paymentMeans = new ArrayList<PaymentMean>();

        params.add(new Parameter("Password", config.getJSONPassword()));
        params.add(new Parameter("XMLPaymentMeans", ""));
        params.add(new Parameter("MsgError", ""));
        
        // Same request and parsing as loadPaymentMeans; only the operation name
        // GetPaymentMeansDefault differs.
        SoapObject result = callWebservice("GetPaymentMeansDefault", params, 10);
        
        if (!responseOk(result))
        	throw new EICGException(result.getProperty(2).toString());
        
        getParser().parse(new ByteArrayInputStream(result.getProperty(1).toString().getBytes()), new PaymentMeanHandler());
        
        return paymentMeans;		
	}
	
	private class PaymentMeanHandler extends DefaultHandler {
	
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

			// Comparing interned strings by identity matches qName exactly and case-sensitively;
			// any other element is ignored, whatever its nesting.
			if (qName.intern() == "ROW".intern()){
				PaymentMean paymentMean = new PaymentMean();

				paymentMean.setCash(XmlDataUtils.getBooleanValue(attributes.getValue("METALICO")));
				paymentMean.setDescription(XmlDataUtils.getStringValue(attributes.getValue("DESCRIPCION"), 30));
				paymentMean.setId(XmlDataUtils.getIntegerValue(attributes.getValue("CODFORMAPAGO")));
				paymentMean.setCurrency(currenciesModel.getCurrencyById(XmlDataUtils.getIntegerValue(attributes.getValue("CODMONEDA"))));
				paymentMean.setImage(XmlDataUtils.getImageValue(attributes.getValue("IMAGEN")));
				paymentMean.setMandatoryCustomer(XmlDataUtils.getBooleanValue(attributes.getValue("ASOCIARCLIENTE")));
				paymentMean.setNoOverpayment(XmlDataUtils.getBooleanValue(attributes.getValue("SINSOBREPAGO")));
				paymentMean.setRoundingType(ERoundingType.fromInteger(XmlDataUtils.getIntegerValue(attributes.getValue("TIPOREDONDEO"))));
				paymentMean.setUseLawRound(XmlDataUtils.getBooleanValue(attributes.getValue("USARLAWROUND")));
				paymentMean.setPendiente(XmlDataUtils.getBooleanValue(attributes.getValue("PENDIENTE")));
				paymentMean.setPropina(XmlDataUtils.getBooleanValue(attributes.getValue("PROPINA")));
				// useTef is true exactly when DLLASOC yields a non-empty string.
				paymentMean.setUseTef(!XmlDataUtils.getStringValue(attributes.getValue("DLLASOC")).equalsIgnoreCase(""));
				paymentMean.setPmType(XmlDataUtils.getIntegerValue(attributes.getValue("TIPO")));
				paymentMean.setVisible(XmlDataUtils.getBooleanValue(attributes.getValue("VISIBLE")));

				// These four attributes are optional. When one is absent, getValue returns null
				// and its setter is skipped, so the PaymentMean keeps the value it was constructed
				// with. The attributes above are always passed to XmlDataUtils, even when missing.
				if (attributes.getValue("FPAGOSOBREPAGO") != null)
					paymentMean.setIdSobrePago(XmlDataUtils.getIntegerValue(attributes.getValue("FPAGOSOBREPAGO")));

				if (attributes.getValue("BLOQUEADA") != null)
					paymentMean.setBloqueada(XmlDataUtils.getBooleanValue(attributes.getValue("BLOQUEADA")));

				if (attributes.getValue("CANTOTALIZAR") != null)
					paymentMean.setAplicablePVenta(XmlDataUtils.getBooleanValue(attributes.getValue("CANTOTALIZAR")));

				if (attributes.getValue("APROXIMACIONREDONDEO") != null)
					paymentMean.setRoundingAprox(ERoundingAprox.fromInteger(XmlDataUtils.getIntegerValue(attributes.getValue("APROXIMACIONREDONDEO"))));
				
				paymentMeans.add(paymentMean);
			}
		}
    }    
}
