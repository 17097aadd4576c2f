/*
 * Stand-in for AppsFlyer's com.appsflyer.AppsFlyerConversionListener: the four callbacks through
 * which the attribution server's answer reaches the app.
 */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> conversionData);

    void onAttributionFailure(String errorMessage);
}
