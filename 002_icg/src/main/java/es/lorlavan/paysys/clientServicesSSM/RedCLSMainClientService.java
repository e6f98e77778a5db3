/*
 * Sends requests to the SSM server over HTTPS and turns each reply, or each transport exception,
 * into a numeric code plus description for the caller. sendSSMPetition maps an operation constant
 * to a path and name, posts the XML built by the request object (multipart for the log upload),
 * and fills the caller's response object, adding the session cookie on login. sendIDSession and
 * sendACK call the transparent-login URL and unwrap a JSON envelope whose "mensaje" field holds a
 * second JSON document. Every method first stores its context in the static field of
 * RedCLSMerchantConfigurationManager.
 */
package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;

import com.google.gson.Gson;

import es.lorlavan.paysys.Exceptions.RedCLSNoConnectionException;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Exceptions.RedCLSServerInaccesibleException;
import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSHttpPetition;
import es.lorlavan.paysys.Utils.RedCLSJSONParser;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransPetAckData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.SessionResponse;
import es.lorlavan.paysys.logger.Logger;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FACADE de la clase encargada de comunicar las operaciones con los servicios
 * web del servidor SSM.
 */
public class RedCLSMainClientService {

	/**
	 * Both switches in sendSSMPetition use these values. An unlisted value leaves path, name and
	 * response null, so the call ends with code 1010.
	 */
	static final int INIT_LIBRARY = 0;
	static final int REGISTER_LIBRARY = 1;
	static final int LOGIN = 2;
	static final int CHANGE_PASS = 3;
	static final int SEND_LOG = 4;

	/**
	 * Operacion que envía al servidor SSM la petición de la operación indicada
	 * (init, registro, login, cambio de contraseña o envío de log).
	 *
	 * @param loginData datos de "petición" para el servicio.
	 * @param serverResponse Objeto que recogerá la respuesta.
	 * @param operation operación a ejecutar.
	 */
	static void sendSSMPetition(RedCLSGenericLibraryData loginData, RedCLSGenericLibraryResponse serverResponse, int operation) {
		// Overwrites a static field shared across the library, so the last caller's context wins.
		RedCLSMerchantConfigurationManager.context = loginData.getContext();
		HttpResponse response = null;
		String operationParameter=null, operationName=null;
		boolean petitionError = false;
		
		LTPreferences prefs = LTPreferences.getInstance(loginData.getContext());
		
		switch (operation) {
			case INIT_LIBRARY:
				operationParameter = "/init";
				operationName = "init";
				break;
			case REGISTER_LIBRARY:
				operationParameter = "/registro";
				operationName = "registro";
				break;
			case LOGIN:
				// Se reinicia el estado del login transparente
				prefs.saveLTState(LoginTransState.NO_DISPONIBLE.ordinal());
				operationParameter = "/login";
				operationName = "login";
				break;
			case CHANGE_PASS:

				operationParameter = "/cambiopwd";
				operationName = "cambiopwd";
				break;
			case SEND_LOG:
				operationParameter = "/logTer";
				operationName = "logTer";
				break;
		}
		// Codigo de envio de la peticion al servidor, y recepcion de la respuesta.
		
		try {
			// The four XML operations use a plain HTTPS post, while SEND_LOG uses a multipart
			// post. The path and name come from the first switch.
			switch (operation) {
			case INIT_LIBRARY:
			case REGISTER_LIBRARY:
			case LOGIN:
			case CHANGE_PASS:
				response = RedCLSHttpPetition.sendHttps(
						loginData.getContext(),
						RedCLSClientServicesSSMUtils.dameURLSSM(),
						operationParameter, operationName, loginData.generateXML(), null);

				break;
			case SEND_LOG:
				// Se toma el contexto de aplicación.
				Context context = loginData.getContext();
				// Segun operación se envia url, parametro y nombre
				
				response = RedCLSHttpPetition.sendHttpsMultiPart(context, RedCLSClientServicesSSMUtils.dameURLSSM(), operationParameter,
						operationName, loginData.generateXML(),null);
				break;
			}

		} catch (RedCLSServerInaccesibleException e) {
			// petitionError stays false here, so the null-response branch below writes this same
			// 1010 code and text again.
			serverResponse.setCode(1010);
			serverResponse.setDesc("ERROR: Inaccesible server");
			
		} catch (RedCLSNoConnectionException e) {
			serverResponse.setCode(1004);
			serverResponse.setDesc("ERROR: No Connection");
			// Setting the flag stops the null-response branch below from replacing 1004 with 1010.
			petitionError = true;

		} catch (RedCLSProcesoErroneoException e) {
			serverResponse.setCode(1008);
			serverResponse.setDesc("ERROR: " + e.getMsgReturn());
			petitionError = true;
		}

		// A NullPointerException anywhere while reading headers or parsing the body ends in code
		// 1008 below.
		try {
			if (response != null) {
				String jsession = null;
				// Only the first Set-Cookie header is kept. The loop stops there, so headers after
				// it are neither logged nor examined.
				for (Header header : response.getAllHeaders()) {
					
					if ("Set-Cookie".equals(header.getName())){
						jsession = header.getValue();
						// El valor de la cookie de sesion no se escribe en el log
						Log.d(header.getName(), "<oculto>");
						break;
					}
					
					Log.d(header.getName(), header.getValue());
				}
				
				   
				ResponseData httpResponse = new ResponseData();
				// Fills httpResponse with the HTTP status and returns the body as JSON. A null
				// result makes toString throw, which is caught below.
				JSONObject responseJSON = RedCLSJSONParser.proccessComonResponse(response, httpResponse);
				Log.d("respuesta paysys", "" + responseJSON.toString());
				Logger.writeToFile("respuesta paysys: " + responseJSON.toString());

				if (httpResponse.getRespuestaHttp() == 200) {
					// The session cookie goes only into a RedCLSLoginSsmResponse on LOGIN. It is
					// null if the reply had no Set-Cookie header.
					serverResponse.getDataFromJson(responseJSON);
					// Si la operacion es 'LOGIN', se recoge tambien el idsesion
					if ((operation == LOGIN)
							&& (serverResponse instanceof RedCLSLoginSsmResponse)) {
						((RedCLSLoginSsmResponse) serverResponse).setJsession(jsession);
					}
				} else {
					// Any status other than 200 becomes code 41 with the status appended, e.g. 500
					// gives "ERROR: HTTP Error CODE:500".
					serverResponse.setCode(41);
					serverResponse.setDesc("ERROR: HTTP Error CODE:" + httpResponse.getRespuestaHttp());
				}
			} else if (!petitionError) {
				// Reached with no response and no flagged error: after the server-inaccessible
				// catch, or for an unknown operation.
				serverResponse.setCode(1010);
				serverResponse.setDesc("ERROR: Inaccesible server");
			}

		} catch (NullPointerException e) {
			// Se captura una excepción si no se puede procesar la respuesta del servidor.
			Log.d("NullPointerException","imposible recuperar cabecera de sesion");
			serverResponse.setCode(1008);
			serverResponse.setDesc("Se ha producido un error al acceder a la aplicación. Intentelo de nuevo mas tarde ");


		}
	}

