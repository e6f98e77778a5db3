/*
 * Runs the enrollment and login steps and reports each outcome to a ListenerLoginTrans. The
 * handshake leads to the library download, and sendACK, when its code is 0, goes on to sendSesion,
 * which stores the session in LTPreferences and then calls sendLogin. sendLogin either reuses a
 * login response cached in SharedPreferences or sends a login and decrypts the reply using the
 * stored sign and a hash of the session id. Every failure path sets the shared static exception
 * and calls onFail, and any response returned after a failure wraps that exception.
 */
package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;
import android.content.SharedPreferences;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransDeviceActivationData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransDeviceActivationResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransDownloadSOData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransHandshakeData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransHandshakeResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginEncriptedResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransPetAckData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.SessionResponse;
import es.lorlavan.paysys.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTransTasks {

	private LoginTransTasks() {

	}

	/**
	 * Holds the last error built by any task and is shared by all the static methods; the fallback
	 * returns at the end of sendLogin and sendSesion wrap whatever value it holds.
	 */
	private static RedCLSProcesoErroneoException exception;

	/**
	 * A failure reuses the server's code and description for the exception; success moves straight
	 * on to requesting the session.
	 */
	static void sendACK(Context context,
			RedCLSLoginTransPetAckData ackData,
                        ListenerLoginTrans listener) {
		ResponseData response = RedCLSMainClientService.sendACK(context, ackData);

		if(response.getCode() != 0){
			exception = RedCLSErrorCodes.getExceptionFromCode(response.getCode(), response.getDesc());
			listener.onFail(exception);
		}else{
			sendSesion(context, listener);
		}
	}


	/**
	 * Sends the handshake; on success derives the OTP from the server key and downloads the
	 * library, whose integrity value is checked before the ACK is sent.
	 */
	public static void sendHandShake(Context context, RedCLSLoginTransHandshakeData handshakeData, ListenerLoginTrans listener) {

		Logger.writeToFile("Petición handshake");
		RedCLSLoginTransHandshakeResponse handshakeResponse = RedCLSEnrollmentLibrary.peticionHandshake(context, handshakeData);

		if (handshakeResponse.getCode() != 0) {
			exception = RedCLSErrorCodes.getExceptionFromCode(handshakeResponse.getCode(), handshakeResponse.getDesc());
			listener.onFail(exception);
			return;
		}

		// The OTP is updated only after a handshake with code 0, and before the download request
		// is built from the handshake's idSO and idTerm.
		new RedCLSMainClientService().updateOTP(handshakeData);

		RedCLSLoginTransDownloadSOData downloadData = new RedCLSLoginTransDownloadSOData();
		downloadData.setIdSO(handshakeResponse.getIdSO());
		downloadData.setIdTerm(handshakeResponse.getIdTerm());
		downloadData.setTimestamp(System.currentTimeMillis());
		// On success this method reports nothing itself; the listener is handed on to
		// peticionDownloadSO.
		RedCLSEnrollmentLibrary.peticionDownloadSO(context, downloadData, handshakeResponse.getIntegridad(), listener);
	}

	/**
	 * Only code 0 triggers onReceiveResponse; any other code becomes an exception from
	 * RedCLSErrorCodes, which is passed to onFail.
	 */
	public static void sendDeviceActivation(Context context, RedCLSLoginTransDeviceActivationData deviceActivationData, ListenerLoginTrans listener) {


		Logger.writeToFile("petición activación dispositivo");
		RedCLSLoginTransDeviceActivationResponse deviceActivationResponse = RedCLSEnrollmentLibrary.peticionDeviceActivation(context, deviceActivationData, listener);

		if (deviceActivationResponse.getCode()==0){
			Logger.writeToFile("Activación dispositivo correcta");
			listener.onReceiveResponse();
		} else {

			Logger.writeToFile("Activación dispositivo errónea");
			exception = RedCLSErrorCodes.getExceptionFromCode(
					deviceActivationResponse.getCode(), deviceActivationResponse.getDesc());
			listener.onFail(exception);
		}
	}



	/**
	 * Returns the login response on success; on any failure it calls onFail and returns a response
	 * built from exception. A reply without an encrypted message falls through to the final
	 * return.
	 */
	private static RedCLSLoginTransLoginResponse sendLogin(Context context, ListenerLoginTrans listener) {

		String recoveredLoginResponse;
		String decryptedLoginTransLoginResponse;
		LTPreferences preferences = LTPreferences.getInstance(context);

		Logger.writeToFile("Petición sendLogin");


		// With no cipher saved, the response is rebuilt from the JSON cached under
		// RedCLSLoginTransLoginResponse in the LoginTrans preferences; if nothing is cached or the
		// JSON does not parse, the result is error 1008.
		if (preferences.getCipher()==null) {

			SharedPreferences prefs = context.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE);
			recoveredLoginResponse = prefs.getString("RedCLSLoginTransLoginResponse", null);

			if (recoveredLoginResponse != null){

				try {

					JSONObject loginMessageObject = new JSONObject(recoveredLoginResponse);

					return new RedCLSLoginTransLoginResponse(loginMessageObject, context);

				} catch (JSONException ex) {

					exception = RedCLSErrorCodes.getExceptionFromCode(1008, "Petición no válida");
					Logger.writeToFile("Respuesta login sin credenciales errónea");
					listener.onFail(exception);

					return new RedCLSLoginTransLoginResponse(context, exception);
				}
			}

			exception = RedCLSErrorCodes.getExceptionFromCode(1008, "Petición no válida");
			Logger.writeToFile("Respuesta login sin credenciales errónea");
			listener.onFail(exception);

			return new RedCLSLoginTransLoginResponse(context, exception);

		}


		RedCLSLoginTransLoginData data = new RedCLSLoginTransLoginData();
		data.setIdTerm(preferences.getIDTerm());
		data.setTimestamp(System.currentTimeMillis());

		try {

			String sesionId = preferences.getSesion();

			// The request is sent with the context held in
			// RedCLSMerchantConfigurationManager.context, not with this method's context argument.
			RedCLSLoginTransLoginEncriptedResponse encryptedResponse = RedCLSEnrollmentLibrary.sendLogin(RedCLSMerchantConfigurationManager.context, data, sesionId, listener);


			// A response object without an encrypted message is reported as 1008 and then falls
			// through to the final return below.
			if (encryptedResponse!=null&&encryptedResponse.getEncriptedMessage()==null){

				Logger.writeToFile("Respuesta login sin credenciales errónea");
				exception = RedCLSErrorCodes.getExceptionFromCode(1008, "La respuesta del servidor contiene un error");
				listener.onFail(exception);

			} else {

				// The session read above is sent with the request, and after hashing with
				// CifradoUtil.sha256 it is used together with the stored sign to decrypt the
				// reply.
				sesionId = CifradoUtil.sha256(sesionId);

				// a null response fails here and is reported by the catch below
				decryptedLoginTransLoginResponse = CifradoUtil.decryptMobileMessage(encryptedResponse.getEncriptedMessage(), preferences.getSign(), sesionId);


				if (decryptedLoginTransLoginResponse!=null){

					Log.d("mensaje descifrado", "" + decryptedLoginTransLoginResponse.length());

					JSONObject loginMessageObject = new JSONObject(decryptedLoginTransLoginResponse);

					RedCLSLoginTransLoginResponse loginResponse = new RedCLSLoginTransLoginResponse(loginMessageObject, context);
					loginResponse.setJsession(preferences.getSesionHeader());

					// The decrypted JSON is saved and the control digit reset to 0 before the code
					// is checked, so both happen even when the server answers with an error code.
					preferences.saveLTResponse(decryptedLoginTransLoginResponse);
					preferences.saveControlDigit(0);

					if (loginResponse.getCode() == 0) {

						Logger.writeToFile("Login sin credenciales activado correctamente");
						preferences.saveLTState(LoginTransState.CODIGO_ACTIVADO.ordinal());
						listener.onReceiveResponse();

					}else {

						Logger.writeToFile("Respuesta login sin credenciales errónea");
						exception = RedCLSErrorCodes.getExceptionFromCode(loginResponse.getCode(), loginResponse.getDesc());
						listener.onFail(exception);

						return new RedCLSLoginTransLoginResponse(context, exception);
					}

					return loginResponse;

				}else {

					exception = RedCLSErrorCodes.getExceptionFromCode(1008, "Petición no válida");
					Logger.writeToFile("Respuesta login sin credenciales errónea");
					listener.onFail(exception);

					return new RedCLSLoginTransLoginResponse(context, exception);
				}
			}
		}catch (Exception ex){

			// Reached for JSON parse errors and any other exception in the block; each is reported
			// as 1008 and falls through to the final return.
			Logger.writeToFile("Respuesta login sin credenciales errónea");

			exception = RedCLSErrorCodes.getExceptionFromCode(1008, "Petición no válida");
			listener.onFail(exception);
		}

		return new RedCLSLoginTransLoginResponse(context, exception);
	}

	/**
	 * The session id and header are saved before the code is checked, so a failed request still
	 * overwrites the stored values with what the response carries. Only code 0 goes on to
	 * sendLogin and returns its response.
	 */
	public static RedCLSLoginTransLoginResponse sendSesion(Context context, ListenerLoginTrans listener) {

		SessionResponse response = RedCLSMainClientService.sendIDSession(context);
		LTPreferences preferences = LTPreferences.getInstance(context);

		preferences.saveSession(response.getSession());
		preferences.saveSessionHeader(response.getHeaderSession());

		if (response.getCode()==0){

			return sendLogin(context, listener);

		} else {

			exception = RedCLSErrorCodes.getExceptionFromCode(response.getCode(), response.getDesc());
			listener.onFail(exception);
		}

		return new RedCLSLoginTransLoginResponse(context, exception);
	}

}
