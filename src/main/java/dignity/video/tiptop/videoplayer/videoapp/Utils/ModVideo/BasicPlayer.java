/*
 * Adds nothing to DefaultPlayer and builds the same MediaPlayer-backed player from a context.
 */
package dignity.video.tiptop.videoplayer.videoapp.Utils.ModVideo;

import android.content.Context;

/**
 * A plain MediaPlayer-backed player that PlayerFactory always builds.
 */
public class BasicPlayer extends DefaultPlayer {
    public BasicPlayer(Context context) {
        super(context);
    }
}
