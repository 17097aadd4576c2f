/*
 * Holds the Application in one static field filled by setApplication. getApplication and
 * getContext return that same object, and both give null until it is set.
 */
package net.vallara.common.utils;

import android.app.Application;
import android.content.Context;

/**
 * 保存库使用的 Application，由库的调用方在启动时设置
 */
public class AppContextHolder {

    private static Application application;

    /**
     * 设置 Application，需在使用库之前调用
     *
     * @param app Application
     */
    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }
}
