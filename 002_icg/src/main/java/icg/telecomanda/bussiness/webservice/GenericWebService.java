/*
 * Sends a caller-built XML string to the "genericoperacion" SOAP operation and returns the XML
 * property of the reply. It returns "" when responseOk rejects the reply, and the exception's
 * message, which may be null, when the call throws.
 */
package icg.telecomanda.bussiness.webservice;

import icg.telecomanda.bussiness.entities.Parameter;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class GenericWebService extends BaseWebservice implements IGenericWebService {

	@Override
	public String genericOperacion(String xml) {
		List<Parameter> parameters = new ArrayList<Parameter>();
	    parameters.add(new Parameter("Password", config.getJSONPassword())); 
	    parameters.add(new Parameter("XML", xml));
	    String xmlResponse = "";
	    parameters.add(new Parameter("MsgError", ""));
	    
	    try {
	    	SoapObject response = callWebservice("genericoperacion", parameters, 40);
	    	
	    	if (responseOk(response))
	    		xmlResponse = response.getPropertyAsString("XML");
	    	else
	    		xmlResponse = "";
	    	
	    } catch (Exception e) {
			// Error text is returned in the same slot as the XML, so callers cannot tell them
			// apart by type.
			xmlResponse =  e.getMessage();
		}
	    return xmlResponse;
			
	}

}
