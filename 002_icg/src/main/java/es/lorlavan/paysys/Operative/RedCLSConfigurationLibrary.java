/*
 * Holds process-wide static settings shared by the whole SDK: an application license string and an
 * environment number, plus fixed version text. Each setter overwrites the single static value, so
 * the last call wins for every caller, and nothing resets the values to their defaults.
 */
package es.lorlavan.paysys.Operative;

import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.logger.Logger;

import java.util.Locale;

/**
 * Se proporcionan los métodos para establecer y conocer
 * la configuración de los distintos parámetros comunes a ambas aplicaciones.
 */
public class RedCLSConfigurationLibrary {

    private static String appLicense = null;
    /**
     * Environment number in effect until setiEntorno is called.
     */
    private static int environment = 2;

    /**
     * Private so the class is used only through its static members.
     */
    private RedCLSConfigurationLibrary() {
    }

    public static String getAppLicense() {
        return appLicense;
    }

    /**
     * Devuelve la versión del SDK junto con la fecha de compilación
     *
     * @return versión del SDK y fecha de compilación
     */
    public static String getVerSDKCompilation() {
        try {
            int year = 2023;
            int month = 6;
            int day = 1;

            // Locale.US keeps the digits ASCII, and %02d pads month and day, so a one-digit month
            // or day gets a leading zero and the suffix reads year, month, day with no separators.
            String date = String.format(Locale.US, "%d%02d%02d", year, month, day);
            return getVerSdk() + "-" + date;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if formatting throws; the result is then the version followed by a bare
        // dash.
        return getVerSdk() + "-";
    }

    /**
     * Devuelve la versión del SDK
     *
     * @return versión del SDK.
     */
    public static String getVerSdk() {
        String versionSdk = "2.5.0";
        return versionSdk;
    }

    public static int getiEntorno() {
        return environment;
    }

    /**
     * Establece el código de licencia de la aplicación
     *
     * @param appLicense código de licencia
     */
    public static void setAppLicense(String appLicense) {
        Logger.writeToFile("setAppLicense: " + appLicense);
        RedCLSConfigurationLibrary.appLicense = appLicense;
    }

    /**
     * Establece el entorno
     *
     * @param environment entorno
     */
    public static void setiEntorno(int environment) {
        // Every environment change also switches debug logging off before the new value is stored.
        Log.setLogDebug(false);
        Logger.writeToFile("setiEntorno: " + environment);
        RedCLSConfigurationLibrary.environment = environment;
    }
}