	/**
	 * Operacion que ejecuta el servicio de envio de petición de ID de sesion, Para la solicitud del ack
	 * @return SessionResponse
	 */
	static SessionResponse sendIDSession(Context context) {
		RedCLSMerchantConfigurationManager.context = context;
		HttpResponse response = null;
		String url, parameterString, operationName;
		// Starts empty rather than null, so early error results carry "" as their cookie.
		String cookie = "";

		// Parametros de la operación...
		url = RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans();
		parameterString = "/iniciarSesion";
		operationName = "";


		try {
			// The session request sends an empty body and an empty operation name.
			response = RedCLSHttpPetition.sendHttps(context, url, parameterString, operationName, "", null);
			for (Header header: response.getAllHeaders()){
				if (header.getName().equals("Set-Cookie")){
					cookie = header.getValue();
					break;
				}
			}
		} catch (RedCLSServerInaccesibleException e) {
			return new SessionResponse(1010, null, cookie);
		} catch (RedCLSNoConnectionException e) {
			return new SessionResponse(1004, null, cookie);
		}

		ResponseData responseData = new ResponseData();
		JSONObject responseTablet = RedCLSJSONParser.proccessComonResponse(response, responseData);
		Log.d("respuesta sesion", responseTablet.toString());
		if (responseData.getRespuestaHttp() == 200){
			Gson gson = new Gson();
			// The body is an envelope. Its "mensaje" field is itself a JSON string that is parsed
			// again below.
			PetitionData jsonResp = gson.fromJson(responseTablet.toString(), PetitionData.class);
			String sessionJSON = jsonResp.getMensaje();
			try {
				JSONObject sessionResp = new JSONObject(sessionJSON);
				// When the inner message has "idSesion", it is deserialized directly and the
				// cookie captured above is attached.
				if (sessionResp.has("idSesion")){
					SessionResponse sessionResponse = gson.fromJson(jsonResp.getMensaje(), SessionResponse.class);
					sessionResponse.setHeaderSession(cookie);
					return sessionResponse;
				}
				// This scan finds the same first Set-Cookie header as the loop above. With none,
				// the server's inner code is returned with no session id.
				String sessionCookie = null;
				for (Header header: response.getAllHeaders()){
					if (header.getName().equals("Set-Cookie")){
						sessionCookie = header.getValue();
						break;
					}
				}
				if (sessionCookie == null) {
					es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData respuestaSinCookie = gson.fromJson(jsonResp.getMensaje(),
							es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData.class);
					return new SessionResponse(respuestaSinCookie.getCode(), null, cookie);
				}


				// Example: "JSESSIONID=000abc:x; Path=/" splits into three pieces. The second,
				// "000abc:x; Path", loses its leading zeros and is cut at the first ':', giving
				// "abc". The header needs an '=' and the piece needs a ':', otherwise an index
				// exception propagates out of this method.
				String[] arrayStrings = sessionCookie.split("=");

				String headerSesion = arrayStrings[1];

				// The lookahead keeps one zero when the piece is all zeros, so "000" becomes "0"
				// rather than "".
				headerSesion = headerSesion.replaceFirst("^0+(?!$)", "");

				String jsession = headerSesion.substring(0, headerSesion.indexOf(":"));


				es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData respuesta = gson.fromJson(jsonResp.getMensaje(),
						es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData.class);

				// Returns the server's inner code, the parsed session id and the full cookie
				// header.
				return new SessionResponse(respuesta.getCode(), jsession, sessionCookie);
			} catch (JSONException e){
				String sessionCookie = null;
				for (Header header: response.getAllHeaders()){
					if (header.getName().equals("Set-Cookie")){
						sessionCookie = header.getValue();
						break;
					}
				}
				if (sessionCookie == null) {
					return new SessionResponse(41, null, cookie);
				}


				String[] arrayStrings = sessionCookie.split("=");

				String headerSesion = arrayStrings[1];

				headerSesion = headerSesion.replaceFirst("^0+(?!$)", "");

				String jsession = headerSesion.substring(0, headerSesion.indexOf(":"));

				return new SessionResponse(41, jsession, sessionCookie);
			}

		} else {
			// Any non-200 status gives code 41 with no session id.
			return new SessionResponse(41, null, cookie);
		}



	}

