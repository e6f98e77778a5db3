/*
 * Static helpers for offline card payments and device data: canAuthorizeOffline checks a
 * stored-operations file and an amount against the pin-pad limits, and
 * isOperationAuthorizedOffline turns a parsed operation XML into a numeric result code. The
 * remaining helpers format amounts, check strings against the regex patterns and keep the device
 * location. The location is shared static state: getCurrentLocation returns null until
 * setOperationLocation has stored a value, and the listener registered there keeps replacing that
 * value afterwards.
 */
package es.lorlavan.paysys.Utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import es.lorlavan.paysys.Operative.Managers.RedCLSInitPinPadResponse;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class TpvLibUtils {

    private static TpvLibUtils instance;
    private TpvLibUtils() {

    }

    public static final int DENEGADA_9F27 = -10;
    /**
     * Regex for the text of a USB device description with its fields in fixed order; each value is
     * a run of non-whitespace characters.
     */
    public static final String PATTERN_DEVICE = "UsbDevice\\[mName=(\\S)*,mVendorID=(\\S)*,mProductID=(\\S)*,mClass=(\\S)*,mSubclass=(\\S)*,mProtocol=(\\S)*,mManufacturerName=(\\S)*,mProductName=(\\S)*,mVersion=(\\S)*,mSerialNumber=(\\S)*,mConfigurations=\\[([^\\t\\x0B\\f\\r\\]])*]{1}";
    public static final String PATTERN_IPV4 = "^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$";
    public static final String PATTERN_JSESSIONID = "jsessionid=[0-9A-Za-z:\\-_]*";
    public static final String PATTERN_FECHAVENTA = "[0-9-:. ]+";
    public static TpvLibUtils getInstance() {
        if (instance == null)
            return instance = new TpvLibUtils();
        return instance;
    }

    /**
     * Returns -4 when the offline file already holds at least getLimOpOff entries, otherwise -3
     * when importe exceeds getLimImpOff, otherwise 0. The count is checked first, so with a limit
     * of 5 and five entries the result is -4 whatever the amount.
     */
    public static int canAuthorizeOffline(double importe, RedCLSInitPinPadResponse aResponse, File file){
        int numNumEntries= TpvLibUtils.readFile(file);
        Log.e("NumEntries",""+numNumEntries+" - de  "+aResponse.getLimOpOff());
        if(numNumEntries>=aResponse.getLimOpOff())
            return -4;
        if(importe>aResponse.getLimImpOff())
            return -3;
        return 0;
    }

    /**
     * The result depends on the id field: 0100 and 0010 are checked field by field, 0200 always
     * gives -8 and any other id gives -9. In both checked branches a non-zero aError wins over
     * every other check.
     */
    public static int isOperationAuthorizedOffline(String xmlOperation, RedCLSInitPinPadResponse aResponse, int aError){
        int isOperative = -1;

        if (RedCLSXmlParser.parserCampoRespuesta(xmlOperation, "id").equalsIgnoreCase("0100")) {
            String campoPeta = RedCLSXmlParser.parserCampoRespuesta(xmlOperation, "peta");
            String strContactless = RedCLSXmlParser.parserCampoRespuesta(xmlOperation, "contactless");
            boolean contactless = strContactless != null ? strContactless.equalsIgnoreCase("1") : false;
            boolean espania_esta_en_lah_lista_de_paises = false;
            boolean divisa_esta_en_lah_lista_de_divisas = false;

            if (campoPeta != null) {
                // Each index skips the four tag characters and the two after them, then four
                // characters are read, so "...5F2A020978..." yields "0978". When a tag is absent,
                // indexOf gives -1, the index becomes 5 and the flag stays false.
                int indexTag2A = campoPeta.indexOf("5F2A") + 6;
                int indexTag1A = campoPeta.indexOf("9F1A") + 6;

                espania_esta_en_lah_lista_de_paises = indexTag1A >= 6 ? campoPeta.substring(indexTag1A, indexTag1A + 4).equalsIgnoreCase("0724") : false;
                divisa_esta_en_lah_lista_de_divisas = indexTag2A >= 6 ? campoPeta.substring(indexTag2A, indexTag2A + 4).equalsIgnoreCase("0978") : false;
            }
            if (aError != 0) {
                // isOperative is still -1 at this point, so each of these assignments takes the
                // right-hand value.
                isOperative = isOperative != -1 ? isOperative : aError;
            }
            else if (contactless) {
                isOperative = isOperative != -1 ? isOperative : -6;
            }
            else if (!divisa_esta_en_lah_lista_de_divisas || !espania_esta_en_lah_lista_de_paises) {
                // If either tag is missing or holds another value, the result is -1.
                isOperative = isOperative != -1 ? isOperative : -1;
            }
            else {
                isOperative = isOperative != -1 ? isOperative : 0;

            }
            return isOperative;
        }
        else if (RedCLSXmlParser.parserCampoRespuesta(xmlOperation, "id").equalsIgnoreCase("0010")) {
            String tarjetacaducada = RedCLSXmlParser.parserCampoRespuesta(xmlOperation, "tarjetacaducada");
            String contactless = RedCLSXmlParser.parserCampoRespuesta(xmlOperation, "contactless");
            // Throws NullPointerException when the XML has no contactless field.
            Objects.requireNonNull(contactless);

            assert (tarjetacaducada != null);
            // Checks run in this order: aError, then band permission (-5), then an expired card
            // (-7), then a contactless value other than "0" (-6), otherwise 0.
            if (aError != 0) {
                isOperative = isOperative != -1 ? isOperative : aError;
            }
            else if (!aResponse.canOperateOfflineWithBand()) {
                isOperative = -5;
            }
            else if (tarjetacaducada.equalsIgnoreCase("1")) {
                isOperative = -7;
            }
            else if (!contactless.equalsIgnoreCase("0")) {
                isOperative = -6;
            }
            else {
                isOperative = isOperative != -1 ? isOperative : 0;
            }

        }
        else if(RedCLSXmlParser.parserCampoRespuesta(xmlOperation, "id").equalsIgnoreCase("0200")){
            isOperative = -8;

        }else{
            isOperative = -9;
        }
        return isOperative;
    }

    /**
     * Counts the "|" characters across the whole file, so lines "a|" and "b|" give 2. A missing or
     * unreadable file makes the stream or the read throw, and the catch returns 0.
     */
    public static int readFile(File file) {
        StringBuilder text = new StringBuilder();
        int numNumEntries=0;
        try (FileInputStream fis = new FileInputStream(file);
             DataInputStream in = new DataInputStream(fis);
             BufferedReader br = new BufferedReader(new InputStreamReader(in))) {
            String line;
            if(file.exists()) {
                while ((line = br.readLine()) != null) {
                    text.append("\n");
                    text.append(line);
                }
                numNumEntries=  StringUtils.countMatches(text.toString(), "|");
            }
        }
        catch (Exception e) {
            numNumEntries = 0;
            Log.w("Exception reading off file","Cannot read offline file");
        }
        return numNumEntries;
    }

    /**
     * Rounds to at most two decimals using DecimalFormat's default half-even mode and drops
     * trailing zeros: 3.456 gives "3.46", 2.50 gives "2.5" and 2.0 gives "2". The replace turns a
     * comma separator from the default locale into a dot.
     */
    public static String roundDoubleTwoDecimals(double d) {
        DecimalFormat twoDForm = new DecimalFormat("#.##");
        return String.valueOf(twoDForm.format(d)).replace(",",".");
    }

    /** Última posición conocida del dispositivo; la actualiza locationListener. */
    private static Location currentLocation;

    private static final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            currentLocation = location;
        }
    };

    /**
     * Empieza a seguir la posición del dispositivo para las operaciones: toma la última conocida y
     * pide las siguientes al mejor proveedor activo. Sin permiso de localización no hace nada.
     */
    public static void setOperationLocation(Context context) {
        if (context == null
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With enabledOnly true, getBestProvider returns only an enabled provider, or null when
        // none is enabled, and then nothing is tracked.
        String provider = locationManager.getBestProvider(new Criteria(), true);
        if (provider != null) {
            Location lastKnown = locationManager.getLastKnownLocation(provider);
            if (lastKnown != null) {
                currentLocation = lastKnown;
            }
            // Uses a 60000 ms minimum interval and no minimum distance; callbacks run on the main
            // looper, so the calling thread needs no Looper of its own.
            locationManager.requestLocationUpdates(provider, 60000, 0, locationListener, Looper.getMainLooper());
        }
    }

    /** Posición del dispositivo para las operaciones, o null mientras no se conoce ninguna. */
    public static Location getCurrentLocation() {
        return currentLocation;
    }

    public static void validate(String msg, String patron) throws IOException {
        if(!msg.matches(patron)){
            throw new IOException("- - - FORGING ATTEMPT IN MSG - - -");
        }
    }


}
