/*
 * Static entry points for merchant login and LoginTrans enrolment, mostly delegating to
 * RedCLSEnrollmentLibrary, RedCLSMainClientService and LoginTransTasks. State passes through the
 * "LoginTrans" SharedPreferences file. solicitudAcceso stores the access request and its response
 * as JSON. setActivationCode, when the stored state is SOLICITUD_ENVIADA, reads them back to start
 * a handshake, or, when the library file already exists, reuses the stored handshake. It then
 * waits until a login response appears under the RedCLSLoginTransLoginResponse key. A lazily
 * created instance is the listener handed to the tasks, and its onFail writes an error response to
 * that key, which ends the wait.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.google.gson.Gson;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSChangePassData;
import es.lorlavan.paysys.Operative.DTO.RedCLSLoginData;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.clientServicesSSM.ListenerLoginTrans;
import es.lorlavan.paysys.clientServicesSSM.LoginTransState;
import es.lorlavan.paysys.clientServicesSSM.LoginTransTasks;
import es.lorlavan.paysys.clientServicesSSM.RedCLSChangePassSsmResponse;
import es.lorlavan.paysys.clientServicesSSM.RedCLSEnrollmentLibrary;
import es.lorlavan.paysys.clientServicesSSM.RedCLSLoginSsmResponse;
import es.lorlavan.paysys.clientServicesSSM.RedCLSLoginTransAutoLoginData;
import es.lorlavan.paysys.clientServicesSSM.RedCLSMainClientService;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransHandshakeData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransHandshakeResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransPetNuevoTerminal;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransSolicitudAccesoData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransSolicitudAccesoResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class RedCLSMerchantConfigurationManager implements ListenerLoginTrans {
    private static RedCLSMerchantConfigurationManager instance = null;
    /**
     * Overwritten by most static calls; onFail reads it, so a callback uses whichever context was
     * set last and fails if none was ever set.
     */
    public static Context context;
    /**
     * Cached access request and response. setActivationCode reloads them from preferences only
     * when null, for example in a new process where the static fields start empty.
     */
    private static RedCLSLoginTransSolicitudAccesoData solicitudAccesoData;
    private static RedCLSLoginTransSolicitudAccesoResponse solicitudAccesoResponse;
    protected static final String TAG = "RedCLSMerchantConfigurationManager";
    /**
     * Set, trimmed, by setActivationCode and read back through getActivationCode.
     */
    public static String activationCode;

    /**
     * Copies the terminal id from the stored handshake response into nav before delegating. With
     * nothing stored, Gson parses the empty default to null and nav is passed on unchanged.
     */
    public static ResponseData addTerminal(Context context, RedCLSLoginTransPetNuevoTerminal nav) {
        RedCLSMerchantConfigurationManager.context = context;
        SharedPreferences prefs = context.getSharedPreferences(
                "LoginTrans", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString("RedCLSLoginTransHandshakeResponse", "");
        RedCLSLoginTransHandshakeResponse hsr = gson.fromJson(json, RedCLSLoginTransHandshakeResponse.class);

        if (hsr != null) {
            nav.setIdTerm(hsr.getIdTerm());
        }

        return RedCLSEnrollmentLibrary.addTerminal(context, nav);
    }

    public static RedCLSLoginTransLoginResponse autoLogin(Context context, RedCLSLoginTransAutoLoginData data) {
        return RedCLSMainClientService.sendAutoLogin(context, data);
    }

    /**
     * The single instance serves as the ListenerLoginTrans for every task started from the static
     * methods.
     */
    private static RedCLSMerchantConfigurationManager getInstance() {
        if (RedCLSMerchantConfigurationManager.instance == null) {
            RedCLSMerchantConfigurationManager.instance = new RedCLSMerchantConfigurationManager();
        }

        return RedCLSMerchantConfigurationManager.instance;
    }

    /**
     * Este método sirve para hacer el cambio de contraseña de un usuario,
     * se le pasará un objeto con los datos necesarios y nos devolverá un objeto
     * con la respuesta
     */
    public static RedCLSChangePassSsmResponse changePass(RedCLSChangePassData data) {
        return RedCLSEnrollmentLibrary.changePassWithSSM(data);
    }

    /**
     * Método para eliminar la configuración existente sobre el SSM
     */
    public static void disableLoginTrans(Context context) {
        RedCLSEnrollmentLibrary.disableLoginTrans(context);
    }

    public static String getActivationCode() {
        return activationCode;
    }

    public static LoginTransState getCurrentLoginTransState(Context context) {

        RedCLSMerchantConfigurationManager.context = context;
        SharedPreferences prefs = RedCLSMerchantConfigurationManager.context.getSharedPreferences(
                "LoginTrans", Context.MODE_PRIVATE);

        // ESTADO holds an ordinal; when absent it reads as NO_DISPONIBLE.
        int state = prefs.getInt("ESTADO", LoginTransState.NO_DISPONIBLE.ordinal());

        LoginTransState auxState;

        // Maps 0, 1 and 2 explicitly; any other stored number, e.g. 7, falls back to NO_DISPONIBLE
        // instead of failing.
        switch (state) {
            case 0:
                auxState = LoginTransState.NO_DISPONIBLE;
                break;
            case 1:
                auxState = LoginTransState.SOLICITUD_ENVIADA;
                break;
            case 2:
                auxState = LoginTransState.CODIGO_ACTIVADO;
                break;
            default:
                auxState = LoginTransState.NO_DISPONIBLE;
                break;

        }

        return auxState;

    }

    /**
     * Este método sirve para hacer el login contra el modelo con contrasena de un usuario,
     * se le pasará un objeto con los datos necesarios y nos devolverá un objeto
     * con la respuesta.
     */
    public static RedCLSLoginSsmResponse login(RedCLSLoginData data) {
        return RedCLSEnrollmentLibrary.loginWithSSM(data);
    }

    /**
     * Este método sirve para hacer el login contra el modelo con contrasena de un usuario en DEMO,
     * se le pasará un objeto con los datos necesarios y nos devolverá un objeto
     * con la respuesta.
     */
    public static RedCLSLoginSsmResponse loginDemo(RedCLSLoginData data) {
        return RedCLSEnrollmentLibrary.loginWithSSMDemo();
    }

    public static RedCLSLoginTransLoginResponse loginWithoutUser(Context context) {
        // The instance is passed as listener, so a failure reported through onFail lands in the
        // shared preferences key.
        return LoginTransTasks.sendSesion(context, RedCLSMerchantConfigurationManager.getInstance());
    }

    /**
     * Runs the activation flow only in state SOLICITUD_ENVIADA and blocks the calling thread until
     * a login response is stored. In any other state, or if the stored response is not valid JSON,
     * it returns a response built from error 1056.
     */
    public static RedCLSLoginTransLoginResponse setActivationCode(String activationCode, Context context) {
        RedCLSMerchantConfigurationManager.context = context;
        SharedPreferences prefs = context.getSharedPreferences(
                "LoginTrans", Context.MODE_PRIVATE);

        SharedPreferences.Editor ed = prefs.edit();

        if (RedCLSMerchantConfigurationManager.getCurrentLoginTransState(context) == LoginTransState.SOLICITUD_ENVIADA) {

            // Clears the stored login response first, so the wait below ends only on a response
            // written during this attempt.
            ed.putString("RedCLSLoginTransLoginResponse", "");
            ed.commit();

            RedCLSMerchantConfigurationManager.activationCode = activationCode.trim();

            Gson gson = new Gson();

            File f = context.getFilesDir();

            File f2 = new File(f.getPath() + "/libWhitebox.so");
            // Without the library file in the files directory, the flow starts with a new
            // handshake; with it, the stored handshake data and response are reused.
            if (!f2.exists()) {
                if (solicitudAccesoData == null) {

                    String json = prefs.getString("RedCLSLoginTransSolicitudAccesoData", "");
                    solicitudAccesoData = gson.fromJson(json, RedCLSLoginTransSolicitudAccesoData.class);
                }

                if (solicitudAccesoResponse == null) {
                    String json = prefs.getString("RedCLSLoginTransSolicitudAccesoResponse", "");
                    solicitudAccesoResponse = gson.fromJson(json, RedCLSLoginTransSolicitudAccesoResponse.class);
                }

                RedCLSLoginTransHandshakeData ltHandshakeData = new RedCLSLoginTransHandshakeData();

                // Both cached objects must be non-null here. If nothing was stored, Gson yields
                // null and the first getter throws a NullPointerException.
                ltHandshakeData.setFuc(solicitudAccesoData.getFuc());
                ltHandshakeData.setTerminal(solicitudAccesoData.getTerminal());
                ltHandshakeData.setTipo(solicitudAccesoData.getTipo());
                ltHandshakeData.setIdDisp(solicitudAccesoData.getIdDisp());
                ltHandshakeData.setSo(solicitudAccesoData.getSO());
                ltHandshakeData.setBundle(solicitudAccesoData.getBundle());
                ltHandshakeData.setVersionLib(solicitudAccesoData.getVersionLib());
                ltHandshakeData.setVersionApp(solicitudAccesoData.getVersionApp());
                // codSolicitud must be a decimal string; a null or non-numeric value makes
                // Long.parseLong throw NumberFormatException out of this method.
                ltHandshakeData.setIdSolicitud(Long.parseLong(solicitudAccesoResponse.getCodSolicitud()));
                ltHandshakeData.setTimestamp(System.currentTimeMillis());

                // Saved so that a later call taking the other branch can rebuild the same data for
                // updateOTP.
                ed.putString("RedCLSLoginTransHandshakeData", gson.toJson(ltHandshakeData).toString());
                ed.commit();

                // Its return value is not used; the outcome is picked up through the preferences
                // key polled below.
                LoginTransTasks.sendHandShake(context, ltHandshakeData, RedCLSMerchantConfigurationManager.getInstance());
            } else {
                String jsonHSR = prefs.getString("RedCLSLoginTransHandshakeResponse", "");
                // An empty string means no handshake response was stored, which leads to the
                // failure path.
                if (!jsonHSR.equalsIgnoreCase("")) {
                    RedCLSLoginTransHandshakeResponse hsr = gson.fromJson(jsonHSR, RedCLSLoginTransHandshakeResponse.class);

                    String jsonHSD = prefs.getString("RedCLSLoginTransHandshakeData", "");
                    if (!jsonHSD.equalsIgnoreCase("")) {
                        RedCLSLoginTransHandshakeData hsd = gson.fromJson(jsonHSD, RedCLSLoginTransHandshakeData.class);
                        RedCLSMainClientService mainClientService = new RedCLSMainClientService();
                        hsd.initData();
                        mainClientService.updateOTP(hsd);
                    }

                    // Receives the integrity value from the stored handshake response, with the
                    // instance as listener for the result.
                    RedCLSMainClientService.descifrarSO(f.getPath() + "/libWhitebox.so", hsr.getIntegridad(), RedCLSMerchantConfigurationManager.getInstance());
                } else {
                    // Calls onFail directly so the error response is stored and the wait below
                    // ends on its first check.
                    RedCLSMerchantConfigurationManager.getInstance().onFail(RedCLSErrorCodes.getExceptionFromCode(
                            1056, "No se ha realizado una solicitud de acceso o esta ha sido erronea"));
                }
            }

            // Waits until the login response is stored by the listener callbacks
            String json = prefs.getString("RedCLSLoginTransLoginResponse", "");
            // Polls every 100 ms with no timeout; it only ends when a callback such as onFail
            // writes a non-empty response, so it must not run on the main thread.
            while (json.equalsIgnoreCase("")) {
                SystemClock.sleep(100);
                json = prefs.getString("RedCLSLoginTransLoginResponse", "");
            }

            JSONObject jo;
            try {
                // A stored value that is not valid JSON falls through to the error response at the
                // end.
                jo = new JSONObject(json);
                return new RedCLSLoginTransLoginResponse(jo, context);
            } catch (JSONException e) {
            }

        }

        RedCLSProcesoErroneoException exception = RedCLSErrorCodes.getExceptionFromCode(
                1056, "No se ha realizado una solicitud de acceso o esta ha sido erronea");
        return new RedCLSLoginTransLoginResponse(context, exception);
    }

    /**
     * Sends the request and stores the request and its response as JSON under the fixed keys that
     * setActivationCode reads back. The response is also cached in the static field and returned.
     */
    public static RedCLSLoginTransSolicitudAccesoResponse solicitudAcceso(Context context, RedCLSLoginTransSolicitudAccesoData data) {
        RedCLSMerchantConfigurationManager.context = context;
        RedCLSMerchantConfigurationManager.solicitudAccesoData = data;
        SharedPreferences prefs = context.getSharedPreferences(
                "LoginTrans", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();

        solicitudAccesoResponse = RedCLSEnrollmentLibrary.solicitudAccesoSSM(context, data);

        Gson gson = new Gson();

        String datajson = gson.toJson(data);
        String responsejson = gson.toJson(solicitudAccesoResponse);

        ed.putString("RedCLSLoginTransSolicitudAccesoData", datajson);
        ed.putString("RedCLSLoginTransSolicitudAccesoResponse", responsejson);
        // commit writes synchronously, so both values are stored before the method returns.
        ed.commit();

        return solicitudAccesoResponse;
    }

    /**
     * The LoginTrans tasks store a successful login response in the preferences themselves, which
     * ends the wait in setActivationCode.
     */
    @Override
    public void onReceiveResponse() {
    }

    /**
     * Converts the exception into a login-error JSON and stores it under the key that
     * setActivationCode polls. It depends on the static context having been set by an earlier
     * call.
     */
    @Override
    public void onFail(RedCLSProcesoErroneoException exception) {
        SharedPreferences prefs = context.getSharedPreferences(
                "LoginTrans", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        RedCLSLoginTransLoginResponse ltler = new RedCLSLoginTransLoginResponse(context, exception);
        JSONObject jLogin = ltler.getJSonFronDataError();
        ed.putString("RedCLSLoginTransLoginResponse", jLogin.toString());
        ed.commit();
    }
}
