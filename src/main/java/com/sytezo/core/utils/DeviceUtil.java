/*
 * Gathers device facts for reporting: identifiers (stored imei or ANDROID_ID, stored oaid, Wi-Fi
 * MAC), screen size and density, the first IPv4 address, the user agent, the SIM operator name and
 * a coarse network class. The imei and oaid come from PreferencesUtils under MD_IMEI and MD_OAID;
 * MainActivityTest expects MD_OAID to hold the deep link's oaid. Most lookups catch failures and
 * return an empty string rather than throw.
 */
package com.sytezo.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息：标识、屏幕、网络
 */
public class DeviceUtil {

    /**
     * 设备标识：平台传入的 imei，没有时用 ANDROID_ID
     */
    public static String getDeviceId(Context context) {
        String imei = PreferencesUtils.getInstance(context).getString("MD_IMEI");
        // An empty or missing MD_IMEI falls back to ANDROID_ID, so the returned id switches source
        // once MD_IMEI has been stored.
        return TextUtils.isEmpty(imei) ? getAndroidId(context) : imei;
    }

    /**
     * 平台传入的 oaid
     */
    public static String getOaid(Context context) {
        return PreferencesUtils.getInstance(context).getString("MD_OAID");
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null becomes an empty string, so callers never receive null.
        return id == null ? "" : id;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getMac(Context context) {
        try {
            // Taken from the application context, so the WifiManager is not tied to an activity
            // that may be destroyed.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            // Newer Android versions return a constant address here for privacy, so the value may
            // not tell devices apart.
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 第一个非回环的 IPv4 地址
     */
    public static String getIp(Context context) {
        try {
            // Interfaces and addresses are scanned in the order the system lists them, and the
            // first non-loopback IPv4 wins, so with Wi-Fi and mobile both up the result depends on
            // that order.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getUserAgent(Context context) {
        try {
            // getDefaultUserAgent can throw when no WebView provider is usable. The fallback is
            // the JVM's http.agent property, or an empty string.
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            String agent = System.getProperty("http.agent");
            return agent == null ? "" : agent;
        }
    }

    /**
     * Returned as text, ready for request parameters; getScreenIntWidth gives the same width as an
     * int.
     */
    public static String getScreenHeight(Context context) {
        return String.valueOf(metrics(context).heightPixels);
    }

    public static String getScreenWidth(Context context) {
        return String.valueOf(metrics(context).widthPixels);
    }

    public static int getScreenIntWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    /**
     * 运营商名称，取不到为空串
     */
    public static String getProviderNameStr(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Empty when there is no SIM or no operator name; a missing service or any exception
            // also gives an empty string.
            String name = tm.getSimOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 网络类型：1 wifi，2 2G，3 3G，4 4G 及以上，0 无网络或未知
     */
    public static int getNetWorkTypeInteger(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, gives 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Ethernet, Bluetooth and other non-mobile transports also give 0.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return 3;
            // LTE, NR and any subtype not listed above give 4; for example HSPA gives 3 and EDGE
            // gives 2.
            default:
                return 4;
        }
    }

    private static DisplayMetrics metrics(Context context) {
        // These metrics follow the current configuration, so width and height swap on rotation.
        return context.getResources().getDisplayMetrics();
    }
}
