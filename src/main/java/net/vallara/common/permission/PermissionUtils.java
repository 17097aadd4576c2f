package net.vallara.common.permission;

import android.content.Context;

/**
 * 权限工具
 */
public class PermissionUtils {

    /**
     * The app's own signature permission for its broadcasts, declared in its manifest.
     *
     * @param context context
     * @return the permission name
     */
    public static String getBroadcastPermission(Context context) {
        return context.getPackageName() + ".permission.BROADCAST";
    }
}
