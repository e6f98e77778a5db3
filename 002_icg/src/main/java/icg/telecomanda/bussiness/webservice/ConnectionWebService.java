/*
 * Sends three commands to the server's SOAP service: Connect, Disconnect and UnlockTerminalTables.
 * Each sends the configured password and an empty MsgError parameter and waits up to 30 seconds.
 * Each applies the same check: a nonzero status in the first response property throws
 * EICGException carrying the second property's text.
 */
package icg.telecomanda.bussiness.webservice;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.Parameter;
import icg.telecomanda.bussiness.webservice.interfaces.IConnectionWebService;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class ConnectionWebService extends BaseWebservice implements IConnectionWebService {

    @Override
	public boolean testWebService() throws Exception {
		List<Parameter> params = new ArrayList<Parameter>();
		params.add(new Parameter("Password", config.getJSONPassword()));
		// MsgError goes out empty. It is only a slot in the request; the reply's error text is
		// read back from property 1.
		params.add(new Parameter("MsgError", ""));

		SoapObject result = this.callWebservice("Connect", params, 30);

		// responseOk parses property 0 as an integer, so only a status of 0 passes.
		if (!responseOk(result))
			throw new EICGException(result.getProperty(1).toString());

		return true;
	}

    @Override
	public boolean disconnectWebService() throws Exception {
		List<Parameter> params = new ArrayList<Parameter>();
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("MsgError", ""));

		SoapObject result = this.callWebservice("Disconnect", params, 30);
		
		if (!responseOk(result))
			throw new EICGException(result.getProperty(1).toString());

		return true;
	}
	
	@Override
	public void unlockTerminalTables() throws Exception {
		List<Parameter> params = new ArrayList<Parameter>();
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("MsgError", ""));
			
		SoapObject result = this.callWebservice("UnlockTerminalTables", params, 30);
		
		if (!responseOk(result))
			throw new EICGException(result.getProperty(1).toString());

	}
    

}
