/*
 * Gives playback notifications their channel id, registering the low-importance channel on API 26
 * and up before returning the id.
 */
package dignity.video.tiptop.videoplayer.videoapp.Utils.ModVideo.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public final class NotificationUtils {
    private static final String CHANNEL_ID = "playback";

    /** The playback channel, created first where the platform has channels (API 26 and up). */
    public static String getChannelId(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Registering an id that already exists keeps the user's settings for that channel, so
            // this may run before every notification.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Playback", NotificationManager.IMPORTANCE_LOW));
        }
        return CHANNEL_ID;
    }
}
