/*
 * Holds Renderer, the value that describes one media track by its index in the player's track list
 * and its type.
 */
package dignity.video.tiptop.videoplayer.videoapp.Utils.ModVideo;

public final class NotificationUtils {

    /**
     * One track of the media: its index in the player's track list and its track type.
     */
    public static final class Renderer {
        public final int index;
        public final int type;

        public Renderer(int index, int type) {
            this.index = index;
            this.type = type;
        }
    }
}
