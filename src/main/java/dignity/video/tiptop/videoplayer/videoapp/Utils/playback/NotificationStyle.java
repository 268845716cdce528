package dignity.video.tiptop.videoplayer.videoapp.Utils.playback;

import androidx.media.app.NotificationCompat;

/**
 * The media style that wraps the service's custom notification views.
 */
public class NotificationStyle extends NotificationCompat.DecoratedMediaCustomViewStyle {
}
