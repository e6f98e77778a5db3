package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import es.lorlavan.movilidad.whitebox.NativeOutput;
import es.lorlavan.movilidad.whitebox.WBMListener;
import es.lorlavan.movilidad.whitebox.WhiteBoxManager;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.Log;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Utilidades para los servicios cliente del SSM: URLs por entorno,
 * datos de la aplicación e identificador del dispositivo.
 */
@SuppressWarnings("unused")
public class RedCLSClientServicesSSMUtils {

	/**
	 * Log tag for this class.
	 */
	private static final String TAG = "RedCLSClientServicesSSMUtils";

	/**
	 * Servicio handshake entre el terminal y el SSM.
	 */
	protected static final String HANDSHAKE_METHOD_SSM = "/handshake";
	
	/**
	 * Servicio de inicialización del terminal.
	 */
	protected static final String INIT_METHOD_SSM = "/init";

	/**
	 * Parámetro para el servicio init.
	 */
	protected static final String INIT_PARAMETER_SSM = "init";  

	/**
	 * Servicio de alta de un nuevo terminal.
	 */
	protected static final String NEW_TERM_METHOD_SSM = "/nuevoTerminal";   
	
	/**
	 * Este servicio inicia una sesión correspondiente a la conversación entre el 
	 * terminal y el SSM.
	 */
	protected static final String INIT_SESION_METHOD_SSM = "/iniciarSesion";
	
	/**
	 * Servicio de registro de un terminal 
	 */
	protected static final String REGISTER_METHOD_SSM = "/registro"; 
	
	/**
	 * Parámetro "registro" 
	 */
	protected static final String REGISTER_PARAMETER_SSM = "registro";  
	
	/**
	 * Login en SSM 
	 */
	protected static final String LOGIN_METHOD_SSM = "/login"; 
	
	/**
	 * Parámetro "login" 
	 */
	protected static final String LOGIN_PARAMETER_SSM = "login"; 
	
	/**
	 * Servicio de cambio de password.
	 */
	protected static final String CHANGE_PASS_METHOD_SSM = "/cambiopwd";
	
	
	/**
	 * Parametro cambio de password.
	 */
	protected static final String CHANGE_PASS_PARAMETER_SSM = "cambiopwd"; 
	
	/**
	 * Servicio descarga SO
	 */
	protected static final String DOWNLOAD_SO_METHOD_SSM = "/descargaSO";  
	
	/**
	 * Servicio ack claves
	 */
	protected static final String ACK_KEYS_METHOD_SSM = "/ackClaves";
	
	/**
	 * Servicio envio de log
	 */
	protected static final String SEND_LOG_METHOD_SSM = "/logTer"; 
	
	/**
	 * Parametro envio log
	 */
	protected static final String SEND_LOG_PARAMETER_SSM = "logTer";   
	
	/**
	 * Servicio login transparente
	 */
	protected static final String AUTO_LOGIN_METHOD_SSM = "/autoLogin";   
	
	/**
	 * Servicio de solicitud de login transparente
	 */
	protected static final String SOLICITUD_LOGIN_METHOD_SSM = "/solicitudLogin";   
	
	/**
	 * Servicio desactivar el modo login trasnparente
	 */
	protected static final String DESACTIVA_LOGIN_METHOD_SSM = "/desactivaLogin"; 
	
	/**
	 * Public, unlike the other service paths, so callers outside the package can use it.
	 */
	public static final String TERMS_AND_COND_QUERY_METHOD_SSM = "/consultaTerminos";
	
	public static final String TERMS_AND_COND_ACCEPT_METHOD_SSM = "/aceptaTerminos"; 
	
	/**
	 * URL de SSM de Desarrollo Login transparente
	 */
	protected final static String URL_SSM_DESARROLLO_LOGIN_TRANS    =   "https://payments-dev.example:45443/PaysysWebService/loginTransparenteController";
	/**
	 * URL de SSM de Integracion Login transparente
	 */
	protected final static String URL_SSM_INTEGRACION_LOGIN_TRANS   =   "https://payments-int.example:45443/PaysysWebService/loginTransparenteController";
	/**
	 * URL de SSM de producción Login transparente
	 */
	protected final static String URL_SSM_REAL_LOGIN_TRANS          =   "https://payments.example/PaysysWebService/loginTransparenteController";

	
	/**
	 * URL de SSM de Desarrollo
	 */
	protected final static String URL_SSM_DESARROLLO    =   "https://payments-dev.example:45443/PaysysWebService/clienteControllerCE";
	/**
	 * URL de SSM de Integracion
	 */
	protected final static String URL_SSM_INTEGRACION   =   "https://payments-int.example:45443/PaysysWebService/clienteControllerCE";
	/**
	 * URL de SSM de producción
	 */
	protected final static String URL_SSM_REAL          =   "https://payments.example/PaysysWebService/clienteControllerCE";
	
	
	
