// Stand-in for the iHandy-style framework's notification observer.
package com.ihs.commons.notification;

import com.ihs.commons.util.InfoBundle;

public interface NotificationObserver {
    void onReceive(String notificationName, InfoBundle info);
}
