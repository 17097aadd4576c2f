/*
 * Stand-in for AppsFlyer's com.appsflyer.AppsFlyerLib, the attribution SDK. Nothing is sent: it
 * records the dev key, the uninstall sender id and the uninstall token it is given, and keeps the
 * registered conversion listener so that a test or example can deliver conversion data as the
 * attribution server would.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private volatile String devKey;
    private volatile String senderId;
    private volatile String uninstallToken;
    private volatile AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void enableUninstallTracking(String senderId) {
        this.senderId = senderId;
    }

    public void startTracking(Application application, String devKey) {
        this.devKey = devKey;
    }

    public void updateServerUninstallToken(Context context, String token) {
        this.uninstallToken = token;
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        this.conversionListener = listener;
    }

    /** The listener last registered; a test calls it to deliver conversion data. */
    public AppsFlyerConversionListener getConversionListener() {
        return conversionListener;
    }

    public String getDevKey() {
        return devKey;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getUninstallToken() {
        return uninstallToken;
    }
}
