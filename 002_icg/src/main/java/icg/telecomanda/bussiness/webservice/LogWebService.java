/*
 * Uploads log content under a file name to a SOAP service and asks the service to delete a log
 * file by name. Both methods send the password from config and read the error text from response
 * position 1. A failed response is thrown as an EICGException carrying that text.
 */
package icg.telecomanda.bussiness.webservice;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.Parameter;
import icg.telecomanda.bussiness.webservice.interfaces.ILogWebService;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class LogWebService extends BaseWebservice implements ILogWebService {

	@Override
	public boolean guardarLog(String fileName, String contenido) throws Exception {
		List<Parameter> parameters = new ArrayList<Parameter>();

		parameters.add(new Parameter("Password", config.getJSONPassword()));
		parameters.add(new Parameter("FicheroLog", contenido));
		parameters.add(new Parameter("FileName", fileName));
		parameters.add(new Parameter("MsgError", ""));

		SoapObject response = callWebservice("GuardarArchivosLog", parameters, 30);
		
		// Devolvemos error si se produce algun error en el servicio o si se produce algun error devuelto desde el servidor (ErrorEnvio)
		String errorEnvio = response.getPropertyAsString(1).toString();
		if (!responseOk(response))
			throw new EICGException(errorEnvio);				
		else
			return (errorEnvio.trim().length() > 0)?false:true;
	}	
	
	@Override
	public void borrarLog(String fileName) throws Exception {
		List<Parameter> parameters = new ArrayList<Parameter>();

		parameters.add(new Parameter("Password", config.getJSONPassword()));
		parameters.add(new Parameter("FileName", fileName));
		parameters.add(new Parameter("MsgError", ""));

		SoapObject response = callWebservice("BorrarArchivosLog", parameters, 30);
		//Devolvemos error si se produce algun error en el servicio o si se produce algun error devuelto desde el servidor (ErrorEnvio)

		String errorEnvio = response.getPropertyAsString(1).toString();
		if (!responseOk(response))
			throw new EICGException(errorEnvio);				
	}			
}
