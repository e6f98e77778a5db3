/*
 * Sends the library's client requests over HTTPS and turns the JSON replies into response objects,
 * and it also stores the transparent-login state that later calls read. The classic operations
 * (init, register, login, password change, log upload) go through sendSSMPetition to one base URL.
 * The transparent-login steps each post a "datoEntrada" parameter to a second base URL and unwrap
 * a PetitionData envelope whose mensaje holds the real reply. Shared state lives in the static
 * RedCLSMerchantConfigurationManager.context, the "LoginTrans" SharedPreferences (ESTADO holds a
 * LoginTransState ordinal) and one static WhiteBoxManager. downloadSO writes the encrypted native
 * library to kk.tmp, then descifrarSO decrypts it into libWhitebox.so with the OTP that updateOTP
 * stores, checks its SHA-256 and sends a signed ACK.
 */
package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;

import es.lorlavan.movilidad.hcems.cca.utils.HexUtils;
import es.lorlavan.movilidad.whitebox.NativeOutput;
import es.lorlavan.movilidad.whitebox.WBMListener;
import es.lorlavan.movilidad.whitebox.WhiteBoxManager;
import es.lorlavan.paysys.Exceptions.RedCLSNoConnectionException;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Exceptions.RedCLSServerInaccesibleException;
import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSHttpPetition;
import es.lorlavan.paysys.Utils.RedCLSJSONParser;
import es.lorlavan.paysys.Utils.TpvLibUtils;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransAutologinResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransDeviceActivationData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransDeviceActivationResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransDownloadSOData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransHandshakeData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransHandshakeResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginEncriptedResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransPetAckData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransPetNuevoTerminal;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransSolicitudAccesoData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransSolicitudAccesoResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.SessionResponse;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.KeyAgreement;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own ListenerLoginTrans through the lazily built instance. Failures from getSHA,
 * sendLogin, updateOTP and the ACK step end in onFail, which records an error JSON in the shared
 * preferences.
 */
public class RedCLSMainClientService implements ListenerLoginTrans{

	/**
	 * Operation codes for sendSSMPetition. Both of its switches branch on them, the first to pick
	 * the path and the second to pick the transport.
	 */
	final static int INIT_LIBRARY = 0;
	final static int REGISTER_LIBRARY = 1;
	final static int LOGIN = 2;
	final static int CHANGE_PASS = 3;
	final static int SEND_LOG=4;
	/**
	 * Created on demand by getWbm and by the transparent-login methods, always with the shared
	 * static context. It is then reused for decryption and ACK signing.
	 */
	private static WhiteBoxManager wbm;
	
	/**
	 * Outcome of the latest decrypt or login check; null means no failure. The decrypt callback
	 * sets it and descifrarSO reads it after the wait, then resets it to null.
	 */
	private static RedCLSProcesoErroneoException exception; 
	/**
	 * Only its object monitor is used, through synchronized, wait and notify, to hand the decrypt
	 * result from the native callback thread to the caller.
	 */
	private static final ReentrantLock lock=new ReentrantLock();
	/**
	 * Guard for the wait loop in descifrarSO. It is set to false before each async decrypt and to
	 * true at the end of every callback.
	 */
	private static boolean decryptDone;

	/**
	 * Listener instance passed to ACK signing and sending, and used to report failures from static
	 * code.
	 */
	private static RedCLSMainClientService instance;

	/**
	 * Envía una peticion linea de la libraria al SSM
	 *
	 * @param data
	 *            Peticion enviada
	 * @param response
	 *            Respuesta a procesar
	 * @param operation
	 *            Tipo de operacion
	 * @return Respuesta procesada
	 */
	static RedCLSGenericLibraryResponse sendSSMPetition(RedCLSGenericLibraryData data, RedCLSGenericLibraryResponse response, int operation) {
		// Sets the shared static context that getWbm, descifrarSO and onFail read later.
		RedCLSMerchantConfigurationManager.context = data.getContext();

		// A missing location class only logs a warning, so the request still goes out without a
		// location.
		try{
			TpvLibUtils.setOperationLocation(data.getContext());
		}catch(java.lang.NoClassDefFoundError e){
			Log.w("LocationRequest", "Cannot get current location");
		}

		HttpResponse httpResponse = null;
		String method = null;
		String URL = null;
		String headerCookie = null;

		// Uses the same preference file as every transparent-login method, so a password login can
		// change that flow's state.
		SharedPreferences pref = data.getContext().getSharedPreferences("LoginTrans",
				Context.MODE_PRIVATE);
		Editor prefEditor = pref.edit();

		// Maps the operation to the URL path and the form field name the petition is sent under.
		// For example, CHANGE_PASS gives "/cambiopwd" and "cambiopwd".
		switch (operation) {
			case INIT_LIBRARY:
				URL = "/init";
				method = "init";
				break;
			case REGISTER_LIBRARY:
				URL = "/registro";
				method = "registro";
				break;
			case LOGIN:
				URL = "/login";
				method = "login";
				//El login mediante clave reinicia el estado del login transparente.
				prefEditor.putBoolean("PeticionFromLoginTrans", false);
				prefEditor.putInt("ESTADO", LoginTransState.NO_DISPONIBLE.ordinal());
				// The transparent-login state is committed before the request is sent, so it stays
				// reset even if the login then fails.
				prefEditor.commit();

				break;
			case CHANGE_PASS:
				URL = "/cambiopwd";
				method = "cambiopwd";
				break;
			case SEND_LOG:
				URL="/logTer";
				method="logTer";
				break;

		}

		// SEND_LOG needs a multipart upload and reads the file name through a cast. For that
		// operation, data must be a RedCLSLoggerSendFilesData.
		switch (operation) {
			case INIT_LIBRARY:
			case REGISTER_LIBRARY:
			case LOGIN:
			case CHANGE_PASS:
                try {

                    // Sends the XML built by the data object. Network failures return at once with
                    // a code, and the response object is otherwise left as it was.
                    httpResponse = RedCLSHttpPetition.sendHttps(data.getContext(),
                            RedCLSClientServicesSSMUtils.dameURLSSM(), URL, method, data.generateXML(),null);
                } catch (RedCLSServerInaccesibleException e1) {

                    // 1010 means the server could not be reached and 1004 means there is no
                    // connection. The same pair is used by every sender in this class.
                    response.setCode(1010);
                    response.setDesc("ERROR: Inaccesible server");
                    return response;
                } catch (RedCLSNoConnectionException e1) {

                    response.setCode(1004);
                    response.setDesc("ERROR: No Connection");
                    return response;
                }

                break;
			case SEND_LOG:
                try {
					// The multipart call can also fail during processing. That failure becomes
					// code 1008, carrying the exception's own message.
					httpResponse = RedCLSHttpPetition.sendHttpsMultiPart(data.getContext(),
                            RedCLSClientServicesSSMUtils.dameURLSSM(), URL, method, data.generateXML(), null, ((RedCLSLoggerSendFilesData)data).getFileName());
                } catch (RedCLSServerInaccesibleException e1) {

                    response.setCode(1010);
                    response.setDesc("ERROR: Inaccesible server");
                    return response;
                } catch (RedCLSNoConnectionException e1) {

                    response.setCode(1004);
                    response.setDesc("ERROR: No Connection");
                    return response;
                }catch (RedCLSProcesoErroneoException e) {

                    // Only the multipart path reports code 1008.
                    response.setCode(1008);
                    response.setDesc("ERROR: " + e.getMsgReturn());
                    return response;
                }
				break;
		}

		assert httpResponse != null;
		// Keeps the value of the first Set-Cookie header only. It is attached to the response just
		// for a login.
		for (Header header : httpResponse.getAllHeaders()) {
			if(header.getName().equals("Set-Cookie")) {
				headerCookie = header.getValue();
				break;
			}
		}

		ResponseData rd = new ResponseData();
		// proccessComonResponse records the HTTP status in rd and returns the parsed JSON body.
		JSONObject responseJson = RedCLSJSONParser.proccessComonResponse(
				httpResponse, rd);

		// Only a 200 reply is parsed into the response. Any other status becomes code 41 with the
		// status in the description, so a 503 gives "ERROR: HTTP Error CODE:503".
		if (rd.getRespuestaHttp() == HttpURLConnection.HTTP_OK) {
			response.getDataFromJson(responseJson);
			// The cookie becomes the session only for a LOGIN whose response object is a
			// RedCLSLoginSsmResponse. For other response types it is dropped.
			if(operation == LOGIN && response instanceof RedCLSLoginSsmResponse) {
				((RedCLSLoginSsmResponse) response).setJsession(headerCookie);
			}

		} else {
			response.setCode(41);
			response.setDesc("ERROR: HTTP Error CODE:"
					+ rd.getRespuestaHttp());
		}

		return response;
	}

