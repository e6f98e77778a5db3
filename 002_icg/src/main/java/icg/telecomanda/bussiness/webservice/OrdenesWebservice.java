/*
 * Asks a SOAP service whether the order with the given number is to be held back, and returns that
 * flag as a boolean.
 */
package icg.telecomanda.bussiness.webservice;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.Parameter;
import icg.telecomanda.bussiness.webservice.interfaces.IOrdenesWebService;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class OrdenesWebservice extends BaseWebservice implements IOrdenesWebService {
	
	@Override
	public boolean getOrdenRetener(int orden) throws Exception {
		List<Parameter> parameters = new ArrayList<Parameter>();
		
		parameters.add(new Parameter("Password", config.getJSONPassword()));
		parameters.add(new Parameter("Orden", orden));
		parameters.add(new Parameter("Retener",""));
		parameters.add(new Parameter("MsgError", ""));
		
		SoapObject response = callWebservice("GetOrdenRetener", parameters, 30);
		
		if (!responseOk(response))
			throw new EICGException(response.getProperty(2).toString());
		else{
			return response.getProperty(1).toString().equalsIgnoreCase("true");
		}	
	}
}