	private final static String URL_CONSULTA_CATEGORIAS_DESARROLLO = "https://payments-dev.example:45443/PaysysWebService/gestionCategoriasController/consultaCategoria";
	private final static String URL_CONSULTA_CATEGORIAS_INTE     = "https://payments-int.example:45443/PaysysWebService/gestionCategoriasController/consultaCategoria";
	private final static String URL_CONSULTA_CATEGORIAS_REAL     = "https://payments.example/PaysysWebService/gestionCategoriasController/consultaCategoria";
	
	
	private final static String URL_GESTION_CATEGORIAS_DESARROLLO = "https://payments-dev.example:45443/PaysysWebService/gestionCategoriasController/gestionCategoria";
	private final static String URL_GESTION_CATEGORIAS_INTE     = "https://payments-int.example:45443/PaysysWebService/gestionCategoriasController/gestionCategoria";
	private final static String URL_GESTION_CATEGORIAS_REAL     = "https://payments.example/PaysysWebService/gestionCategoriasController/gestionCategoria";

	
	private final static String URL_CONSULTA_IVA_DESARROLLO = "https://payments-dev.example:45443/PaysysWebService/consultaVariablesController/consultaTiposIva";
	private final static String URL_CONSULTA_IVA_INTE     = "https://payments-int.example:45443/PaysysWebService/consultaVariablesController/consultaTiposIva";
	private final static String URL_CONSULTA_IVA_REAL     = "https://payments.example/PaysysWebService/consultaVariablesController/consultaTiposIva";
	

	private final static String URL_CONSULTA_UNIDADES_MEDIDA_DESARROLLO = "https://payments-dev.example:45443/PaysysWebService/consultaVariablesController/consultaUnidadesMedida";
	private final static String URL_CONSULTA_UNIDADES_MEDIDA_INTE     = "https://payments-int.example:45443/PaysysWebService/consultaVariablesController/consultaUnidadesMedida";
	private final static String URL_CONSULTA_UNIDADES_MEDIDA_REAL     = "https://payments.example/PaysysWebService/consultaVariablesController/consultaUnidadesMedida";

	
	private final static String URL_CONSULTA_PRODUCTOS_DESARROLLO = "https://payments-dev.example:45443/PaysysWebService/gestionProductosController/consultaProducto";
	private final static String URL_CONSULTA_PRODUCTOS_INTE     = "https://payments-int.example:45443/PaysysWebService/gestionProductosController/consultaProducto";
	private final static String URL_CONSULTA_PRODUCTOS_REAL     = "https://payments.example/PaysysWebService/gestionProductosController/consultaProducto";
	
	
	private final static String URL_GESTION_PRODUCTOS_DESARROLLO = "https://payments-dev.example:45443/PaysysWebService/gestionProductosController/gestionProducto";
	private final static String URL_GESTION_PRODUCTOS_INTE     = "https://payments-int.example:45443/PaysysWebService/gestionProductosController/gestionProducto";
	private final static String URL_GESTION_PRODUCTOS_REAL     = "https://payments.example/PaysysWebService/gestionProductosController/gestionProducto";
	
	private final static String URL_ALTA_VENTA_DESARROLLO = "https://payments-dev.example:45443/PaysysWebService/gestionVentasController/altaVenta";
	private final static String URL_ALTA_VENTA_INTE     = "https://payments-int.example:45443/PaysysWebService/gestionVentasController/altaVenta";	
	private final static String URL_ALTA_VENTA_REAL     = "https://payments.example/PaysysWebService/gestionVentasController/altaVenta";

	
	private final static String URL_CONSULTA_VENTA_DESARROLLO = "https://payments-dev.example:45443/PaysysWebService/gestionVentasController/consultaVentas";
	private final static String URL_CONSULTA_VENTA_INTE     = "https://payments-int.example:45443/PaysysWebService/gestionVentasController/consultaVentas";	
	private final static String URL_CONSULTA_VENTA_REAL     = "https://payments.example/PaysysWebService/gestionVentasController/consultaVentas";


