package com.ralraria.alarmclockpro.settingwidgets;

import android.widget.Toast;

/**
 * Keeps the toast being shown, so that a new one replaces it and leaving a screen can cancel it.
 */
public class ToastHelper {
    private static Toast toast;

    public static void styleToast(Toast newToast) {
        cancel();
        toast = newToast;
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