	/**
	 * Añade un nuevo terminal al merchant
	 */
	static es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData addTerminal(Context context,
									RedCLSLoginTransPetNuevoTerminal datosAnadirTerminal) {
		// Posts the terminal petition to "/nuevoTerminal". The reply is unwrapped in two steps,
		// like the other transparent-login calls.
		RedCLSMerchantConfigurationManager.context = context;
		es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData response = new es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData();
        HttpResponse httpResponse = null;
		
		String peticion = datosAnadirTerminal.getPetition();

		try {
			httpResponse = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(),
					"/nuevoTerminal", "datoEntrada", peticion,null);

		} catch (RedCLSServerInaccesibleException e1) {

			response.setCode(1010);
			response.setDesc("ERROR: Inaccesible server");
			return response;
		} catch (RedCLSNoConnectionException e1) {

			response.setCode(1004);
			response.setDesc("ERROR: No Connection");
			return response;
		}

		ResponseData rd = new ResponseData();
		JSONObject responseJson = RedCLSJSONParser.proccessComonResponse(
				httpResponse, rd);

		if (rd.getRespuestaHttp() == HttpURLConnection.HTTP_OK) {
			Gson gson = new Gson();
			// The outer JSON is a PetitionData whose mensaje is itself JSON. Parsing mensaje
			// replaces the local response entirely, so the server sets its code and description.
			PetitionData peticionToParse = gson.fromJson(responseJson.toString(), PetitionData.class);
			response = gson.fromJson(peticionToParse.getMensaje(),es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData.class);

		} else {
			response.setCode(41);
			response.setDesc("ERROR: HTTP Error CODE:"
					+ rd.getRespuestaHttp());
		}

