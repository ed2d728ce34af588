package com.ixbetro.shell.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 权限License相关工具类<br>
 */
public final class PermissionUtil {

    /**
     * Utility class for retrieving information about the current permission specified in the AndroidManifest.xml file
     *
     * @param context            的android context
     * @param permission  权限
     * @return 权限是否设置
     */
    public static boolean checkPermission(Context context, String permission) {
        // This checks the calling process or, failing that, this app, so inside an IPC call it
        // reports on the caller.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

}