	/**
	 * Operacion que envía el ACK de claves del login transparente.
	 * @param context contexto de la aplicación.
	 * @param loginData datos de "petición" para el servicio.
	 * @return respuesta del servicio o el error producido.
	 */
	static es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData sendACK(Context context, RedCLSLoginTransPetAckData loginData) {
		RedCLSMerchantConfigurationManager.context = context;
		
		LTPreferences prefs = LTPreferences.getInstance(context);
		
		es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData data = new es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData();
		HttpResponse response = null;
		String url, parameterString, operationName;

		// Parametros de la operación...
		url = RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans();
		parameterString = "/ackClaves";
		operationName = "datoEntrada";
		
		// Codigo de envio de la peticion al servidor, y recepcion de la
		// respuesta.
		String ack = loginData.getPetition(prefs.getCipher());
		Log.d("peticion ack", ""+ack);
		Logger.writeToFile("Petición ACK");
		try {
			// A RedCLSProcesoErroneoException is not caught here, unlike in sendSSMPetition. Only
			// the two connection failures become codes 1010 and 1004.
			response = RedCLSHttpPetition.sendHttps(context, url, parameterString, operationName, ack , null);
		} catch (RedCLSServerInaccesibleException e) {
			Logger.writeToFile("Respuesta ACK errónea: 1010");
			data.setCode(1010);
			data.setDesc("ERROR: Inaccesible server");
			return data;
		} catch (RedCLSNoConnectionException e) {
			Logger.writeToFile("Respuesta ACK errónea: 1004");
			data.setCode(1004);
			data.setDesc("ERROR: No Connection");
			return data;
		}

		ResponseData responseData = new ResponseData();
		JSONObject responseTablet = RedCLSJSONParser.proccessComonResponse(response, responseData);
		Log.d("response ack", responseTablet.toString());
		if (responseData.getRespuestaHttp() == 200){
			Gson gson = new Gson();
			PetitionData jsonResp = gson.fromJson(responseTablet.toString(), PetitionData.class);


			// On 200 the inner message is parsed and returned unchanged, so its code is whatever
			// the server set, not a code from this method.
			es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData respuesta = gson.fromJson(jsonResp.getMensaje(),
					es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData.class);
			Logger.writeToFile("Respuesta ACK correcta");
			return respuesta;
		} else {
			// Non-200 replies produce code 41 with the status in the description, just as in
			// sendSSMPetition.
			data.setCode(41);
			data.setDesc("ERROR: HTTP Error CODE:" + responseData.getRespuestaHttp());
			return data;
		}



	}

}