		return response;
	}

	private static void setSOVerified(boolean b) {
		

		
	}

	/**
	 * Sends an autologin. When the server issues fresh activation data, it resets the stored
	 * transparent-login state to match and then applies the activation code. Every outcome comes
	 * back as a RedCLSLoginTransLoginResponse.
	 */
	public static RedCLSLoginTransLoginResponse sendAutoLogin(Context context, RedCLSLoginTransAutoLoginData autologinData){
		RedCLSMerchantConfigurationManager.context = context;
		HttpResponse httpResponse = null;
		String peticion = autologinData.getPetition();
		RedCLSLoginTransLoginResponse crapResult;
		Log.d("peticion auto Login", peticion);
		RedCLSLoginTransAutologinResponse response=new RedCLSLoginTransAutologinResponse();
		
		try {

			httpResponse = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(),
					"/autoLogin", "datoEntrada", peticion,null);

		} catch (RedCLSServerInaccesibleException e1) {

			response.setCode(1010);
			response.setDesc("ERROR: Inaccesible server");
			android.util.Log.e("Error","servidor innaccesible");
			RedCLSProcesoErroneoException rpe = new RedCLSProcesoErroneoException("Se ha producido un error en la comunicación con el webservice", 1010);
			// Network failures are returned as a login response built from an exception with code
			// 1010 or 1004. The autologin response object that was filled in is not returned.
			return new RedCLSLoginTransLoginResponse(context, rpe);
		} catch (RedCLSNoConnectionException e1) {

			response.setCode(1004);
			response.setDesc("ERROR: No Connection");
			android.util.Log.e("Error","no conncection");
			RedCLSProcesoErroneoException rpe = new RedCLSProcesoErroneoException("No se detecta conexión a internet", 1004);
			return new RedCLSLoginTransLoginResponse(context, rpe);

		}

		ResponseData rd = new ResponseData();
		JSONObject jsonObject = RedCLSJSONParser.proccessComonResponse(httpResponse, rd);
		Log.d("respuesta autologin", "" + jsonObject.toString());
		
		if(rd.getRespuestaHttp()==HttpURLConnection.HTTP_OK){
			
			Gson gson = new Gson();
			PetitionData peticionToParse = gson.fromJson(jsonObject.toString(), PetitionData.class);
			RedCLSLoginTransAutologinResponse peticionResponse = gson.fromJson(peticionToParse.getMensaje(),RedCLSLoginTransAutologinResponse.class);
			// Code 0 means the reply carries new activation data. Any other code is turned into an
			// error response built from the server's own code and description.
			if(peticionResponse.getCode()==0){
				//codigo de activacion nuevo, se pasa a la configuracion del comercio
				String  addMSGchain = autologinData.getMSG(context, peticionResponse.getDatosActivacion().getCodAct());
				
				// The old encrypted and decrypted library files are deleted, so the new activation
				// has to download and decrypt the library again.
				File libraryData= context.getFilesDir();
				File soFile = new File(libraryData.getPath()+"/libWhitebox.so");
				File tmpFile= new File(libraryData,"kk.tmp");
				if(tmpFile.exists()){
					tmpFile.delete();
				}
				if(soFile.exists()){
					soFile.delete();
				}
				SharedPreferences prefs = context.getSharedPreferences(
						"LoginTrans", Context.MODE_PRIVATE);
				Editor prefEditor = prefs.edit();
				
				// The session header is read before clear() wipes every LoginTrans key, so it can
				// still be put on the result.
				String sessionHeader = prefs.getString("SessionHeaderResponse", "");
				prefEditor.clear();
				//tras un auto login el estado pasa a SOLICITUD_ENVIADA
				prefEditor.putInt("ESTADO", LoginTransState.SOLICITUD_ENVIADA.ordinal());
				//Proceso de solicitud de acceso, preparando
				RedCLSLoginTransSolicitudAccesoData solicitudAcceso=new RedCLSLoginTransSolicitudAccesoData(context);
				// Rebuilds the access-request data and its response from the activation data and
				// stores both in preferences. The flow then continues as if an access request had
				// been sent.
				solicitudAcceso.setFuc(peticionResponse.getDatosActivacion().getFuc());
				// The terminal arrives as a string. A value that is not numeric makes parseInt
				// throw NumberFormatException.
				solicitudAcceso.setTerminal(Integer.parseInt(peticionResponse.getDatosActivacion().getTerminal()));
				solicitudAcceso.setTipo(peticionResponse.getDatosActivacion().getTipo());
				prefEditor.putString( "RedCLSLoginTransSolicitudAccesoData",gson.toJson(solicitudAcceso));
						
				RedCLSLoginTransSolicitudAccesoResponse solicitudAccesoResponse=new RedCLSLoginTransSolicitudAccesoResponse();
				solicitudAccesoResponse.setCodSolicitud(peticionResponse.getDatosActivacion().getIdSolicitud()+"");
				prefEditor.putString( "RedCLSLoginTransSolicitudAccesoResponse",gson.toJson(solicitudAccesoResponse));
						
				// Preferences are committed before setActivationCode runs, so that code sees the
				// new state.
				prefEditor.commit();
				// The combined activation string from getMSG is applied, and its result is
				// returned with the saved session header.
				crapResult = RedCLSMerchantConfigurationManager.setActivationCode(addMSGchain, context);
				crapResult.setJsession(sessionHeader);
				
				return crapResult;
			}
			//en caso contrario devolvemos la respuesta con el codigo
			RedCLSProcesoErroneoException rpe = new RedCLSProcesoErroneoException(peticionResponse.getDesc(), peticionResponse.getCode());
			return new RedCLSLoginTransLoginResponse(context, rpe);
				
		}
		else {
			response.setCode(41);
			response.setDesc("ERROR: HTTP Error CODE:"+ rd.getRespuestaHttp());
			// A non-200 status gives code 41.
			crapResult = new RedCLSLoginTransLoginResponse(context, new RedCLSProcesoErroneoException("ERROR: HTTP Error CODE:"+ rd.getRespuestaHttp(), 41));
		}
			
		return crapResult;
		
	}

	/**
	 * Posts an access request to "/solicitudLogin". It records in ESTADO whether the request was
	 * accepted. Network failures return before the preferences are touched, so the state is left
	 * as it was.
	 */
	static RedCLSLoginTransSolicitudAccesoResponse sendAccessPetition(Context context, RedCLSLoginTransSolicitudAccesoData solicitudAccesoData,RedCLSLoginTransSolicitudAccesoResponse response) {
		RedCLSMerchantConfigurationManager.context = context;
		HttpResponse httpResponse = null;

		// Makes sure the shared WhiteBoxManager exists, using the context that was just set.
		if(wbm == null){
			wbm = new WhiteBoxManager(RedCLSMerchantConfigurationManager.context,
					0x94);
		}
		
		String peticion = solicitudAccesoData.getPetition();
		Log.d("Peticion solicitud acceso", peticion);
		
		try {

			httpResponse = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(),
					"/solicitudLogin", "datoEntrada", peticion,null);

		} catch (RedCLSServerInaccesibleException e1) {

			response.setCode(1010);
			response.setDesc("ERROR: Inaccesible server");
			return response;
		} catch (RedCLSNoConnectionException e1) {

			response.setCode(1004);
			response.setDesc("ERROR: No Connection");
			return response;
		}

		ResponseData rd = new ResponseData();
		JSONObject jsonObject = RedCLSJSONParser.proccessComonResponse(httpResponse, rd);
		
		SharedPreferences prefs = context.getSharedPreferences(
				"LoginTrans", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		
		if(rd.getRespuestaHttp()==HttpURLConnection.HTTP_OK){

			Log.d("respuesta solicitud acceso", "" + jsonObject.toString());
			
			// On any 200 reply, all LoginTrans keys are cleared and the decrypted library is
			// deleted, before the reply's code is even checked.
			prefEditor.clear();

			File libraryData= context.getFilesDir();
			File soFile = new File(libraryData.getPath()+"/libWhitebox.so");
			if(soFile.exists()){
				soFile.delete();
			}
			Gson gson = new Gson();
			PetitionData peticionToParse = gson.fromJson(jsonObject.toString(), PetitionData.class);
			response = gson.fromJson(peticionToParse.getMensaje(), RedCLSLoginTransSolicitudAccesoResponse.class);
			
			// Code 0 moves the state to SOLICITUD_ENVIADA, and any other code moves it to
			// NO_DISPONIBLE.
			if(response.getCode()==0){
				prefEditor.putInt("ESTADO", LoginTransState.SOLICITUD_ENVIADA.ordinal());	
			}else{
				prefEditor.putInt("ESTADO", LoginTransState.NO_DISPONIBLE.ordinal());
			}

			prefEditor.commit();
			

		} else {
			response.setCode(41);
			response.setDesc("ERROR: HTTP Error CODE:"
					+ rd.getRespuestaHttp());
			
			// A non-200 status also sets NO_DISPONIBLE. It does not clear the other keys.
			prefEditor.putInt("ESTADO", LoginTransState.NO_DISPONIBLE.ordinal());
			prefEditor.commit();
		}
		
		
		return response;
	}

	/**
	 * Posts the handshake to "/handshake". On success it saves the raw reply, which holds the
	 * server certificate that updateOTP later uses for key agreement.
	 */
	static RedCLSLoginTransHandshakeResponse sendHandSake(Context context,RedCLSLoginTransHandshakeData handshakeData,RedCLSLoginTransHandshakeResponse response){
		RedCLSMerchantConfigurationManager.context = context;
		HttpResponse httpResponse = null;
		
		if(wbm == null){
			wbm = new WhiteBoxManager(RedCLSMerchantConfigurationManager.context,
					0x94);
		}
		String peticion = handshakeData.getPetition();
		Log.d("Peticion handshake", peticion);
		
		try {

			httpResponse = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(),
					"/handshake", "datoEntrada", peticion,null);

		} catch (RedCLSServerInaccesibleException e1) {

			response.setCode(1010);
			response.setDesc("ERROR: Inaccesible server");
			return response;
		} catch (RedCLSNoConnectionException e1) {

			response.setCode(1004);
			response.setDesc("ERROR: No Connection");
			return response;
		}

		ResponseData rd = new ResponseData();
		JSONObject jsonObject = RedCLSJSONParser.proccessComonResponse(httpResponse, rd);
		
		
		if(rd.getRespuestaHttp()==HttpURLConnection.HTTP_OK){
			Log.d("respuesta handshake", "" + jsonObject.toString());
		
			Gson gson = new Gson();
			PetitionData peticionToParse = gson.fromJson(jsonObject.toString(), PetitionData.class);
			response = gson.fromJson(peticionToParse.getMensaje(), RedCLSLoginTransHandshakeResponse.class);
			SharedPreferences pref = context.getSharedPreferences("LoginTrans",Context.MODE_PRIVATE);
			Editor prefEditor = pref.edit();
			// Only a code-0 reply overwrites the stored handshake. A failed handshake keeps the
			// previous one.
			if(response.getCode()==0){
				prefEditor.putString("RedCLSLoginTransHandshakeResponse", peticionToParse.getMensaje());	

				prefEditor.commit();
			}


		} else {
			response.setCode(41);
			response.setDesc("ERROR: HTTP Error CODE:"
					+ rd.getRespuestaHttp());
		}
		
		
		return response;
	}

	/**
	 * Posts device activation data to "/activacion". It unwraps the envelope into the activation
	 * response and sets no preferences.
	 */
	static RedCLSLoginTransDeviceActivationResponse sendDeviceActivation(Context context, RedCLSLoginTransDeviceActivationData activationData, RedCLSLoginTransDeviceActivationResponse response){
		RedCLSMerchantConfigurationManager.context = context;
		HttpResponse httpResponse = null;

		String peticion = activationData.getPetition();
		Log.d("Peticion activacion", peticion);

		try {

			httpResponse = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(),
					"/activacion", "datoEntrada", peticion,null);

		} catch (RedCLSServerInaccesibleException e1) {

			response.setCode(1010);
			response.setDesc("ERROR: Inaccesible server");
			return response;
		} catch (RedCLSNoConnectionException e1) {

			response.setCode(1004);
			response.setDesc("ERROR: No Connection");
			return response;
		}

		ResponseData rd = new ResponseData();
		JSONObject jsonObject = RedCLSJSONParser.proccessComonResponse(httpResponse, rd);

		if(rd.getRespuestaHttp()==HttpURLConnection.HTTP_OK){
			Gson gson = new Gson();
			PetitionData peticionToParse = gson.fromJson(jsonObject.toString(), PetitionData.class);
			response = gson.fromJson(peticionToParse.getMensaje(), RedCLSLoginTransDeviceActivationResponse.class);
		} else {
			response.setCode(41);
			response.setDesc("ERROR: HTTP Error CODE:"
					+ rd.getRespuestaHttp());
		}

		return response;
	}

	/**
	 * Posts an encrypted login to "/login". The caller gets the still-encrypted mensaje together
	 * with the session header to sign. A reply containing "codeNew" is also parsed here to update
	 * ESTADO.
	 */
	static RedCLSLoginTransLoginEncriptedResponse sendLogin(Context context, RedCLSLoginTransLoginData loginTransLoginData, String sesionHeader){
		try{
			TpvLibUtils.setOperationLocation(context);
		}catch(java.lang.NoClassDefFoundError e){
			Log.w("LocationRequest", "Cannot get current location");
		}

		RedCLSMerchantConfigurationManager.context = context;
		HttpResponse httpResponse = null;
		// Starts empty. It is only filled in by the paths below, so a network failure returns just
		// a code and a description.
		RedCLSLoginTransLoginEncriptedResponse response = new RedCLSLoginTransLoginEncriptedResponse();
		String peticion = loginTransLoginData.getPetition();
		Log.d("peticion login",  peticion);

        try {

            httpResponse = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(),
                    "/login", "datoEntrada", peticion,null);

        } catch (RedCLSServerInaccesibleException e1) {

            response.setCode(1010);
            response.setDesc("ERROR: Inaccesible server");
            return response;
        } catch (RedCLSNoConnectionException e1) {

            response.setCode(1004);
            response.setDesc("ERROR: No Connection");
            return response;
        }
		
		ResponseData rd = new ResponseData();
		JSONObject jsonObject = RedCLSJSONParser.proccessComonResponse(httpResponse, rd);
		
		Log.d("JSON RESPONSE login", jsonObject.toString());
		if(rd.getRespuestaHttp()==HttpURLConnection.HTTP_OK){
			
			Gson gson = new Gson();
			PetitionData peticionToParse = gson.fromJson(jsonObject.toString(), PetitionData.class);
			// The passed-in session header is kept apart from the header stored in preferences,
			// which goes on the decoded response.
			response.setEncriptedMessage(peticionToParse.getMensaje());
			response.setSessionToSign(sesionHeader);
			
			SharedPreferences pref = context.getSharedPreferences("LoginTrans",Context.MODE_PRIVATE);
			Editor prefEditor = pref.edit();
			
			String sessionHeaderb = pref.getString("SessionHeaderResponse", "");
			// A plain text check. Only a message containing "codeNew" is parsed as JSON and
			// stored; other messages are left encrypted for the caller.
			if(peticionToParse.getMensaje().contains("codeNew")){
				try {
						JSONObject reponse = new JSONObject(peticionToParse.getMensaje());

						prefEditor.putString("RedCLSLoginTransLoginResponse", peticionToParse.getMensaje());									

						// Resets the "dc" counter whenever a "codeNew" reply is stored.
						prefEditor.putInt("dc", 0);
						RedCLSLoginTransLoginResponse decryptedResponse = new RedCLSLoginTransLoginResponse(reponse,context);
						decryptedResponse.setJsession(sessionHeaderb);
						Log.e("SEsionHeader", ""+sessionHeaderb);
						// A nonzero code is kept in the static exception and copied onto the
						// encrypted response. Only code 0 moves the state to CODIGO_ACTIVADO.
						if(decryptedResponse.getCode().intValue()!= 0){
							exception=RedCLSErrorCodes.getExceptionFromCode(decryptedResponse.getCode(), decryptedResponse.getDesc());
							response.setCode(decryptedResponse.getCode());
							response.setDesc(decryptedResponse.getDesc());
							
						}

						else{
							prefEditor.putInt("ESTADO", LoginTransState.CODIGO_ACTIVADO.ordinal());
						}
						prefEditor.commit();
						
				}catch (JSONException e) {
					// A message that is not valid JSON is reported through onFail, which
					// overwrites the stored login response with an error JSON.
					RedCLSMainClientService.getInstance().onFail(RedCLSErrorCodes.getExceptionFromCode(-1, "Error indeterminado"));
				}

			}


		// Every 200 reply marks the last login as coming from the transparent flow.
		// sendSSMPetition sets the same flag back to false for a password login.
		prefEditor.putBoolean("PeticionFromLoginTrans",true);
		prefEditor.commit();
			
		} else {
			response.setCode(41);
			response.setDesc("ERROR: HTTP Error CODE:"
					+ rd.getRespuestaHttp());
		}

		return response;
	}

	/**
	 * Posts the signed key acknowledgement to "/ackClaves" and unwraps the envelope into a generic
	 * code and description.
	 */
	static es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData sendACK(Context context, RedCLSLoginTransPetAckData ackdata){
		RedCLSMerchantConfigurationManager.context = context;
		es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData response = new es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData();
		HttpResponse httpResponse = null;
		String peticion = ackdata.getPetition();
		Log.d("peticion ack", ""+ peticion);
		
		try {

			httpResponse = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(),
					"/ackClaves", "datoEntrada", peticion,null);

		} catch (RedCLSServerInaccesibleException e1) {

			response.setCode(1010);
			response.setDesc("ERROR: Inaccesible server");
			return response;
		} catch (RedCLSNoConnectionException e1) {

			response.setCode(1004);
			response.setDesc("ERROR: No Connection");
			return response;

		}

		ResponseData rd = new ResponseData();
		JSONObject jsonObject = RedCLSJSONParser.proccessComonResponse(httpResponse, rd);
		Log.d("response ack", jsonObject.toString());
		if(rd.getRespuestaHttp()==HttpURLConnection.HTTP_OK){

			Gson gson = new Gson();
			PetitionData peticionToParse = gson.fromJson(jsonObject.toString(), PetitionData.class);
			response = gson.fromJson(peticionToParse.getMensaje(),es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData.class);

		} else {
			response.setCode(41);
			response.setDesc("ERROR: HTTP Error CODE:"
					+ rd.getRespuestaHttp());
		}

		return response;
		
	}
	
	/**
	 * Opens a server session at "/iniciarSesion" with no form field and an empty body. It returns
	 * a code, a session id and the raw cookie, in the ways the branches below choose.
	 */
	static SessionResponse sendIDSession(Context context){

		String cookieHeaderSession = null;
		RedCLSMerchantConfigurationManager.context = context;
		HttpResponse httpResponse = null;
		SessionResponse response = null;
		
		try {
			httpResponse = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(),
					"/iniciarSesion", "", "",null);	
		} catch (RedCLSServerInaccesibleException e){
			// Without a reply there is neither a session id nor a cookie, just the code.
			return new SessionResponse(1010, null, null);
		}catch (RedCLSNoConnectionException e) {
				return new SessionResponse(1004, null, null);
		}
		
		// Remembers the first Set-Cookie value, which the branches below fall back on.
		for (Header header : httpResponse.getAllHeaders()) {
			if(header.getName().equals("Set-Cookie")) {
				cookieHeaderSession = header.getValue();
				break;
			}
		}
		
		ResponseData rd = new ResponseData();
		JSONObject jsonObject = RedCLSJSONParser.proccessComonResponse(httpResponse, rd);
		
		if(rd.getRespuestaHttp()==HttpURLConnection.HTTP_OK){
			Gson gson = new Gson();
			PetitionData peticionToParse = gson.fromJson(jsonObject.toString(), PetitionData.class);
			String msg = peticionToParse.getMensaje();
			
			try {
				JSONObject respuesta = new JSONObject(msg);
				// A message with idSesion is mapped directly to SessionResponse. Any other
				// message takes the cookie-derived session id and only the code from the generic
				// ResponseData; one that is not valid JSON has no code, so it gives error 41.
				if(respuesta.has("idSesion")){
					response = gson.fromJson(peticionToParse.getMensaje(), SessionResponse.class);
					response.setHeaderSession(cookieHeaderSession);
				}else{
				
					for (Header header : httpResponse.getAllHeaders()) {
						if(header.getName().equals("Set-Cookie")) {
							cookieHeaderSession = header.getValue();
							break;
						}
					}
					// With neither idSesion nor a cookie, the code is taken from the message
					// itself and the id stays null.
					if (cookieHeaderSession == null) {
						es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData sinCookie = gson.fromJson(peticionToParse.getMensaje(), es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData.class);
						return new SessionResponse(sinCookie.getCode(), null, null);
					}
					int indexOfEndSesion;
					// Example: a cookie "K=00042:x; Path=/" splits on '=' into "K", "00042:x;
					// Path" and "/". The second part loses its leading zeros and becomes "42:x;
					// Path", and the id is the part before the first ':', which is "42". A cookie
					// with no ':' after the '=' makes substring throw.
					String[] auxCookieSession = cookieHeaderSession.split("=");
					// The lookahead (?!$) keeps at least one character, so "000:x" becomes "0:x"
					// and not ":x".
					auxCookieSession[1] = auxCookieSession[1].replaceFirst("^0+(?!$)", "");
					indexOfEndSesion = auxCookieSession[1].indexOf(":");
					String sessionID = auxCookieSession[1].substring(0, indexOfEndSesion);
					es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData responseData = gson.fromJson(peticionToParse.getMensaje(), es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData.class);
					
					response = new SessionResponse(responseData.getCode(), sessionID, cookieHeaderSession); 
				}
			} catch (JSONException e) {
				
				// A message that is not JSON still yields a session id from the cookie, but the
				// code is fixed at 41. Without a cookie, only code 41 is returned.
				for (Header header : httpResponse.getAllHeaders()) {
					if(header.getName().equals("Set-Cookie")) {
						cookieHeaderSession = header.getValue();
						break;
					}
				}
				int indexOfEndSesion;
				if (cookieHeaderSession == null) {
					return new SessionResponse(41, null, null);
				}
				String[] auxCookieSession = cookieHeaderSession.split("=");
				auxCookieSession[1] = auxCookieSession[1].replaceFirst("^0+(?!$)", "");
				indexOfEndSesion = auxCookieSession[1].indexOf(":");
				String sessionID = auxCookieSession[1].substring(0, indexOfEndSesion);
				
				response = new SessionResponse(41, sessionID, cookieHeaderSession);
			}
			

		} else {
			// A non-200 status keeps any cookie but gives no id, with code 41.
			response = new SessionResponse(41, null, cookieHeaderSession);
		}
		
		return response;
	}
	
	/**
	 * Downloads the encrypted native library from "/descargaSO" into kk.tmp and then decrypts it
	 * on the same thread. Every failure goes to the listener and not to the caller.
	 */
	protected static void downloadSO(Context context, RedCLSLoginTransDownloadSOData data, String SHA256, ListenerLoginTrans listener){
		RedCLSMerchantConfigurationManager.context = context;
		
		HttpResponse httpResponse = null;
		
		File libraryData= context.getFilesDir();
		if(wbm == null){
			wbm = new WhiteBoxManager(RedCLSMerchantConfigurationManager.context,
					0x94);
		}
		
		// Both files are removed first, so a failed download cannot leave an old library next to
		// the new one.
		File soFile = new File(libraryData.getPath()+"/libWhitebox.so");
		File tmpFile= new File(libraryData,"kk.tmp");
		if(tmpFile.exists()){
			tmpFile.delete();
		}
		if(soFile.exists()){
			soFile.delete();
		}
		Log.d("peticion downloadSO", ""+data.getPetition());
		try {
			httpResponse = RedCLSHttpPetition.sendHttps(context,
					RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(), "/descargaSO", "datoEntrada",
					data.getPetition(),null);
		} catch (RedCLSServerInaccesibleException | RedCLSNoConnectionException e) {
            // A network failure is reported to the listener and the download stops.
            listener.onFail(RedCLSErrorCodes.getExceptionFromCode(-1, "Error indeterminado"));
            return;
		}

		FileOutputStream fos = null;
		InputStream is = null;
		try {
			// Written in the app files directory, which is the same place descifrarSO opens
			// "kk.tmp" from with openFileInput.
			File write = new File(libraryData, "kk.tmp");
			fos = new FileOutputStream(write);

			assert httpResponse != null;
			is = httpResponse.getEntity().getContent();
			int read = 0;
			byte[] bytes = new byte[1024];

			// Copies in 1024-byte chunks until read returns -1 at the end of the stream. A
			// 2500-byte body takes three writes: 1024, 1024 and 452 bytes.
			while ((read = is.read(bytes)) > 0) {
				fos.write(bytes, 0, read);

			}
			// The temp file is closed before decryption, so descifrarSO reads it complete. The
			// finally block closes it again without harm.
			fos.close();

			String fileName = libraryData.getPath()+"/libWhitebox.so";
			// The path names the decrypted output, and SHA256 is the expected hex digest of that
			// output.
			descifrarSO(fileName, SHA256,listener);
		
		} catch (Exception e) {
			// Any failure while writing or decrypting is reported with code -1.
			listener.onFail(RedCLSErrorCodes.getExceptionFromCode(-1, "Error indeterminado"));
			
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				Log.w("downloadSO", "Cannot close kk.tmp");
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				Log.w("downloadSO", "Cannot close response stream");
			}
		}

	}
	/**
	 * Decrypts kk.tmp into libWhitebox.so through the native WhiteBoxManager call and blocks until
	 * its callback has run. If the SHA-256 of the result matches, it signs and sends the ACK.
	 * Failures reach listenerLogin with code -1 (native error), 80 (hash mismatch) or 81 (no temp
	 * file).
	 */
	public static void  descifrarSO(final String filePath, final String sha256,ListenerLoginTrans listenerLogin){
		try {
			// getWbm depends on the shared static context, so a caller must set
			// RedCLSMerchantConfigurationManager.context first.
			wbm = getWbm();
			// A missing kk.tmp throws FileNotFoundException, which becomes code 81 below.
			InputStream is = RedCLSMerchantConfigurationManager.context
					.openFileInput("kk.tmp");

			int mode = Context.MODE_PRIVATE;

			// Opening the output in private mode truncates any existing libWhitebox.so.
			FileOutputStream fostwo = RedCLSMerchantConfigurationManager.context
					.openFileOutput("libWhitebox.so", mode);

			wbm.setInputStream(is);
			wbm.setOutputStream(fostwo);
			
			SharedPreferences pref = RedCLSMerchantConfigurationManager.context.getSharedPreferences("LoginTrans",Context.MODE_PRIVATE);
			final Editor prefEditor = pref.edit();

			// Both are reset before the async call, so the wait loop and the ACK check cannot pick
			// up a previous run's result.
			exception = null;
			decryptDone = false;
			// The callback gets the native status: 0 means decryption produced output, which is
			// then checked against the expected hash.
			wbm.asyncCall(new WBMListener() {

				@Override
				public void done(NativeOutput out) {

					if (out != null) {
						synchronized(lock){
							// The whole decrypted file is hashed and compared to the expected hex
							// without regard to case, so "AB12…" matches "ab12…".
							if (out.getStatus() == 0) {
								String shaCalculated = HexUtils
										.byteArrayToHexString(getSHA(new File(filePath)));
								setSOVerified(shaCalculated
										.equalsIgnoreCase(sha256));

								if (shaCalculated.equalsIgnoreCase(sha256)) {
									Log.d("descifrar", "SHA verificado");
									lock.notify();
								}else{
									// On a mismatch the library is deleted and the state goes back
									// to SOLICITUD_ENVIADA, so a new download is needed.
									Log.d("descifrar", "SHA NO verificado");
									File soFile = new File(filePath);
									if (soFile.exists()) {
										soFile.delete();
									}
									// The code 80 failure then lets the caller ask for the
									// activation code again.
									prefEditor.putInt("ESTADO", LoginTransState.SOLICITUD_ENVIADA.ordinal());
									prefEditor.commit();
									
									exception=RedCLSErrorCodes.getExceptionFromCode(80, "Código de activación erróneo");
									listenerLogin.onFail(exception);
									lock.notify();

								}
							}
						}
					}
					// A missing result or a nonzero status gives code -1. This block runs for
					// every outcome and is the only place decryptDone becomes true.
					synchronized(lock){
						if (out == null || out.getStatus() != 0) {
							exception=RedCLSErrorCodes.getExceptionFromCode(-1, "Error indeterminado");
							listenerLogin.onFail(exception);
						}
						decryptDone = true;
						lock.notify();
					}
				}

			}, "decrpytFile", RedCLSEnrollmentLibrary.getOTP());
			
			// The calling thread blocks here until the native decrypt callback marks the run as
			// done and calls lock.notify(). Every callback outcome marks it done.
			synchronized(lock){
				try {
					while (!decryptDone) {
						lock.wait();
					}
				} catch (InterruptedException e) {
					// On interruption the wait ends even though decryptDone is still false, and
					// the method goes on to check exception.
					lock.notify();
				}
			}
			
			// The ACK is signed with the same WhiteBoxManager and sent only when the callback
			// recorded no failure.
			if(exception==null){
				RedCLSLoginTransPetAckData ack = RedCLSEnrollmentLibrary.signACKMessage(wbm,RedCLSMainClientService.getInstance());
				LoginTransTasks.sendACK(RedCLSMerchantConfigurationManager.context, ack, RedCLSMainClientService.getInstance());
				
			}
			// Cleared so the next decrypt, or a later reader of exception, starts from no failure.
			exception=null;
			
		} catch (FileNotFoundException e) {
			//kk.tmp no existe
			exception=RedCLSErrorCodes.getExceptionFromCode(81, "Su codigo de activación ya había sido enviado previamente");
			listenerLogin.onFail(exception);
		}
	}
	/**
	 * Returns the SHA-256 of the file's contents. On a read or digest error it reports -1 through
	 * onFail and returns null.
	 */
	private static byte[] getSHA(File file) {
		byte[] byteHash = null;
		RandomAccessFile raf = null;
		try {

			raf = new RandomAccessFile(file, "r");

			MessageDigest digest;
			digest = MessageDigest.getInstance("SHA-256");

			// Reads in blocks of at most 16384 bytes. A 40000-byte file is hashed as 16384, 16384
			// and 7232 bytes.
			int maxSize = 16384;
			byte[] buffer = new byte[maxSize];
			long toRead = raf.length();
			int bytesRead = 0;

			long totalRead = 0;
			
			// The loop is bounded by the file length taken up front, not by read's return value.
			while (totalRead < toRead) {
				bytesRead = (toRead - totalRead) >= maxSize ? maxSize
						: (int) (toRead - totalRead);
				raf.read(buffer, 0, bytesRead);
				digest.update(buffer, 0, bytesRead);
				totalRead += bytesRead;
			}
			
			raf.close();

			byteHash = new byte[digest.getDigestLength()];
			// digest() returns a 32-byte array that replaces the one allocated above.
			byteHash = digest.digest();

		} catch (Exception e) {
			RedCLSMainClientService.getInstance().onFail(RedCLSErrorCodes.getExceptionFromCode(-1, "Error indeterminado"));
			
		}

		return byteHash;
	}
	/**
	 * Lazily creates the shared WhiteBoxManager from the static context, so that context must
	 * already be set.
	 */
	protected static WhiteBoxManager getWbm() {
		if (wbm == null) {
			wbm = new WhiteBoxManager(
					RedCLSMerchantConfigurationManager.context,0x94);
		}

		return wbm;
	}
	/**
	 * Lazily creates the single listener instance used for ACKs and failure reports.
	 */
	private static RedCLSMainClientService getInstance() {
		if(instance== null){
			instance = new RedCLSMainClientService();
		}
		return instance;
	}
	
	/**
	 * Asks the server to switch transparent login off. It returns true only for a 200 reply with
	 * code 0, and in that case it also clears all LoginTrans data. A network failure or any other
	 * status returns false.
	 */
	public static boolean disableLoginTrans(Context context){
		RedCLSMerchantConfigurationManager.context = context;
		HttpResponse httpResponse = null;
		RedCLSLoginTransLoginResponse response ;
		boolean result = false;
		
		// The petition carries only the current time in milliseconds, and DisableLT signs it.
		DisableLT dlt = new DisableLT(System.currentTimeMillis());
		PetitionData petition = new PetitionData();
		petition.setMensaje(dlt.getPetition());
		String peticion = dlt.getPetition();
		Log.d("peticion disableLT", peticion);
		
		try {

			httpResponse = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(),
					"/desactivaLogin", "datoEntrada", peticion,null);

		} catch (RedCLSServerInaccesibleException e1) {

			return result;
		} catch (RedCLSNoConnectionException e1) {

			return result;
		}

		ResponseData rd = new ResponseData();
		JSONObject jsonObject = RedCLSJSONParser.proccessComonResponse(httpResponse, rd);
		
		if(rd.getRespuestaHttp()==HttpURLConnection.HTTP_OK){
			
			Log.d("respuesta disableLT", ""+jsonObject.toString());
			Gson gson = new Gson();
			PetitionData peticionToParse = gson.fromJson(jsonObject.toString(), PetitionData.class);
			response = gson.fromJson(peticionToParse.getMensaje(), RedCLSLoginTransLoginResponse.class);
			
		
			// On success the stored state and both library files are removed and ESTADO becomes
			// NO_DISPONIBLE, so the transparent flow has to start again from scratch.
			if(response!=null&&response.getCode().intValue()==0){
				SharedPreferences pref = context.getSharedPreferences("LoginTrans",Context.MODE_PRIVATE);
				Editor prefEditor = pref.edit();
				
				prefEditor.clear();
				
				File libraryData= context.getFilesDir();
				File soFile = new File(libraryData.getPath()+"/libWhitebox.so");
				File tmpFile= new File(libraryData,"kk.tmp");
				if(tmpFile.exists()){
					tmpFile.delete();
				}
				if(soFile.exists()){
					soFile.delete();
				}
				prefEditor.putInt("ESTADO", LoginTransState.NO_DISPONIBLE.ordinal());
				prefEditor.commit();
			}
			
			// A reply that parses to null counts as failure.
			result= response!=null&&response.getCode().intValue()==0;
			
		} 
		return result;
	}

	/**
	 * Rebuilds the OTP used for library decryption from an ECDH agreement between the handshake's
	 * private key and the server certificate saved by sendHandSake. The secret is bound to the
	 * current activation code.
	 */
	public void updateOTP(RedCLSLoginTransHandshakeData loginTransHandshakeData) {
		
		SharedPreferences pref = RedCLSMerchantConfigurationManager.context.getSharedPreferences("LoginTrans",
				Context.MODE_PRIVATE);
		
		Gson gson = new Gson();
		// With no stored handshake, the empty default string parses to null and the method does
		// nothing.
		RedCLSLoginTransHandshakeResponse handshakeResponse = gson.fromJson(pref.getString("RedCLSLoginTransHandshakeResponse", ""), RedCLSLoginTransHandshakeResponse.class);
		
		if(handshakeResponse!=null){
			try{
				
				KeyAgreement aKeyAgree = loginTransHandshakeData.getaKeyAgree();
				// Takes the private key from the handshake data and falls back to the hex stored
				// under "privatekey" when that is null.
				byte[] pKey = CifradoUtil.hexToByteArray(loginTransHandshakeData.getPrivateKey()==null?pref.getString("privatekey", null):loginTransHandshakeData.getPrivateKey());
				PKCS8EncodedKeySpec pKeySpec = new PKCS8EncodedKeySpec(pKey);
				// The private key is decoded as PKCS#8 and the certificate below as X.509, both
				// through the ECDH key factory.
				KeyFactory kfactory = java.security.KeyFactory.getInstance("ECDH"); 
				Key privatekey= kfactory.generatePrivate(pKeySpec);
				
				aKeyAgree.init(privatekey);
				
				byte[] certificado = CifradoUtil.hexToByteArray(handshakeResponse.getCertPublico());
				
				X509EncodedKeySpec ks = new X509EncodedKeySpec(certificado);
				KeyFactory kf = KeyFactory.getInstance("ECDH");
				
				PublicKey bKey = kf.generatePublic(ks);
				
				// doPhase with true marks this as the last phase, so generateSecret can produce
				// the shared secret.
				aKeyAgree.doPhase(bKey, true);
				byte[] secretKey = aKeyAgree.generateSecret();
				
				String hexsecretKey = RedCLSiTPVPCUtils.bytetoHex(secretKey);
				// OTP = SHA-256 of (hex shared secret + activation code). A different activation
				// code therefore gives a different OTP for the same handshake.
				String hexInterOTP = CifradoUtil.sha256(hexsecretKey + RedCLSMerchantConfigurationManager.getActivationCode());
				RedCLSEnrollmentLibrary.setOTP(hexInterOTP);		
				
			
			}catch (NoSuchAlgorithmException | InvalidKeySpecException
					| UnsupportedEncodingException e) {
				e.printStackTrace();
				// Every key or encoding failure is reported as code 1008 with the exception's
				// message.
				RedCLSProcesoErroneoException rpe = new RedCLSProcesoErroneoException(e.getMessage(), 1008);
				onFail(rpe);
			} catch (InvalidKeyException e) {
				e.printStackTrace();
				RedCLSProcesoErroneoException rpe = new RedCLSProcesoErroneoException(e.getMessage(), 1008);
				onFail(rpe);

			}
			
			
		}
	}

    /**
     * Body of the disable request. Gson serializes its single timestamp field, for example
     * {"timestamp":1000}.
     */
    private static class DisableLT implements Serializable {

        private static final long serialVersionUID = -5372127782678748747L;

        /**
         * The only serialized field. It is set once, at construction.
         */
        private long timestamp;

        public DisableLT(long timestamp) {
            setTimestamp(timestamp);
        }

        private void setTimestamp(long timestamp2) {
            this.timestamp = timestamp2;
        }

        /**
         * Wraps the JSON of this object in a PetitionData with its signature, giving the envelope
         * the server expects in "datoEntrada".
         */
        public String getPetition() {
            Gson gson = new Gson();
            String sign = "";
            PetitionData data = new PetitionData();

            String jsonString = gson.toJson(this).toString();

            // The signature is made with the decrypted native library at libWhitebox.so, so it
            // depends on a completed download and decryption.
            sign = RedCLSEnrollmentLibrary.signMessage(
                    RedCLSMerchantConfigurationManager.context.getFilesDir().getPath()
                            + "/libWhitebox.so", jsonString);
            // The message is the same JSON string that was signed.
            data.setMensaje(jsonString);
            data.setFirma(sign);
            jsonString = gson.toJson(data).toString();

            return jsonString;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }

	/**
	 * The LoginTrans tasks store a successful result in the preferences themselves.
	 */
	@Override
	public void onReceiveResponse() {
	}

	/**
	 * Stores the failure as the login response JSON under the same key sendLogin uses for a
	 * "codeNew" reply, so whichever was written last is what a later reader finds. It relies on
	 * the static context having been set.
	 */
	@Override
	public void onFail(RedCLSProcesoErroneoException e) {

		SharedPreferences pref = RedCLSMerchantConfigurationManager.context.getSharedPreferences("LoginTrans",
				Context.MODE_PRIVATE);

		Editor prefEditor= pref.edit();
		// The error JSON is built from the exception's code and message through the response's
		// error constructor.
		prefEditor.putString("RedCLSLoginTransLoginResponse",new RedCLSLoginTransLoginResponse(RedCLSMerchantConfigurationManager.context,e).getJSonFronDataError().toString());
		prefEditor.commit();
		
	}
}
