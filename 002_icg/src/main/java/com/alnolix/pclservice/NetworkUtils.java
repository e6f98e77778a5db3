package com.alnolix.pclservice;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.NonNull;

/**
 * Network utils.
 */
public class NetworkUtils {
    /**
     * Take precaution when using this method because it only matches
     * {@link NetworkInfo.State#CONNECTED}; a connected network does not mean
     * that transmitted requests will succeed.
     * Only use this method as a convenient shortcut to toggle global mobile/WIFI radios or warn
     * user that some radio must be enabled for app to function properly.
     *
     * @return {@code true}, if {@link NetworkInfo.State#CONNECTED} matched for the active network.
     */
    public static boolean isConnected(@NonNull Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @return {@code true}, if {@link NetworkInfo.State#CONNECTED} matched for type
     */
    private static boolean isConnected(@NonNull Context context, int type) {
        // Returns whether any network of the given ConnectivityManager type is connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Before Lollipop a network is looked up directly by type; from Lollipop on, all networks
        // are scanned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            @SuppressWarnings("deprecation")
            final NetworkInfo networkInfo = connectivityManager.getNetworkInfo(type);
            return networkInfo != null && networkInfo.isConnected();
        }
        return isConnected(connectivityManager, type);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isConnected(@NonNull ConnectivityManager connectivityManager, int type) {
        boolean isConnected = false;
        // Stops at the first network of this type that is connected; with no networks the result
        // is false.
        for (Network network : connectivityManager.getAllNetworks()) {
            try {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                isConnected = networkInfo != null && networkInfo.getType() == type && networkInfo.isConnected();
                if (isConnected) {
                    break;
                }
            } catch (NullPointerException ignored) {
            }
        }
        return isConnected;
    }

    /**
     * Same warnings as {@link #isConnected(Context)} apply.
     *
     * @return {@code true} if {@link ConnectivityManager#TYPE_MOBILE} radio is connected.
     * If {@code false} it can be enabled with e.g.
     * {@link android.provider.Settings#ACTION_WIRELESS_SETTINGS}.
     */
    public static boolean isMobileConnected(@NonNull Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Same warnings as {@link #isConnected(Context)} apply.
     *
     * @return {@code true} if {@link ConnectivityManager#TYPE_WIFI} radio is connected.
     * If {@code false} it can be enabled with e.g.
     * {@link android.net.wifi.WifiManager#setWifiEnabled(boolean)}.
     */
    public static boolean isWifiConnected(@NonNull Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }
}
