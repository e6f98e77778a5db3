package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import es.lorlavan.movilidad.whitebox.NativeOutput;
import es.lorlavan.movilidad.whitebox.WBMListener;
import es.lorlavan.movilidad.whitebox.WhiteBoxManager;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSChangePassData;
import es.lorlavan.paysys.Operative.DTO.RedCLSLoginData;
import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransDeviceActivationData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransDeviceActivationResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransDownloadSOData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransHandshakeData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransHandshakeResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginEncriptedResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransPetAckData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransPetNuevoTerminal;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransSolicitudAccesoData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransSolicitudAccesoResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.SessionResponse;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This class centralizes all the functionality of the SSM library. There are
 * three operations:
 * <li>{@link RedCLSEnrollmentLibrary#enrollmentLibrary(String, String)}
 * <li>{@link RedCLSEnrollmentLibrary#loginWithSSM(RedCLSLoginData)}
 * <li>{@link RedCLSEnrollmentLibrary#changePassWithSSM(RedCLSChangePassData)}
 * 
 */
public class RedCLSEnrollmentLibrary {

	private final static String TAG = "RedCLSEnrollmentLibrary";

	/**
	 * In case of error the code is set.
	 */
	private static Integer errorCode = 0;

	/**
	 * In case of error the message is set.
	 */
	private static String errorMessage = "";

	private static String encryptedMessage = null;
	private static String signedMessage = null;
	private static String decryptedMessage = null;

	private static volatile boolean encriptDone = false;
	private static volatile boolean decriptDone = false;
	private static volatile boolean signDone = false;

	private static RedCLSProcesoErroneoException exception = null;

	private final static ReentrantLock lockEncript = new ReentrantLock();
	private final static ReentrantLock lockDecript = new ReentrantLock();
	private final static ReentrantLock lockSign = new ReentrantLock();

	private static String OTP = null;

	/**
	 * Add a new terminal.
	 * 
	 * @param context
	 *            - the Android application context.
	 * @param req
	 *            - data of the new terminal.
	 * 
	 * @return object with the response SSM.
	 */
	public static es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData addTerminal(Context context,
			RedCLSLoginTransPetNuevoTerminal req) {
		return RedCLSMainClientService.addTerminal(context, req);
	}

	/**
	 * Change the password to access in a SSM server.
	 * 
	 * @param changePassData
	 *            - class with all the data necessary to do the change password.
	 * @return response object with the response of the change password operation
	 *         SSM.
	 */
	public static RedCLSChangePassSsmResponse changePassWithSSM(
			RedCLSChangePassData changePassData) {
		return changePassWithSSM(changePassData, false);
	}

	/**
	 * Change the password to access in a SSM server.
	 * 
	 * @param changePassData
	 *            - class with all the data necessary to do the change password.
	 * @param enrollmentsDone
	 *            - whether the enrollment has already been tried.
	 * @return response object with the response of the change password operation
	 *         SSM.
	 */
	private static RedCLSChangePassSsmResponse changePassWithSSM(
			RedCLSChangePassData changePassData, boolean enrollmentsDone) {

		Log.i(TAG, "<-- START CHANGE PASS -->");

		RedCLSChangePassSsmResponse changePassResponse = new RedCLSChangePassSsmResponse();

		RedCLSChangePassSsmData changePassDataToSend = new RedCLSChangePassSsmData(
				changePassData);
		// Parameters are invalid when the user has no stored enrollment data; the else branch
		// enrolls once and retries, and enrollmentsDone stops the retry from looping more than one
		// time.
		if (changePassDataToSend.isParametersValid()) {
			RedCLSMainClientService.sendSSMPetition(changePassDataToSend,
					changePassResponse, 3);
			
			Log.e(TAG, changePassResponse.inString());

		} else {
			if (!enrollmentsDone) {
				/*
				 * Enrollments process
				 */
				enrollmentLibrary(changePassData.getUser(),
						changePassData.getOldPass());

				// The retry rebuilds the request data, so credentials saved by a successful
				// enrollment are picked up on the second pass.
				return changePassWithSSM(changePassData, true);
			} else {
				// On the retry path no petition was sent, so the response code is normally null
				// and stays -1, which falls through to the enrollment error or code 41.
				int codeFromResponse = -1;
				if (changePassResponse.getCode() != null) {
					codeFromResponse = changePassResponse.getCode();
				}
				// Codes 1004 and 1010 are passed back as they are, without
				// the enrollment error overwriting them.
				if (codeFromResponse == 1004
						|| codeFromResponse == 1010) {
					return changePassResponse;
				}
				// errorCode and errorMessage are static and reset at the start of each
				// enrollment, so only the latest enrollment failure is reported.
				if (errorCode != 0) {
					changePassResponse.setCode(errorCode);
					changePassResponse.setDesc(errorMessage);
				} else {
					changePassResponse
							.setCode(41);
					changePassResponse
							.setDesc("Login can't be done because user isn't enrollment before it and the enrollment failed.");
					Log.e(
							TAG,
							"Login can't be done because user isn't enrollment before it and the enrollment failed.");
				}
				Log.e(
						TAG,
						"ChangePass can't be done because user isn't enrollment before it and the new enrollment failed.");
			}
		}

		Log.i(TAG, "<-- END CHANGE PASS -->");

		return changePassResponse;
	}

	/**
	 * Blocks the caller until the white-box callback posts the result; on failure it sets the
	 * LoginTrans state back to SOLICITUD_ENVIADA, calls onFail and returns null.
	 */
	static String decryptMessage(String response, String aliasCertCliente,
			String OTP, final ListenerLoginTrans listenerLogin) {

		final WhiteBoxManager wbm = RedCLSMainClientService.getWbm();

		final SharedPreferences.Editor editor = RedCLSMerchantConfigurationManager.context
				.getSharedPreferences("LoginTrans",
						0).edit();
		// Cleared first so a failed or interrupted call returns null and not the result of an
		// earlier call.
		setDecryptedMessage(null);
		decriptDone = false;
		wbm.asyncCall(new WBMListener() {
			@Override
			public void done(NativeOutput no) {
				// The callback takes the same monitor the caller waits on, so notify wakes that
				// waiting thread.
				synchronized (lockDecript) {
					decriptDone = true;
					if (no.getStatus() == 0) {
						Log.e(TAG, "Descifrado OK");
						setDecryptedMessage(no.getMsg());
						lockDecript.notify();
					} else {
						editor.putInt(
								"ESTADO",
								LoginTransState.SOLICITUD_ENVIADA.ordinal());
						editor.commit();
						exception = RedCLSErrorCodes.getExceptionFromCode(
								-1,
								"Error indeterminado");

						listenerLogin.onFail(exception);
						lockDecript.notify();
					}
				}
			}
		}, "decryptTK", response, aliasCertCliente, OTP);

		// The done flag records the callback, so the caller waits only while it has not run
		// yet.
		synchronized (lockDecript) {
			try {
				while (!decriptDone)
					lockDecript.wait();
			} catch (InterruptedException e) {
				lockDecript.notify();
			}
		}
		// The exception is cleared after onFail has been called, so the error only reaches the
		// caller through the listener.
		exception = null;
		return getDecryptedMessage();
	}

	/**
	 * Disable login transparent.
	 * 
	 * @param context
	 *            - the Android application context.
	 * @return the result of the operation.
	 */
	public static boolean disableLoginTrans(Context context) {
		return RedCLSMainClientService.disableLoginTrans(context);
	}

	/**
	 * Encrypts texto with the white-box library at path, blocking until the callback fires. It
	 * returns null on failure after calling listener.onFail.
	 */
	private static String encriptWB(WhiteBoxManager wbm, String path,
			String texto, String aliasCertCliente,
			final ListenerLoginTrans listener) {

		setencryptedMessage(null);
		encriptDone = false;
		wbm.asyncCall(new WBMListener() {
			@Override
			public void done(NativeOutput no) {
				synchronized (lockEncript) {
					encriptDone = true;
					// A null NativeOutput is handled the same way as a non-zero status.
					if (no != null) {
						if (no.getStatus() == 0) {
							Log.e("Encripted OK", ""
									+ no.getMsg());
							setencryptedMessage(no.getMsg());
							lockEncript.notify();
						} else {
							exception = RedCLSErrorCodes
									.getExceptionFromCode(
											-1,
											"Error indeterminado");

							listener.onFail(exception);

							lockEncript.notify();
						}
					} else {
						exception = RedCLSErrorCodes
								.getExceptionFromCode(
										-1,
										"Error indeterminado");

						listener.onFail(exception);

						lockEncript.notify();
					}
				}
			}
		}, "encryptTK", path, texto, aliasCertCliente);
		// Same wait-and-notify handshake as decryptMessage, on lockEncript.
		synchronized (lockEncript) {
			try {
				while (!encriptDone)
					lockEncript.wait();
			} catch (InterruptedException e) {
				lockEncript.notify();
			}
		}
		exception = null;
		return getEncryptedMessage();

	}

	/**
	 * It's used to do the SSM initialization and register the user in the SSM
	 * server.
	 * 
	 * @param user
	 *            - user to login.
	 * @param pass
	 *            - password to login.
	 */
	private static void enrollmentLibrary(String user, String pass) {

		Log.i(TAG, "<-- START INITIALIZATION  --> ");
		errorCode = 0;
		errorMessage = "";

		/*
		 * Prepare initialization petition.
		 */
		RedCLSInitializationLibraryData initializationData = new RedCLSInitializationLibraryData(
				RedCLSMerchantConfigurationManager.context, user);

		RedCLSInitializationLibraryResponse initializationLibraryResponse = sendInitialitationPetition(initializationData);

		Log.i(TAG, "<-- END INITIALIZATION --> ");
		Log.i(TAG, "<-- START REGISTER -->");
		/*
		 * If initialization is correct, send the register.
		 */
		if (initializationLibraryResponse.getCode().intValue() == 0) {

			RedCLSRegisterLibraryData registerData = new RedCLSRegisterLibraryData(
					RedCLSMerchantConfigurationManager.context,
					initializationLibraryResponse.getUsuarioIdDb(), pass,
					initializationLibraryResponse.getTerminalIdDb(),
					initializationLibraryResponse.getApplicationIdDb(),
					initializationLibraryResponse.getActivationCode());

			RedCLSRegisterLibraryResponse registerLibraryResponse = sendRegisterPetition(registerData);
			Log.i(TAG, registerLibraryResponse.inString());
			if (registerLibraryResponse.getCode().intValue() == 0) {

				// A failed save is only logged; errorCode stays 0, so the retry later reports the
				// generic code 41.
				if (!RedCLSUserInfoManager.saveInfo(
						RedCLSMerchantConfigurationManager.context, user,
						initializationLibraryResponse,
						registerData.getControlDigit())) {
					Log.e(TAG,
							"Problem saving the user info data");
				}
			} else {
				Log.i(
						TAG,
						"The initialization of the library not be correct:."
								+ registerLibraryResponse.getCode());

				errorCode = registerLibraryResponse.getCode();
				errorMessage = registerLibraryResponse.getDesc();
			}

		} else {
			Log.i(TAG,
					"The initialization of the library not be correct.");

			errorCode = initializationLibraryResponse.getCode();
			errorMessage = initializationLibraryResponse.getDesc();
		}
		Log.i(TAG, "<-- END REGISTER -->");
	}

	private static String getDecryptedMessage() {
		return decryptedMessage;
	}

	private static String getEncryptedMessage() {
		return encryptedMessage;
	}

	public static String getOTP() {
		return OTP;
	}

	private static String getSignedMessage() {
		return signedMessage;
	}

	/**
	 * Login in a SSM server.
	 * 
	 * @param loginData
	 *            - data to connect with a SSM server.
	 * @return object with the response SSM.
	 */
	public static RedCLSLoginSsmResponse loginWithSSM(RedCLSLoginData loginData) {
		return loginWithSSM(loginData, false);
	}

	/**
	 * Login in a SSM server.
	 * 
	 * @param loginData
	 *            - data to connect with a SSM server.
	 * @param enrollmentsDone
	 *            - whether the enrollment has already been tried.
	 * @return object with the response SSM.
	 */
	private static RedCLSLoginSsmResponse loginWithSSM(
			RedCLSLoginData loginData, boolean enrollmentsDone) {

		/*
		 * Mark that this petition doesn't come from the login transparent.
		 */
		SharedPreferences shared = loginData.getContext()
				.getSharedPreferences(
						"LoginTrans",
						Context.MODE_PRIVATE);
		if (shared != null) {
			SharedPreferences.Editor editor = shared.edit();
			editor.putBoolean(
					"PeticionFromLoginTrans",
					false);
			editor.commit();
		}

		RedCLSLoginSsmData loginDataExtended = new RedCLSLoginSsmData(loginData);
		Log.i(TAG, "<-- START LOGIN : -->");

		RedCLSLoginSsmResponse loginResponse = new RedCLSLoginSsmResponse(
				loginDataExtended.getPwd(), loginData.getContext(),
				loginData.getUser());

		if (loginDataExtended.isParametersValid()) {
			RedCLSMainClientService.sendSSMPetition(loginDataExtended, loginResponse,
					2);
			
			Log.i(TAG, loginResponse.getStringRepresentation());

		} else {
			if (!enrollmentsDone) {

				/*
				 * Enrollments process
				 */
				RedCLSMerchantConfigurationManager.context = loginData.getContext();
				enrollmentLibrary(loginData.getUser(), loginData.getPass());

				return loginWithSSM(loginData, true);

			} else {
				// Unlike change-pass, a null code here does not end the retry early; it falls
				// through to the enrollment error or code 41.
				int codeFromResponse = 0;
				if (loginResponse.getCode() != null) {
					codeFromResponse = loginResponse.getCode();
				}
				if (loginResponse.getCode() != null
						&& (codeFromResponse == 1004 || codeFromResponse == 1010)) {
					return loginResponse;
				}
				if (errorCode != 0) {
					loginResponse.setCode(errorCode);
					loginResponse.setDesc(errorMessage);
				} else {
					loginResponse
							.setCode(41);
					loginResponse.setDesc("Login can't be done because user isn't enrollment before it and the enrollment failed.");
					Log.e(
							TAG,
							"Login can't be done because user isn't enrollment before it and the enrollment failed.");
				}
			}
		}
		Log.i(TAG, "<-- END LOGIN: Code:" + loginResponse.getCode()
				+ " -->");

		Log.d("loginSsmResponse", "" + loginResponse.toString());

		return loginResponse;
	}

	/**
	 * Returns a fixed demo login response.
	 * 
	 * @return the demo response.
	 */
	public static RedCLSLoginSsmResponse loginWithSSMDemo() {
		Log.i(TAG,
				"<-- START LOGIN DEMO-->");

		RedCLSLoginSsmResponse loginResponse = new RedCLSLoginSsmResponse(null,
				null, null);

		loginResponse.setCode(0);

		loginResponse.setDaysExpire(102);
		loginResponse.setDesc("DEMO LOGIN OK");
		loginResponse.setUserType(2);
		RedCLSTerminalData term1 = null;
		ArrayList<RedCLSMerchantData> listMerch = new ArrayList<RedCLSMerchantData>();
		ArrayList<RedCLSTerminalData> listTerm1 = new ArrayList<RedCLSTerminalData>();
		// Fixed terminal data for the demo response; no server call is made.
		term1 = new RedCLSTerminalData(
				"177888991",
				"43",
				null,
				"SsQKXOVGeK4\\/9VHwyrztwBxX+9yqEW2ytld9PqmY84PDUACGKBM9S66AgfakFoEV",
				978, "88", "3", null, Arrays.asList("100101", "100201"),
				"125478", "1", "343", "COMERCIO DEMO", 2, "9999", "oV0y1KP9apg=","EUR",null,null,null,"oV0y1KP9apg=");

		listTerm1.add(term1);
		listMerch.add(new RedCLSMerchantData("177888991", Arrays.asList("100101",
				"100301", "100201"), listTerm1,false));

		loginResponse.setMerchantList(listMerch);

		return loginResponse;
	}

	static void peticionDownloadSO(Context context,
			RedCLSLoginTransDownloadSOData data, String idTerm,
			ListenerLoginTrans loginTrans) {
		RedCLSMainClientService.downloadSO(context, data, idTerm, loginTrans);
	}

	static RedCLSLoginTransDeviceActivationResponse peticionDeviceActivation(Context context,
			RedCLSLoginTransDeviceActivationData data, ListenerLoginTrans listener) {
		return RedCLSMainClientService.sendDeviceActivation(context, data,
				new RedCLSLoginTransDeviceActivationResponse());
	}

	static RedCLSLoginTransHandshakeResponse peticionHandshake(
			Context context, RedCLSLoginTransHandshakeData data) {
		return RedCLSMainClientService.sendHandSake(context, data,
				new RedCLSLoginTransHandshakeResponse());
	}

	/**
	 * Send to the platform the acknowledge.
	 */
	static es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData sendACK(Context context, RedCLSLoginTransPetAckData data) {
		return RedCLSMainClientService.sendACK(context, data);
	}

	/**
	 * Send to the platform the ID Session.
	 */
	static SessionResponse sendIDSession(Context context) {
		return RedCLSMainClientService.sendIDSession(context);
	}

	/**
	 * Connect with the server in order to go on the SSM initialization and get
	 * the data to register in the SSM server.
	 * 
	 * @param initializationLibraryData
	 *            - data to send in order to initialize the SSM library.
	 * @return object with the response SSM.
	 */
	private static RedCLSInitializationLibraryResponse sendInitialitationPetition(
			RedCLSInitializationLibraryData initializationLibraryData) {

		RedCLSInitializationLibraryResponse initializationLibraryResponse = new RedCLSInitializationLibraryResponse();

		RedCLSMainClientService.sendSSMPetition(initializationLibraryData,
				initializationLibraryResponse, 0);

		return initializationLibraryResponse;
	}

	static RedCLSLoginTransLoginEncriptedResponse sendLogin(Context context,
			RedCLSLoginTransLoginData data, String password, ListenerLoginTrans listener) {
		return RedCLSMainClientService.sendLogin(context, data, password);
	}

	private static RedCLSRegisterLibraryResponse sendRegisterPetition(
			RedCLSRegisterLibraryData request) {

		RedCLSRegisterLibraryResponse response = new RedCLSRegisterLibraryResponse();

		RedCLSMainClientService.sendSSMPetition(request, response,
				1);

		return response;
	}

	private static void setDecryptedMessage(String decryptedMessage) {
		RedCLSEnrollmentLibrary.decryptedMessage = decryptedMessage;
	}

	/**
	 * The OTP is held in memory and also saved in the LoginTrans preferences under otpDescifrarSO.
	 * This requires the static context to be set.
	 */
	public static void setOTP(String oTP) {
		OTP = oTP;
		SharedPreferences.Editor editor = RedCLSMerchantConfigurationManager.context
				.getSharedPreferences(
						"LoginTrans",
						Context.MODE_PRIVATE).edit();

		editor.putString("otpDescifrarSO",
				OTP);
		editor.commit();
	}

	private static void setSignedMessage(String signedMessage) {
		RedCLSEnrollmentLibrary.signedMessage = signedMessage;
	}

	private static void setencryptedMessage(String encryptedMessage) {
		RedCLSEnrollmentLibrary.encryptedMessage = encryptedMessage;
	}

	/**
	 * Builds the ACK from the handshake and access-request responses saved as JSON in LoginTrans
	 * preferences. If either entry is missing, Gson yields null and the getters below throw.
	 */
	static RedCLSLoginTransPetAckData signACKMessage(WhiteBoxManager wb,
			final ListenerLoginTrans listener) {
		RedCLSLoginTransPetAckData ack;
		SharedPreferences prefs = RedCLSMerchantConfigurationManager.context
				.getSharedPreferences(
						"LoginTrans", 0);
		Gson gson = new Gson();
		RedCLSLoginTransHandshakeResponse handsake = gson.fromJson(
				prefs.getString(
						"RedCLSLoginTransHandshakeResponse", ""),
				RedCLSLoginTransHandshakeResponse.class);
		RedCLSLoginTransSolicitudAccesoResponse solcitud = gson.fromJson(prefs
				.getString(
						"RedCLSLoginTransSolicitudAccesoResponse",
						""), RedCLSLoginTransSolicitudAccesoResponse.class);
		ack = new RedCLSLoginTransPetAckData();
		try {
			// The certificate alias is the SHA-256 of the activation code and must match the alias
			// used when the key was created.
			String aliasCert = CifradoUtil
					.sha256(RedCLSMerchantConfigurationManager.getActivationCode());

			ack.setCodCifrado(encriptWB(wb,
					RedCLSMerchantConfigurationManager.context.getFilesDir()
							.getPath()
							+ "/libWhitebox.so", "OK",
					aliasCert, listener));

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		ack.setIdTerm(handsake.getIdTerm());
		// The request id is set only when it is numeric, so Integer.parseInt cannot throw here.
		if (RedCLSiTPVPCUtils.isNumeric(solcitud.getCodSolicitud()))
			ack.setIdSolicitud(Integer
					.parseInt(solcitud.getCodSolicitud()));
		ack.setTimestamp(System.currentTimeMillis());
		return ack;
	}

	public static String signMessage(String response, String aliasCertCliente) {

		final WhiteBoxManager wbm = RedCLSMainClientService.getWbm();
		setSignedMessage(null);
		signDone = false;
		exception = null;
		wbm.asyncCall(new WBMListener() {
			@Override
			public void done(NativeOutput no) {
				synchronized (lockSign) {
					signDone = true;
					if (no.getStatus() == 0) {
						setSignedMessage(no.getMsg());
						lockSign.notify();
					} else {
						exception = RedCLSErrorCodes.getExceptionFromCode(
								-1,
								"Error indeterminado");
						// Notify runs before onFail, but the waiting thread still wakes only once
						// this synchronized block exits.
						RedCLSMerchantConfigurationManager dialoger = new RedCLSMerchantConfigurationManager();
						lockSign.notify();
						dialoger.onFail(exception);
					}
				}
			}
		}, "signAK", response, aliasCertCliente);

		synchronized (lockSign) {
			try {
				// Returns null if signing fails or the wait is interrupted.
				while (!signDone)
					lockSign.wait();
			} catch (InterruptedException e) {
				lockSign.notify();
			}
		}
		exception = null;
		return getSignedMessage();
	}

	public static RedCLSLoginTransSolicitudAccesoResponse solicitudAccesoSSM(
			Context context, RedCLSLoginTransSolicitudAccesoData request) {
		return RedCLSMainClientService.sendAccessPetition(context,
				request, new RedCLSLoginTransSolicitudAccesoResponse());
	}

}
