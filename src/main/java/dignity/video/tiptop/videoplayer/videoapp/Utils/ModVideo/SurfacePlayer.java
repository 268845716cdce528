/*
 * Adds nothing to DefaultPlayer; constructing it builds the same MediaPlayer-backed player from a
 * context.
 */
package dignity.video.tiptop.videoplayer.videoapp.Utils.ModVideo;

import android.content.Context;

/**
 * The player of the picture-in-picture window; PlayerFactory builds it only when
 * AdConfig.isPipEnabled() is true.
 */
public class SurfacePlayer extends DefaultPlayer {
    public SurfacePlayer(Context context) {
        super(context);
    }
}
