/*
 * Keeps one Handler on the main looper, made when first needed and shared by callers that post
 * callbacks and later remove them.
 */
package dignity.video.tiptop.videoplayer.videoapp.Utils.ModVideo;

import android.os.Handler;
import android.os.Looper;

public final class HandlerProvider {
    private static Handler handler;

    /**
     * The one main-thread handler, so that callbacks posted on it can also be removed from it; made
     * again when the main looper is another one (as between the host's runs).
     */
    public static Handler getHandler() {
        // The loopers are compared by identity. A handler left over from an earlier main looper
        // would post to a looper that no longer runs, so a new handler replaces it.
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
