/*
 * A player whose playback operations do nothing: position and duration read as 0, there are no
 * tracks, and it never reports ready.
 */
package dignity.video.tiptop.videoplayer.videoapp.Utils.ModVideo;

import android.content.Context;
import android.view.Surface;

import dignity.video.tiptop.videoplayer.videoapp.Utils.ModVideo.NotificationUtils.Renderer;

/**
 * Player whose operations do nothing.
 */
public class NullPlayer extends BasePlayer {

    public NullPlayer(Context context) {
        super(context);
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public void pause(boolean paused) {
    }

    @Override
    protected void prepareSource(boolean playWhenReady) {

    }

    @Override
    public void seekTo(int time, boolean precise) {
    }

    @Override
    public Renderer[] getTracks() {
        return EMPTY;
    }

    @Override
    public int getTrackSlot(int type) {
        // Returns -1 for every type, so syncTrackSlots with a stored index other than -1 or -2
        // calls the no-op setTrackSlot.
        return -1;
    }

    @Override
    public void setTrackSlot(int track) {

    }

    @Override
    public void clearTrackSlot(int track) {

    }

    @Override
    public boolean hasTrack(int type) {
        // Always false, so saveTrackSlots never records a slot for this player.
        return false;
    }

    /**
     * Because this returns false, BasePlayer.setUri never calls prepareSource and instead resets
     * the state or rebinds the surface, and notifyStopping never retries notifyPlaybackEnded.
     */
    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    public void setPrepared(boolean prepared) {

    }

    @Override
    protected void stopPlayback(boolean calledFromDrawer) {

    }

    @Override
    protected void applySurface(Surface target) {

    }

    @Override
    protected void attachSurface(Surface target) {

    }
}
