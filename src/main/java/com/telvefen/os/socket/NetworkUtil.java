/*
 * Static helpers that ask the platform connectivity and Wi-Fi services about the device's network
 * state and can switch Wi-Fi on. Each method takes a Context, looks up the service it needs and
 * keeps no state, so the methods can be called in any order. getNetWorkType() reduces the state to
 * one of the strings "WIFI", "GPRS" or "Unknown".
 */
package com.telvefen.os.socket;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetworkUtil
{
    /**
     * check the network available or not
     * 
     * @param context the Context of caller
     * @return return true if available
     */
    public static boolean checkNetworkAvailable(Context context)
    {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, which makes the result false.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    public static String getNetWorkType(Context context)
    {
        // Without ACCESS_NETWORK_STATE the connectivity queries below are not allowed, so the
        // method returns "Unknown" before making them.
        int iRet = context.getPackageManager().checkPermission(Manifest.permission.ACCESS_NETWORK_STATE,
                context.getPackageName());
        if (iRet != PackageManager.PERMISSION_GRANTED)
        {
            return "Unknown";
        }

        ConnectivityManager netState = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (netState == null)
        {
            return "Unknown";
        }

        // Wi-Fi is checked before mobile, so when both are connected the result is "WIFI"; "GPRS"
        // is returned for any connected mobile network.
        NetworkInfo wifi = netState.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)
        {
            return "WIFI";
        }

        NetworkInfo gprs = netState.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (gprs != null && gprs.getState() == NetworkInfo.State.CONNECTED)
        {
            return "GPRS";
        }

        return "Unknown";
    }

    /**
     * Checks to see if the system has Wi-Fi enabled.
     * 
     * @return true if Wi-Fi is enabled
     */
    public static boolean isWiFiEnabled(Context context)
    {
        WifiManager sWiFiManager = (WifiManager) context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        return sWiFiManager.isWifiEnabled();
    }

    /**
     * Checks to see if the system has Wi-Fi enabled and an active Wi-Fi
     * connection.
     * 
     * @return true if an active Wi-Fi connection exists
     */
    public static boolean isWiFiActive(Context context)
    {
        ConnectivityManager sConnectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = sConnectivityManager.getAllNetworkInfo();
        if (networkInfo == null)
        {
            return false;
        }

        for (int i = 0; i < networkInfo.length; i++)
        {
            // Matches on the type name "WIFI" and also requires isConnected(), so Wi-Fi that is
            // switched on but not connected gives false.
            if (networkInfo[i].getTypeName().equals("WIFI") && networkInfo[i].isConnected())
            {
                return true;
            }
        }

        return false;
    }

    public static void enableWiFi(Context context)
    {
        WifiManager sWiFiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        final boolean bWiFiEnabled = sWiFiManager.isWifiEnabled();
        if (!bWiFiEnabled)
        {
            final int iWifiState = sWiFiManager.getWifiState();
            // Skips the request while Wi-Fi is already turning on, so repeated calls during
            // start-up do not issue another setWifiEnabled.
            if (iWifiState != WifiManager.WIFI_STATE_ENABLING)
            {
                sWiFiManager.setWifiEnabled(true);
            }
        }
    }
}
