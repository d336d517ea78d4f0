/* Stand-in for ExoPlayer 2's Util, which no registry here serves. */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Util {
    /**
     * The given name and the app's version, as "name/version".
     */
    public static String getUserAgent(Context context, String applicationName) {
        try {
            // Unlike the library, this leaves out the Android release and library version that it
            // appends.
            return applicationName + "/" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return applicationName + "/?";
        }
    }
}
