/*
 * Groups two empty types: MediaReceiver, whose onReceive ignores every broadcast it gets, and
 * TrackSet, which has no fields or methods.
 */
package dignity.video.tiptop.videoplayer.videoapp.Utils.ModVideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class TrackHolder {

    /**
     * The component the players name for media-button events; the player screen handles its own
     * controls, so the broadcast needs no answer here.
     */
    public static class MediaReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * The tracks a player has chosen.
     */
    public static class TrackSet {
    }
}
