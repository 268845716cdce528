/*
 * Declares what the player screen and its views need from a player: loading a uri or path, play
 * and pause, seeking, speed and looping, choosing tracks, and two kinds of listener for state
 * changes and lifecycle events. Implementations report their state through getState and the
 * StateListener. Callers such as the play button read isPlaying, which is true only for state 3.
 */
package dignity.video.tiptop.videoplayer.videoapp.Utils.ModVideo;

import android.net.Uri;

import dignity.video.tiptop.videoplayer.videoapp.Utils.ModVideo.NotificationUtils.Renderer;

/**
 * A media player. States: 0 idle, 1 preparing, 2 ready, 3 playing, 4 paused, 5 ended, -1 error.
 * Track types follow MediaPlayer.TrackInfo: 1 video, 2 audio, 3 timed text; slot -1 means none.
 */
public interface Player {

    /**
     * One shared empty array that stands for "no tracks"; DefaultPlayer returns it before the
     * media is prepared.
     */
    Renderer[] EMPTY = new Renderer[0];

    /**
     * Hears each change of {@link #getState()}.
     */
    interface StateListener {
        void onStateChanged(int oldState, int newState);
    }

    /**
     * Hears the events of the player's lifecycle.
     */
    interface EventListener {
        void onReady();

        void onPlaybackStarted();

        void onStopping();

        void onPositionChanged(int position);

        void onVideoSizeChanged(int width, int height);

        void onScreenOnChanged(boolean screenOn);
    }

    int getState();

    void addStateListener(StateListener listener);

    void removeStateListener(StateListener listener);

    void setUri(Uri uri);

    void setDataSource(String source);

    void setPlayWhenReady(boolean playWhenReady);

    boolean isPlaying();

    /** Pauses when paused is true; starts or resumes playback when it is false. */
    void pause(boolean paused);

    /** Seeks to time in milliseconds; precise asks for the exact frame rather than a key frame. */
    void seekTo(int time, boolean precise);

    void seekBackward(boolean precise);

    void fastForward(boolean precise);

    int getCurrentPosition();

    int getDuration();

    int getVideoWidth();

    int getVideoHeight();

    void setSpeed(float speed);

    void setLooping(boolean looping);

    void refreshSurface();

    void handleStopRequest();

    /**
     * Driven by the implementation's own lifecycle: DefaultPlayer sets it to true when preparation
     * ends and to false on reset or error.
     */
    void setPrepared(boolean prepared);

    Renderer[] getTracks();

    /** The selected track of a track type, or -1. */
    int getTrackSlot(int type);

    void setTrackSlot(int track);

    void clearTrackSlot(int track);

    boolean hasTrack(int type);
}
