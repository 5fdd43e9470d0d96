/*
 * Holds process-wide static settings and data shared by the splash, exit and notification code:
 * the service address and app id used to build requests, the token set during registration, and
 * the links and lists filled from server responses. Everything lives only in memory, so it returns
 * to these initial values whenever the process restarts.
 */
package com.ralviria.photo_editor.Splash_Exit.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralviria.photo_editor.Splash_Exit.parser.model.AppBanner;
import com.ralviria.photo_editor.Splash_Exit.parser.model.AppItem;

import java.util.ArrayList;

public class AppConfig {

    public static String acLink;
    public static String privacyLink;
    public static String deviceToken = "DEVICE_ID";
    public static String appId = "349";
    public static String serviceUrl = "https://backend.example/diversity/service";
    public static String bannerBaseUrl = "https://backend.example/diversity/images/banner/";
    public static ArrayList<AppItem> splashApps = new ArrayList<>();
    public static ArrayList<AppItem> exitApps = new ArrayList<>();
    public static String loadedFlag = "false";
    public static ArrayList<AppBanner> banners = new ArrayList<>();
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=com.ralviria.photo_editor";
    public static String appName = "Photo Editor";

    /**
     * Returns true only when an active network reports itself connected; a network that is still
     * connecting counts as unavailable here.
     */
    public static Boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
