/*
 * Asks the server whether a newer application version exists and downloads it, using the same
 * request pattern of password plus placeholders. Both methods read the answer from reply property
 * 1 and the error text from property 2. Both turn an empty answer into an empty string, so callers
 * test for "" rather than null.
 */
package icg.telecomanda.bussiness.webservice;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.Parameter;
import icg.telecomanda.bussiness.webservice.interfaces.IVersionValidatorWebService;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class VersionValidatorWebService extends BaseWebservice implements IVersionValidatorWebService {
	
	@Override
	public String getNewVersionNumber() throws Exception {
		
		List<Parameter> parameters = new ArrayList<Parameter>();
		SoapObject soapResponse;
		String result;
		String newVersionNumber = "";

		parameters.add(new Parameter("Password", config.getJSONPassword()));
		parameters.add(new Parameter("Version", ""));
		parameters.add(new Parameter("MsgError", ""));

		soapResponse = callWebservice("getNewVersion", parameters, 30);

		if (responseOk(soapResponse)) {
			
			result = soapResponse.getProperty(1).toString();

			// "anyType{}" is ksoap2's text for an element with no content. It stays "", meaning no
			// new version is reported.
			if (!result.equalsIgnoreCase("anyType{}")) {

				newVersionNumber = result;
			}
		} else
			throw new EICGException(soapResponse.getProperty(2).toString());

		return newVersionNumber;
	}

	@Override
	public String downloadNewVersion() throws Exception {
		
		List<Parameter> parameters = new ArrayList<Parameter>();
	
		SoapObject soapResponse;
		String result;
		String base64 = "";
	
		parameters.add(new Parameter("Password", config.getJSONPassword()));
		parameters.add(new Parameter("FileBase64", ""));
		parameters.add(new Parameter("MsgError", ""));
	
		// 300 is passed here instead of the 30 used by the other calls in these classes.
		soapResponse = callWebservice("downloadNewVersion", parameters, 300);
	
		if (responseOk(soapResponse)) {
			
			result = soapResponse.getProperty(1).toString();
	
			if (!result.equalsIgnoreCase("anyType{}"))
				base64 = result;
	
		} else
			throw new EICGException(soapResponse.getProperty(2).toString());
	
		return base64;
	}
}
