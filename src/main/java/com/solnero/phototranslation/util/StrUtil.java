/*
 * Reads this app's versionName from the package manager, returning an empty string if its own
 * package is not found.
 */
package com.solnero.phototranslation.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class StrUtil {

    /** The installed versionName. */
    public static String VERSION_NAME(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
