package dignity.video.tiptop.videoplayer.videoapp.Utils.ModVideo;

/**
 * Marks a holder of the app's resources.
 */
public interface ResourceProvider {
}
