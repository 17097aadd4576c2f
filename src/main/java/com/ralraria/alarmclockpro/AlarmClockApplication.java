/*
 * Sets up the application process. It installs MultiDex while the base context is attached, starts
 * Crashlytics through Fabric, and registers one observer for the session start and end
 * notifications that only logs them. onTerminate removes that observer.
 */
package com.ralraria.alarmclockpro;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.ihs.app.framework.FrameworkApplication;
import com.ihs.commons.notification.NotificationCenter;
import com.ihs.commons.notification.NotificationObserver;
import com.ihs.commons.util.InfoBundle;
import com.ihs.commons.util.Logger;

import io.fabric.sdk.android.Fabric;

public class AlarmClockApplication extends FrameworkApplication {

    /**
     * One observer serves both notification names and tells them apart by notificationName.
     */
    private NotificationObserver sessionListener = new NotificationObserver() {
        @Override
        public void onReceive(String notificationName, InfoBundle info) {
            if ("hs.app.session.SESSION_START".equals(notificationName)) {
                Logger.log("Session Start.");
            }

            if ("hs.app.session.SESSION_END".equals(notificationName)) {
                Logger.log("Session End.");
            }
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done in attachBaseContext so secondary dex files are loaded before onCreate touches
        // their classes.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        NotificationCenter.addObserver("hs.app.session.SESSION_START", sessionListener);
        NotificationCenter.addObserver("hs.app.session.SESSION_END", sessionListener);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        NotificationCenter.removeObserver(sessionListener);
    }
}
