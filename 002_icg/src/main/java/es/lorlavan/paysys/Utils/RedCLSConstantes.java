/*
 * Holds shared constants: numeric environment identifiers, operation names and service codes, two
 * enums whose names() helpers list their constants, and a device check based on Build fields.
 */
package es.lorlavan.paysys.Utils;

import android.os.Build;

/**
 * Clase que aglutina distintas contantes útiles en la librería.
 *
 */
public class RedCLSConstantes {

    /**
     * Environment identifiers are consecutive ints from 0 to 8; a new environment needs a value
     * not already taken.
     */
    public static final int ENTORNO_DESARROLLO      = 0;
    public static final int ENTORNO_INTEGRACION     = 1;
    public static final int ENTORNO_REAL            = 2;
    public static final int ENTORNO_CCAL            = 3;
    public static final int ENTORNO_RENFE           = 4;
    public static final int ENTORNO_INTEGRACION_ECI = 5;
    public static final int ENTORNO_CCAL_ECI        = 6;
    public static final int ENTORNO_ECI             = 7;
    public static final int ENTORNO_RENFE_INTE      = 8;

    public static final String PREAUTORIZACION = "PREAUTORIZACION";
    public static final String CONFIRMACION    = "CONFIRMACION";
    public static final String DEVOLUCION      = "DEVOLUCION";
    public static final String PAGO            = "PAGO";
    public static final String SERVICE_SMARTSYS = "100201";
    public static final String SERVICE_TPV      = "100101";
    public static final String SERVICE_PAYGOLD = "100301";

    /**
     * Each constant's type string equals its own name, so getType() and name() give the same text.
     */
    public enum operationTypes {
        PREAUTORIZACION (RedCLSConstantes.PREAUTORIZACION),
        CONFIRMACION (RedCLSConstantes.CONFIRMACION),
        DEVOLUCION (RedCLSConstantes.DEVOLUCION),
        PAGO (RedCLSConstantes.PAGO)
        ;

        private final String type;

        operationTypes(String type) {
            this.type = type;
        }

        /**
         * Builds a new array on each call, in declaration order: PREAUTORIZACION, CONFIRMACION,
         * DEVOLUCION, PAGO.
         */
        static public String[] names() {
            operationTypes[] operTypes = values();
            String[] names = new String[operTypes.length];
            for (int i = 0; i < operTypes.length; i++) {
                names[i] = operTypes[i].name();
            }
            return names;
        }

        public String getType() {
            return type;
        }
    };

    /**
     * As with operationTypes, each result string matches the constant's name.
     */
    public enum operationResults {
        AUTORIZADAS ("AUTORIZADAS"),
        DENEGADAS ("DENEGADAS");

        private final String result;

        operationResults (String result) {
            this.result = result;
        }

        /**
         * Returns a fresh array in declaration order: AUTORIZADAS, then DENEGADAS.
         */
        static public String[] names() {
            operationResults[] operResults = values();
            String[] names = new String[operResults.length];
            for (int i = 0; i < operResults.length; i++) {
                names[i] = operResults[i].name();
            }
            return names;
        }

        public String getResult() {
            return result;
        }
    };

    /**
     * True when any Build field matches the fixed list, with evaluation stopping at the first
     * match. equalsIgnoreCase tests need the whole value and ignore case, while contains tests are
     * case-sensitive substrings; for example, a model "Carbon 8" matches but "carbon 8" does not.
     */
    public static boolean isAllinOneDevice(){
        return Build.MANUFACTURER.equalsIgnoreCase("Castles") ||
                Build.MODEL.contains("Carbon") ||
                Build.BRAND.contains("qcom") ||
                Build.MANUFACTURER.equalsIgnoreCase("LANDI") ||
                Build.MANUFACTURER.equalsIgnoreCase("ingenico") ||
                Build.MODEL.equalsIgnoreCase("X990") ||
                Build.BRAND.equalsIgnoreCase("PAX") ||
                Build.MODEL.contains("Yello") ||
                Build.MANUFACTURER.equalsIgnoreCase("Freescale");
    }

}
