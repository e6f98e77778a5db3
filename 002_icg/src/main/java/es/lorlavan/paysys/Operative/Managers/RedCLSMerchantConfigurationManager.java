/*
 * Static entry points for merchant setup: SSM login and password change, password reminder,
 * terminal enrolment, the LoginTrans device-activation flow, and profile and terminal-settings
 * queries. Most calls hand off to RedCLSEnrollmentLibrary, LoginTransTasks or RedCLSHttpPetition.
 * The LoginTrans flow keeps its progress in the shared LTPreferences cache: solicitudAcceso or
 * autoLogin store the request data and the request code, autoLogin also stores the
 * SOLICITUD_ENVIADA state, and setActivationCode reads all of them back to activate the device.
 * Profile and settings replies are mapped to RedCLSPerfilResponse, with an all-false profile
 * whenever no usable answer arrives.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import com.google.gson.Gson;

import es.lorlavan.paysys.Exceptions.RedCLSNoConnectionException;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Exceptions.RedCLSServerInaccesibleException;
import es.lorlavan.paysys.Operative.DTO.RedCLSChangePassData;
import es.lorlavan.paysys.Operative.DTO.RedCLSLoginData;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSHttpPetition;
import es.lorlavan.paysys.Utils.RedCLSJSONParser;
import es.lorlavan.paysys.clientServicesSSM.ListenerLoginTrans;
import es.lorlavan.paysys.clientServicesSSM.LoginTransState;
import es.lorlavan.paysys.clientServicesSSM.LoginTransTasks;
import es.lorlavan.paysys.clientServicesSSM.RedCLSChangePassSsmResponse;
import es.lorlavan.paysys.clientServicesSSM.RedCLSClientServicesSSMUtils;
import es.lorlavan.paysys.clientServicesSSM.RedCLSEnrollmentLibrary;
import es.lorlavan.paysys.clientServicesSSM.RedCLSLoginSsmResponse;
import es.lorlavan.paysys.clientServicesSSM.RedCLSLoginTransAutoLoginData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransAutologinResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransDeviceActivationData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransPetNuevoTerminal;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransSolicitudAccesoData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransSolicitudAccesoResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCConection;
import es.lorlavan.paysys.logger.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class RedCLSMerchantConfigurationManager {

	/**
	 * Shared LTPreferences cache, filled lazily by initPreferences; every LoginTrans step reads
	 * and writes the stored state, request data, request code and last response through it.
	 */
	static LTPreferences preferences;
	/**
	 * Context of the most recent caller that set it; the listener callbacks in loginWithoutUser
	 * and setActivationCode use it, so it may belong to an earlier call than the one that
	 * triggered the callback.
	 */
	public static Context context;
	protected static final String TAG = "RedCLSMerchantConfigurationManager";
	/**
	 * Last code passed to setActivationCode, trimmed; it is only updated while the stored state is
	 * SOLICITUD_ENVIADA.
	 */
	public static String activationCode;

	public static ResponseData addTerminal(Context context, RedCLSLoginTransPetNuevoTerminal data){
	    RedCLSMerchantConfigurationManager.context = context;
		initPreferences(context);
		// The terminal id always comes from the stored preferences and overwrites whatever the
		// caller put in data before it is forwarded to the enrolment library.
		data.setIdTerm(preferences.getIDTerm());
		return RedCLSEnrollmentLibrary.addTerminal(context, data);
	}

	/**
	 * Runs the whole LoginTrans activation in one call: posts the caller's petition to the
	 * autoLogin service and, on code 0, stores the returned activation data as if solicitudAcceso
	 * had succeeded, then activates the device through setActivationCode. Failures become error
	 * responses: 1010 for an unreachable server, 1004 for no connection, 41 for a non-200 HTTP
	 * status, or the code and description returned by the service.
	 */
	public static RedCLSLoginTransLoginResponse autoLogin(Context context,
			RedCLSLoginTransAutoLoginData data) {
        RedCLSMerchantConfigurationManager.context = context;
		initPreferences(context);
		final RedCLSLoginTransLoginResponse toReturn;
		final RedCLSLoginTransAutologinResponse dataOut;

		String petition = data.getPetition();
		Log.d("peticion auto Login", petition);
		Logger.writeToFile("Petición autoLogin:"+ petition);
		HttpResponse response = null;
		dataOut = new RedCLSLoginTransAutologinResponse();
		try {
			response = RedCLSHttpPetition.sendHttps(context,
					RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(),
					"/autoLogin", "datoEntrada", petition, null);
		} catch (RedCLSServerInaccesibleException e) {
			Logger.writeToFile("Respuesta autoLogin errónea: 1010");
			dataOut.setCode(1010);
			dataOut.setDesc("ERROR: Inaccesible server");
			toReturn = new RedCLSLoginTransLoginResponse(context,
					new RedCLSProcesoErroneoException(
							"Se ha producido un error en la comunicación con el webservice",
							1010));
			return toReturn;
		} catch (RedCLSNoConnectionException e2) {
			Logger.writeToFile("Respuesta autoLogin errónea: 1004");
			dataOut.setCode(1004);
			dataOut.setDesc("ERROR: No Connection");
			toReturn = new RedCLSLoginTransLoginResponse(context,
					new RedCLSProcesoErroneoException(
							"No se detecta conexión a internet",
							1004));
			return toReturn;
		}

		// The HTTP status is read from responseData after proccessComonResponse has filled it, and
		// the body is only parsed when that status is 200.
		es.lorlavan.paysys.clientServicesSSM.ResponseData responseData = new es.lorlavan.paysys.clientServicesSSM.ResponseData();
		String result = RedCLSJSONParser.proccessComonResponse(response,
				responseData).toString();

		Log.d("respuesta autologin", "" + result);

		if (responseData.getRespuestaHttp() == 200) {
			// respuesta de TPVPC
			Gson gson = new Gson();
			// convertimos la respuesta en los campos necesarios
			PetitionData petData = gson.fromJson(result,
					PetitionData.class);
			RedCLSLoginTransAutologinResponse loginResponse = gson
					.fromJson(petData.getMensaje(),
							RedCLSLoginTransAutologinResponse.class);
			// Code 0 is success; any other code is passed back to the caller together with the
			// service's own description.
			if (loginResponse.getCode() == 0) {
				/*
				 * se genera el código de activación a partir del codAct
				 * recibido.
				 */
				String codToActivate = data.getMSG(context, loginResponse
						.getDatosActivacion().getCodAct());

				/* guardamos el estado */
				preferences
						.saveLTState(LoginTransState.SOLICITUD_ENVIADA.ordinal());
				/*
				 * Guardamos el fuc y terminal para volver a usarlos en la
				 * activacion del dispositivo.
				 */
				RedCLSLoginTransSolicitudAccesoData saData = new RedCLSLoginTransSolicitudAccesoData(
						context);
				// The SOLICITUD_ENVIADA state saved above, and the fuc, terminal, type and request
				// code saved below, must all be in preferences before setActivationCode runs,
				// because it refuses to act in any other state and builds its request only from
				// these stored values.
				saData.setFuc(loginResponse.getDatosActivacion().getFuc());
				// The terminal arrives as a string and is stored as an int; a non-numeric value
				// throws NumberFormatException here.
				saData.setTerminal(Integer.parseInt(loginResponse
						.getDatosActivacion().getTerminal()));
				saData.setTipo(loginResponse.getDatosActivacion().getTipo());

				/*
				 * se simula la respuesta de la soliciAcceso para reutilizar
				 * el código actual.
				 */
				RedCLSLoginTransSolicitudAccesoResponse saResponse = new RedCLSLoginTransSolicitudAccesoResponse();
				// Only the request code is used from this built response; it is stored as the
				// decimal text of idSolicitud, which setActivationCode later turns back into a
				// long with Long.parseLong.
				saResponse.setCodSolicitud(""
						+ loginResponse.getDatosActivacion()
								.getIdSolicitud());

				Logger.writeToFile("saveSAData autologin "
						+ saData.toString() + " - "
						+ gson.toJson(saData));
				preferences.saveSAData(gson.toJson(saData));
				preferences.saveCS(saResponse.getCodSolicitud());

				/* se llama a setActivationCode() para activar el dispositivo */
				toReturn = setActivationCode(codToActivate, context);
				// The session header stored in preferences is copied into the response, or an
				// empty string when none is stored.
				toReturn.setJsession(preferences.getSesionHeader()!=null?preferences.getSesionHeader():"");
				Logger.writeToFile("Respuesta autoLogin: "+toReturn.toString());
				return toReturn;

			} else {
				Logger.writeToFile("Respuesta autoLogin errónea: "+loginResponse.getCode());
				toReturn = new RedCLSLoginTransLoginResponse(
						context,
						new RedCLSProcesoErroneoException(loginResponse
								.getDesc(), loginResponse.getCode()));
				return toReturn;
			}
		} else {
			// Any HTTP status other than 200 becomes error 41 with the status in the message, e.g.
			// a 500 reply gives "ERROR: HTTP Error CODE:500".
			Logger.writeToFile("Respuesta autoLogin errónea: 41");
			dataOut.setCode(41);
			dataOut.setDesc("ERROR: HTTP Error CODE:"
					+ responseData.getRespuestaHttp());
			toReturn = new RedCLSLoginTransLoginResponse(context,
					new RedCLSProcesoErroneoException(
							"ERROR: HTTP Error CODE:"
									+ responseData.getRespuestaHttp(), 41));
			return toReturn;
		}

	}

	/**
	 * Pads a merchant code shorter than 15 characters as two zeros, its first three characters,
	 * four zeros, then the rest, so the length grows by six. For example "123456789" becomes
	 * "00123" + "0000" + "456789" = "001230000456789", 15 characters. An empty code or one of 15
	 * or more characters is returned unchanged.
	 */
	private static String formatCode(String code) {
		String[] fuc;
		String formattedCode = code;
		if (formattedCode.length() > 0 && formattedCode.length() < 15) {
			fuc = new String[] { "00" + code.substring(0, 3), "0000",
					code.substring(3) };

			StringBuilder builder = new StringBuilder();
			for (String val : fuc) {
				builder.append(val);
			}
			formattedCode = builder.toString();
		}
		return formattedCode;
	}

	// Auxiliar Functions
	static void initPreferences(Context context) {
		// The instance is created once; later calls with another context keep the first instance.
		if (preferences == null)
			preferences = LTPreferences.getInstance(context);
	}

	/**
	 * Realiza el cambio de clave de usuario a traves del SSM.
	 * 
	 * @param data
	 *            Datos necesarios para el cambio de clave
	 * @return Objeto RedCLSChangePassSsmResponse que contendrá el resultado de
	 *         la operación
	 */
	public static RedCLSChangePassSsmResponse changePass(
			RedCLSChangePassData data) {
		return RedCLSEnrollmentLibrary.changePassWithSSM(data);
	}

	public static void disableLoginTrans(Context context) {
		RedCLSEnrollmentLibrary.disableLoginTrans(context);
	}

	/* Getters and Setters */

	public static String getActivationCode() {
		return activationCode;
	}

	/**
	 * Devuelve el estado actual del servicio LoginTrans.
	 * 
	 * @param context
	 * @return El estado de LoginTrans
	 */
	public static LoginTransState getCurrentLoginTransState(Context context) {
        RedCLSMerchantConfigurationManager.context = context;
		initPreferences(context);
		// The stored value is compared as a raw int, so 1 and 2 must stay equal to the ordinals
		// passed to saveLTState, as autoLogin passes SOLICITUD_ENVIADA.ordinal(); 0 or any other
		// value yields NO_DISPONIBLE.
		int state = preferences.getLTState();
		switch (state) {
		case 1:
			return LoginTransState.SOLICITUD_ENVIADA;
		case 2:
			return LoginTransState.CODIGO_ACTIVADO;
		case 0:
		default:
			return LoginTransState.NO_DISPONIBLE;
		}
	}

	/**
	 * Realiza el Login a traves del SSM.
	 * 
	 * @param data
	 *            Datos necesarios para realizar el login
	 * @return Objeto RedCLSLoginSsmResponse que contendrá el resultado de la
	 *         operación
	 */
	public static RedCLSLoginSsmResponse login(RedCLSLoginData data) {
		return RedCLSEnrollmentLibrary.loginWithSSM(data);
	}

	public static RedCLSLoginSsmResponse loginDemo() {
		return RedCLSEnrollmentLibrary.loginWithSSMDemo();
	}

	/**
	 * Realiza el login sin credenciales mediante LoginTrans.
	 * 
	 * @param context
	 *            contexto de la aplicacion
	 * @return Objeto RedCLSLoginTransLoginResponse que contendrá el resultado de la
	 *         operación
	 */
	public static RedCLSLoginTransLoginResponse loginWithoutUser(Context context) {

		// Unlike the other LoginTrans entry points this method does not store its context, so
		// onFail reinitialises preferences with whatever context an earlier call left in the
		// static field. Any exception thrown while sending becomes error 1056.
		try {
			Logger.writeToFile("Peticion loginWithoutUser");
			final RedCLSLoginTransLoginResponse response = LoginTransTasks
					.sendSesion(context, new ListenerLoginTrans() {

						@Override
						public void onFail(RedCLSProcesoErroneoException e) {
                            initPreferences(RedCLSMerchantConfigurationManager.context);
							Logger.writeToFile("Respuesta login sin credenciales errónea: "+e.getErrorCode()+" "+e.getMsgReturn());
						}

						@Override
						public void onReceiveResponse() {
							Logger.writeToFile("loginWithoutUser realizado correctamente");
                            // On success the stored preferences are cleared; the null check covers
                            // a session sent before any call has initialised the cache.
                            if (preferences!=null) {
                                preferences.clear();
                            }
                        }
					});
			return response;

		} catch (Exception e) {
			return new RedCLSLoginTransLoginResponse(context,
					RedCLSErrorCodes.getExceptionFromCode(
							1056,
							"No se ha realizado una solicitud de acceso o esta ha sido erronea"));
		}

	}

	/**
	 * Realiza peticion de perfil de entidad al WS
	 * 
	 * @param terminalData Datos necesarios para la peticion al WS
	 * @return Objeto RedCLSPerfilResponse que contendrá el resultado de la operación
	 */
	public static RedCLSPerfilResponse peticionPerfilEntidad(RedCLSTerminalData terminalData) {
	    // The request nests as info.peticionPerfil with the padded merchant code from formatCode,
	    // the entity code and a fixed tipoEntidad of "0".
	    final JSONObject peticionPerfil = new JSONObject();
	    final JSONObject peticionPerfil2 = new JSONObject();
	    final JSONObject respuesta = new JSONObject();

        try {
            peticionPerfil2.put("comercio", formatCode(terminalData.getFuc()));
            peticionPerfil2.put("entidad", terminalData.getCsb());
            peticionPerfil2.put("tipoEntidad", "0");

            peticionPerfil.put("peticionPerfil", peticionPerfil2);
            respuesta.put("info", peticionPerfil);
        } catch (JSONException e) {
            // A JSONException here is only printed, so the request is still sent with whatever
            // fields were added before it.
            e.printStackTrace();
        }
		Log.d("peticion perfil", respuesta.toString());
		JSONObject resultado = RedCLSHttpPetition.sendJsonString(ServiceUrls.getProfileEntityUrl(), respuesta.toString());

        if (resultado != null) {
            Log.d("respuesta perfil", resultado.toString());
            Logger.writeToFile("respuesta perfil: "+resultado.toString());
            try {
                JSONObject infoPerfil = resultado.getJSONObject("info");
                // A reply without respuestaPerfil gives the all-false profile with a zero minimum
                // ticket; a reply whose info is missing or not an object throws into the catch and
                // gives the default-constructed profile, whose minimum ticket is null.
                if (infoPerfil.has("respuestaPerfil")) {
                    return new RedCLSPerfilResponse(infoPerfil.getJSONObject("respuestaPerfil"));
                }
                else {
                    return new RedCLSPerfilResponse(false, false, false, false, false, false, BigDecimal.ZERO, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return new RedCLSPerfilResponse();
            }
        }
        else {
            // No reply at all also yields the all-false profile with a zero minimum ticket.
            android.util.Log.w("Error consulta perfil", "No se ha recibido respuesta perfil Entidad");
            Logger.writeToFile("ERROR: No se ha recibido respuesta perfil Entidad");
            return new RedCLSPerfilResponse(false, false, false, false, false, false, BigDecimal.ZERO, false);
        }
    }

    /**
     * Realiza consulta terminalSettings al WS
     *
     * @param terminalData datos de autenticación y params necesarios para la operación
     * @return Objeto RedCLSPerfilResponse que contendrá el resultado de la operación
     */
    public static RedCLSPerfilResponse peticionTerminalSettings(RedCLSTerminalData terminalData) {
        final JSONObject params = new JSONObject();

        // The timestamp uses the device's default locale and time zone in the form yyyyMMdd
        // HHmmss, and the exact same string is both hashed and sent.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.getDefault());
        String timestamp = df.format(new Date());

        // The signature input is plain concatenation with no separators: fuc, terminal, timestamp
        // and merchant key, in that order; changing the order or format of any part changes the
        // SHA-256 result. The merchant key is only hashed, never placed in the request itself.
        String chain = terminalData.getFuc() + terminalData.getTerminal() + timestamp + terminalData.getMerchantKey();
        String firma = null;

        try {
            firma = CifradoUtil.sha256(chain);
        } catch (Exception e) {
            Log.e("Cannot calculate sign", "sha256 no calculated");
        }

        try {
            params.put("comercio", terminalData.getFuc());
            params.put("terminal", terminalData.getTerminal());
            params.put("timestamp", timestamp);
            params.put("firma", firma);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("peticion terminalSettings", params.toString());
        Logger.writeToFile("peticion terminalSettings: " + params);

        JSONObject resultado = RedCLSHttpPetition.sendJsonString(ServiceUrls.getTerminalSettingsUrl(), params.toString());

        if (resultado != null) {
            Log.d("respuesta terminalSettings", resultado.toString());
            Logger.writeToFile("respuesta terminalSettings: " + resultado);
            try {
                // perfilEntidad decides whether the profile is parsed; perfilComercio is optional
                // and only supplies the AFT flag. Without perfilEntidad the all-false profile is
                // returned, and a JSON type error gives the default-constructed one with a null
                // minimum ticket.
                if (resultado.has("perfilEntidad")) {
                    if (!resultado.has("perfilComercio")) {
                        return new RedCLSPerfilResponse(resultado.getJSONObject("perfilEntidad"));
                    }
                    return new RedCLSPerfilResponse(resultado.getJSONObject("perfilEntidad"), resultado.getJSONObject("perfilComercio"));
                } else {
                    return new RedCLSPerfilResponse(false, false, false, false, false, false, BigDecimal.ZERO, false);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return new RedCLSPerfilResponse();
            }
        } else {
            android.util.Log.w("Error terminalSettings", "No se ha recibido respuesta terminalSettings");
            Logger.writeToFile("ERROR: No se ha recibido respuesta terminalSettings");
            return new RedCLSPerfilResponse(false, false, false, false, false, false, BigDecimal.ZERO, false);
        }
    }
	
	/**
	 * Realiza una peticion al backend para que envíe el olvido del password
	 * para el usuario pasado en el parámetro
	 * 
	 * @param context contexto de la aplicacion
	 * @param user usuario del que se solicita el password
	 * @return resultado de la peticion
	 */
	public static boolean recordarPassword(Context context, String user) {
        // Sets the shared context but not preferences; any RedCLSProcesoErroneoException raised
        // while building the connection or sending is logged and reported as false.
        RedCLSMerchantConfigurationManager.context = context;
		try {
			RedCLSiTPVPCConection conn = new RedCLSiTPVPCConection(
					ServiceUrls.getRememberPasswordUrl(),
					ServiceUrls.getNamespaceUrl().toString());
			// el usuario se escapa para no romper el JSON de la peticion
			String cadena = "{\"data\":{\"usuario\":" + JSONObject.quote(user) + "}}";
			Log.d("peticion recordar pass", cadena);
			return conn
					.peticionTPVPCRecordarDatos(ServiceUrls.getRememberPasswordUrl(), cadena);
		} catch (RedCLSProcesoErroneoException e) {
			Log.e(RedCLSMerchantConfigurationManager.class.getSimpleName(),
					e.getMsgReturn());
			return false;
		}
	}

	/**
	 * Only acts while the stored state is SOLICITUD_ENVIADA; in any other state, or when the
	 * stored reply does not parse as JSON, it returns error 1056.
	 */
	public static RedCLSLoginTransLoginResponse setActivationCode(String activation, Context context) {
        RedCLSMerchantConfigurationManager.context = context;
		initPreferences(context);
		String saDataJson = preferences.getSAData();
		Gson gson = new Gson();
		if (getCurrentLoginTransState(context) == LoginTransState.SOLICITUD_ENVIADA) {
			activationCode = activation.trim();

			// The request data saved by solicitudAcceso or autoLogin supplies every activation
			// field except the request id.
			RedCLSLoginTransSolicitudAccesoData solicitudAccesoData = gson
					.fromJson(saDataJson,
							RedCLSLoginTransSolicitudAccesoData.class);

			RedCLSLoginTransDeviceActivationData paramsActivation = new RedCLSLoginTransDeviceActivationData();
			paramsActivation.setFuc(solicitudAccesoData.getFuc());
			paramsActivation.setTerminal(solicitudAccesoData.getTerminal());
			paramsActivation.setTipo(solicitudAccesoData.getTipo());
			paramsActivation.setIdDisp(solicitudAccesoData.getIdDisp());
			paramsActivation.setSo(solicitudAccesoData.getSO());
			paramsActivation.setBundle(solicitudAccesoData.getBundle());
			paramsActivation.setVersionLib(solicitudAccesoData.getVersionLib());
			paramsActivation.setVersionApp(solicitudAccesoData.getVersionApp());
			// The request id comes from the separately stored request code, which must be decimal
			// text for Long.parseLong.
			paramsActivation.setIdSolicitud(Long.parseLong(preferences.getCS()));
			paramsActivation.setTimestamp(System.currentTimeMillis());

			// The result is not taken from the listener: after the call returns, the last LT
			// response is read back from preferences, so this relies on sendDeviceActivation
			// having stored its outcome by then. On failure onFail writes the error as JSON into
			// that same slot.
			LoginTransTasks.sendDeviceActivation(context, paramsActivation,
                    new ListenerLoginTrans() {
						@Override
						public void onFail(RedCLSProcesoErroneoException e) {
                            initPreferences(RedCLSMerchantConfigurationManager.context);
							RedCLSLoginTransLoginResponse error = new RedCLSLoginTransLoginResponse(
									RedCLSMerchantConfigurationManager.context, e);
							String jsonError = error.getJSonFronDataError()
									.toString();
							preferences.saveLTResponse(jsonError);
						}

						@Override
						public void onReceiveResponse() {
						}
					});

			// A stored value that does not parse as JSON falls through to the 1056 error below.
			String resDATA = preferences.getLtresponse();
			final JSONObject response;
			try {
				response = new JSONObject(resDATA);
				return new RedCLSLoginTransLoginResponse(response, context);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return new RedCLSLoginTransLoginResponse(
				context,
				RedCLSErrorCodes
						.getExceptionFromCode(
								1056,
								"No se ha realizado una solicitud de acceso o esta ha sido erronea"));

	}

	/**
	 * realiza la solicitud de acceso por LoginTrans y guarda los datos de la
	 * solicitud.
	 * 
	 * @param context contexto de la aplicacion que utiliza el servicio
	 * @param data datos necesarios para la solicitud de acceso
	 * @return Objeto RedCLSLoginTransSolicitudAccesoResponse que contendrá el resultado
	 *         de la operación
	 */
	public static RedCLSLoginTransSolicitudAccesoResponse solicitudAcceso(
			Context context, RedCLSLoginTransSolicitudAccesoData data) {
        // The SSM request runs first; its data and the returned request code are then saved for
        // setActivationCode. Failures while saving, including a null result, are only logged, and
        // the SSM result is returned regardless.
        RedCLSMerchantConfigurationManager.context = context;
        RedCLSLoginTransSolicitudAccesoResponse result = RedCLSEnrollmentLibrary
				.solicitudAccesoSSM(context, data);
		try {
			Gson gson = new Gson();
			String json = gson.toJson(data);
			Logger.writeToFile("saveSAData solicitudAcceso " + json
					+ " - " + data.toString());
			if (preferences == null)
				initPreferences(context);
			preferences.saveSAData(json);
			preferences.saveCS(result.getCodSolicitud());
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			String exceptionAsString = sw.toString();
			Logger.writeToFile("Exception saveSAData solicitudAcceso: "
					+ e.getLocalizedMessage() + "\n" + exceptionAsString);
		}
		return result;

	}
}
