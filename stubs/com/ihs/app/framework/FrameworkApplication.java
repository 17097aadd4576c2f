// Stand-in for the iHandy-style app framework's application base class; the real framework is not
// available. It counts the app's started activities and posts hs.app.session.SESSION_START when
// the first one starts and hs.app.session.SESSION_END when the last one stops.
package com.ihs.app.framework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ihs.commons.notification.NotificationCenter;

public class FrameworkApplication extends Application {
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (startedActivities++ == 0) {
                    NotificationCenter.sendNotification("hs.app.session.SESSION_START", null);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--startedActivities == 0) {
                    NotificationCenter.sendNotification("hs.app.session.SESSION_END", null);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
