/*
 * Calls the remote AbrirCajon operation for the given seller code, sending the configured
 * password, the code and an empty error placeholder. Nothing is returned on success. On failure,
 * the text of reply property 1 is thrown as an EICGException.
 */
package icg.telecomanda.bussiness.webservice;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.Parameter;
import icg.telecomanda.bussiness.webservice.interfaces.IUtilsWebService;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class UtilsWebService extends BaseWebservice implements IUtilsWebService {

	@Override
	public void abrirCajon(int codVendedor) throws Exception {
		
		List<Parameter> parameters = new ArrayList<Parameter>();
		
		parameters.add(new Parameter("Password", config.getJSONPassword()));

		parameters.add(new Parameter("CodVendedor", codVendedor));
		parameters.add(new Parameter("MsgError", ""));

		SoapObject soapResponse = callWebservice("AbrirCajon", parameters, 30);

		if (!responseOk(soapResponse)) {
			throw new EICGException(soapResponse.getPropertyAsString(1).toString());
		}
	}
}