	/**
	 * Método que devuelve la URL de servicio de consulta de categorias
	 */
	public static String dameURLConsultaCategorias(){

		// Environment mapping used by every URL getter: 0 is development, 1 and 3 are integration,
		// and any other value, including 2 and negatives, is production.
		if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
			return URL_CONSULTA_CATEGORIAS_DESARROLLO;
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 1 ||
				RedCLSConfigurationLibrary.getiEntorno() == 3) {
			return URL_CONSULTA_CATEGORIAS_INTE;
		} else{
			return URL_CONSULTA_CATEGORIAS_REAL;
		}
	}		
	
	
	/**
	 * Método que devuelve la URL de servicio de gestión de categorias
	 */
	public static String dameURLGestionCategorias(){

		if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
			return URL_GESTION_CATEGORIAS_DESARROLLO;
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 1 ||
				RedCLSConfigurationLibrary.getiEntorno() == 3) {
			return URL_GESTION_CATEGORIAS_INTE;
		} else{
			return URL_GESTION_CATEGORIAS_REAL;
		}
	}	
	
	
	/**
	 * Método que devuelve la URL de servicio de consulta IVA
	 */
	public static String dameURLConsultaIva(){

		if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
			return URL_CONSULTA_IVA_DESARROLLO;
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 1 ||
				RedCLSConfigurationLibrary.getiEntorno() == 3) {
			return URL_CONSULTA_IVA_INTE;
		} else{
			return URL_CONSULTA_IVA_REAL;
		}
	}
	
	
	/**
	 * Método que devuelve la URL de servicio de consulta de unidades de medida
	 */
	public static String dameURLConsultaUdsMedida(){

		if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
			return URL_CONSULTA_UNIDADES_MEDIDA_DESARROLLO;
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 1 ||
				RedCLSConfigurationLibrary.getiEntorno() == 3) {
			return URL_CONSULTA_UNIDADES_MEDIDA_INTE;
		} else{
			return URL_CONSULTA_UNIDADES_MEDIDA_REAL;
		}
	}
	
	
	
	
	
	/**
	 * Método que devuelve la URL de servicio de consulta de un producto
	 */
	public static String dameURLConsultaProductos(){

		if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
			return URL_CONSULTA_PRODUCTOS_DESARROLLO;
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 1 ||
				RedCLSConfigurationLibrary.getiEntorno() == 3) {
			return URL_CONSULTA_PRODUCTOS_INTE;
		} else{
			return URL_CONSULTA_PRODUCTOS_REAL;
		}
	}	
	

	
	
	/**
	 * Método que devuelve la URL de servicio de gestión de productos
	 */
	public static String dameURLGestionProductos(){

		if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
			return URL_GESTION_PRODUCTOS_DESARROLLO;
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 1 ||
				RedCLSConfigurationLibrary.getiEntorno() == 3) {
			return URL_GESTION_PRODUCTOS_INTE;
		} else{
			return URL_GESTION_PRODUCTOS_REAL;
		}
	}	
	
	
	/**
	 * Método que devuelve la URL de servicio de alta de ventas
	 */
	public static String dameURLAltaVenta(){

		if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
			return URL_ALTA_VENTA_DESARROLLO;
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 1 ||
				RedCLSConfigurationLibrary.getiEntorno() == 3) {
			return URL_ALTA_VENTA_INTE;
		} else{
			return URL_ALTA_VENTA_REAL;
		}
	}	
	
	
	

	/**
	 * Método que devuelve la URL de servicio de consulta de ventas
	 */
	public static String dameURLConsultaVenta(){

		if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
			return URL_CONSULTA_VENTA_DESARROLLO;
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 1 ||
				RedCLSConfigurationLibrary.getiEntorno() == 3) {
			return URL_CONSULTA_VENTA_INTE;
		} else{
			return URL_CONSULTA_VENTA_REAL;
		}
	}
	
	
	
	
	/**
	 * Método que devuelve la URL de servicio principal del SSM.
	 */
	public static String dameURLSSM(){

		// Same environment mapping, but each call returns a new String instance rather than the
		// constant itself.
		if (RedCLSConfigurationLibrary.getiEntorno() == 0)	
			return  new String(URL_SSM_DESARROLLO);
		else if (RedCLSConfigurationLibrary.getiEntorno() == 1 ||
				RedCLSConfigurationLibrary.getiEntorno() == 3)
			return  new String(URL_SSM_INTEGRACION);
		else{
			return  new String(URL_SSM_REAL);
		}
	}
	
	
	/**
	 * Método que devuelve la URL del servicio transparente del SSM.
	 */
	public static String dameURLSSMLoginTrans(){

		// Same environment mapping as dameURLSSM, pointing to the transparent login controller
		// instead of the main client controller.
		if (RedCLSConfigurationLibrary.getiEntorno() == 0)	
			return  new String(URL_SSM_DESARROLLO_LOGIN_TRANS);
		else if (RedCLSConfigurationLibrary.getiEntorno() == 1 ||
				RedCLSConfigurationLibrary.getiEntorno() == 3)
			return  new String(URL_SSM_INTEGRACION_LOGIN_TRANS);
		else{
			return  new String(URL_SSM_REAL_LOGIN_TRANS);
		}
	}
	

	/**
	 * Devuelve el identificador del SO.
	 * @return String con el SO
	 */
	public static String getOperativeSystem() {

		// Fixed value. It does not depend on the device.
		return "Android";
	}


	/**
	 * Devuelve el nombre del paquete de nuestra aplicación.
	 * @param context Contexto de la aplicación
	 * @return String con el nombre del paquete
	 */
	protected static String getAppBundle(Context context) {

		// Package name of the given context, used as the application identifier.
		return context.getPackageName();
	}

	
	/**
	 * This single static lock serves as the monitor for wait/notify between obtencionUUID and its
	 * listener.
	 */
	private static final ReentrantLock lock = new ReentrantLock();

	/**
	 * Shared across threads and calls. It is written only by the listener in obtencionUUID.
	 */
	private static String idDisp = null;
	

	/**
	 * La versión de la aplicación se obtiene del AndroidManifest.xml concatenando la propiedad "android:versionName"-"android:versionCode"
	 * @param context Contexto de la aplicación
	 * @return String con la versión de la aplicación, vacío si no se encuentra
	 */
	public static String getVerApp(final Context context){
		String appVersion = "";

		//Recuperamos la "android:versionName" del manifest
		try {
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// The version is versionName, a dash and versionCode, for example "1.2.0" and 34 give
			// "1.2.0-34". If versionName is null, string concatenation turns it into the text
			// "null".
			appVersion += "-"+context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package is not found, the empty string from the initial value is returned.
			Log.w(TAG, "VersionName or VersionCode not found in manifest");
		}

		return appVersion;
	}
	
	
	/**
	 * PDD
	 * @return PDD unico con el que se hace el acceso a SSM.
	 *
	 */	
	public static String getUniqueDispotiveIdentifier(Context context){
		String devicef = null;

		try{
		// The identifier lives in the private preferences file "LoginTrans", shared with the
		// transparent login data.
		SharedPreferences prefs = context.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		// The identifier is fetched from the white box only when nothing non-null is stored under
		// "idDisp". After that, the stored value is returned unchanged on every later call, so the
		// same device keeps the same identifier across runs.
		if (!prefs.contains("idDisp") || prefs.getString("idDisp",null) == null){
			WhiteBoxManager wboxManager = new WhiteBoxManager(context, 148);
			// The native library path is under the app's private files directory.
			String libWBPath = context.getFilesDir().getPath() + "/libWhiteBox.so";
			try{
				obtencionUUID(wboxManager, libWBPath, context);
				// The value stored is whatever the listener left in idDisp, which may be the
				// ANDROID_ID fallback. That fallback is also kept for later calls.
				editor.putString("idDisp", idDisp);
				editor.commit();
				devicef = idDisp;
			}catch(NoClassDefFoundError ncdfe){
				devicef = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
			}
		}else devicef = prefs.getString("idDisp",null);
		
		}catch(Exception e){
			devicef = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
		}

		
		return devicef;
	}

	/**
	 * Pide el PDD a la caja blanca y espera a que el listener lo deje en idDisp.
	 */
	private static void obtencionUUID(WhiteBoxManager wboxManager, String libWBPath, final Context context){
		// Both branches of the listener notify. The waiter also checks a flag set by the
		// listener, so a notify that comes before the wait is not lost.
		final boolean[] answered = {false};
		WBMListener listener = new WBMListener() {
			@Override
			public void done(NativeOutput op) {
				// The listener runs on the thread used by asyncCall. It writes idDisp inside the
				// lock's monitor so the waiting thread sees the value once it wakes.
				synchronized(lock){    
					answered[0] = true;
					// A usable answer needs a non-null output, status 0 and a non-null message.
					// Anything else falls back to ANDROID_ID, so the waiter is always woken with
					// some value in idDisp.
					if (op != null && op.getStatus() == 0 && op.getMsg() != null) {
						idDisp = op.getMsg();
				        lock.notify();
				    } else { //Si no se obtiene, se usa el ANDROID_ID
						idDisp = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
						lock.notify();
				    }
				}
			}
		};
		wboxManager.asyncCall(listener, "getPDD", libWBPath);
		synchronized (lock){    
			try {
				// The calling thread blocks here, with no time limit, until the listener calls
				// notify on the same lock, so this method only returns after the white box has
				// answered or the thread is interrupted.
				while (!answered[0]) {
					lock.wait();
				}
			} catch (InterruptedException e) {
				// On interruption the wait ends without a new answer, and idDisp keeps whatever it
				// held before. On the first call in the process, that is null.
				lock.notify();
			}
		}
		
	}
}
