// Stand-in for the iHandy-style framework's notification center: observers registered by name
// receive every notification posted under that name.
package com.ihs.commons.notification;

import com.ihs.commons.util.InfoBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps observers by name; sendNotification copies that name's list under the class lock, then
 * calls the observers outside it.
 */
public class NotificationCenter {
    private static final Map<String, List<NotificationObserver>> observers = new HashMap<>();

    public static synchronized void addObserver(String name, NotificationObserver observer) {
        List<NotificationObserver> list = observers.get(name);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(name, list);
        }
        list.add(observer);
    }

    public static synchronized void removeObserver(NotificationObserver observer) {
        for (List<NotificationObserver> list : observers.values()) {
            list.remove(observer);
        }
    }

    public static void sendNotification(String name, InfoBundle info) {
        List<NotificationObserver> list;
        synchronized (NotificationCenter.class) {
            list = observers.containsKey(name) ? new ArrayList<>(observers.get(name)) : new ArrayList<NotificationObserver>();
        }
        for (NotificationObserver observer : list) {
            observer.onReceive(name, info);
        }
    }
}
