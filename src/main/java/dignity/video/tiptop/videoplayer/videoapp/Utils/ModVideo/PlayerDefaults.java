/*
 * Default forms of three Player calls, each written through another member of the same player.
 */
package dignity.video.tiptop.videoplayer.videoapp.Utils.ModVideo;

import android.net.Uri;

/**
 * Behaviour shared by every {@link Player}, written once on its other members.
 */
final class PlayerDefaults {

    static void setPlayWhenReady(Player player, boolean playWhenReady) {
        // Playing when ready is the same as not being paused, so true becomes pause(false).
        player.pause(!playWhenReady);
    }

    static boolean isPlaying(Player player) {
        return player.getState() == 3;
    }

    static void setDataSource(Player player, String source) {
        player.setUri(source == null ? null : Uri.parse(source));
    }
}
