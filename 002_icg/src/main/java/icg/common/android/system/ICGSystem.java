package icg.common.android.system;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Information about the device the app runs on.
 */
public class ICGSystem {

    /**
     * The device's identity: the hardware (MAC) address of its Wi-Fi interface, or of the first
     * other interface that has one, as "AA:BB:CC:DD:EE:FF". Empty when the device gives none.
     */
    public static String getIdDevice(Context context) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            String result = "";
            for (NetworkInterface networkInterface : interfaces) {
                byte[] address = networkInterface.getHardwareAddress();
                if (address == null || address.length == 0 || networkInterface.isLoopback())
                    continue;
                StringBuilder mac = new StringBuilder();
                for (byte b : address) {
                    if (mac.length() > 0)
                        mac.append(':');
                    mac.append(String.format("%02X", b));
                }
                if (networkInterface.getName().equals("wlan0"))
                    return mac.toString();
                if (result.isEmpty())
                    result = mac.toString();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The device's maker and model, e.g. "samsung SM-T580".
     */
    public static String getDeviceDescription(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The width the text takes when drawn with the paint.
     */
    public static float getTextSize(Paint paint, String text) {
        return paint.measureText(text);
    }
}
