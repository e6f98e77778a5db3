/*
 * Loads the service types from the GetServiceTypes SOAP operation. loadServiceTypes replaces the
 * serviceTypes field and sends the password with empty XMLServices and MsgError values. It hands
 * the XML in reply property 1 to a SAX parser whose inner handler appends one ServiceType per ROW
 * element to that field. A rejected reply raises EICGException with property 2 as the message.
 */
package icg.telecomanda.bussiness.webservice;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.Parameter;
import icg.telecomanda.bussiness.entities.ServiceType;
import icg.telecomanda.bussiness.webservice.interfaces.IServiceTypeWebService;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ServiceTypeWebservice extends BaseWebservice implements IServiceTypeWebService {

    /**
     * Written by ServiceTypeHandler while loadServiceTypes parses; each call assigns a fresh list,
     * so earlier results are not changed.
     */
    private List<ServiceType> serviceTypes = null;
    
	@Override
	public List<ServiceType> loadServiceTypes() throws Exception {
		List<Parameter> params = new ArrayList<Parameter>();
		
        serviceTypes = new ArrayList<ServiceType>();

        params.add(new Parameter("Password", config.getJSONPassword()));
        params.add(new Parameter("XMLServices", ""));
        params.add(new Parameter("MsgError", ""));
        
        SoapObject result = callWebservice("GetServiceTypes", params, 30);
        
        if (!responseOk(result))
        	throw new EICGException(result.getProperty(2).toString());
        
        getParser().parse(new ByteArrayInputStream(result.getProperty(1).toString().getBytes()), new ServiceTypeHandler());
        
        return serviceTypes;
	}
	
    private class ServiceTypeHandler extends DefaultHandler {

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            if (qName.intern() == "ROW".intern()){
            	ServiceType serviceType = new ServiceType();
            	
            	// The TIPO attribute becomes the type's code and DESCRIPCION its description; any
            	// other attributes on the row are ignored.
            	serviceType.setCod(XmlDataUtils.getIntegerValue(attributes.getValue("TIPO")));
            	serviceType.setDescription(XmlDataUtils.getStringValue(attributes.getValue("DESCRIPCION")));	
            	
            	serviceTypes.add(serviceType);
            }
        }
    }
}
