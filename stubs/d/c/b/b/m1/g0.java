// Stand-in for ExoPlayer 2's Util (not served here): the two helpers the player code calls.
package d.c.b.b.m1;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class g0 {
    /** getUserAgent: "appName/versionName (Linux;Android release) ExoPlayerLib". */
    public static String Z(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        // Ends with a bare ExoPlayerLib in this stub, whereas ExoPlayer appends a slash and its
        // library version.
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib";
    }

    /** constrainValue. */
    public static int o(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }
}
