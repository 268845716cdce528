/*
 * Drives one android.media.MediaPlayer and maps its progress onto BasePlayer's state codes: 0
 * idle, 1 preparing, 2 ready, 3 playing, 5 ended and -1 error. prepareSource resets the player,
 * sets the uri and prepares asynchronously. The prepared listener then marks the player ready,
 * applies the speed and starts playback if playWhenReady was set in the meantime. While the state
 * is 3, positionTask republishes the position every 500 ms on handler and stops itself otherwise.
 * The prepared flag gates every call that needs a prepared MediaPlayer: duration, seeking, speed
 * and the track list.
 */
package dignity.video.tiptop.videoplayer.videoapp.Utils.ModVideo;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.view.Surface;

import d.c.b.b.m1.g0;

import dignity.video.tiptop.videoplayer.videoapp.Utils.ModVideo.NotificationUtils.Renderer;

import java.io.IOException;

/**
 * The player on {@link MediaPlayer}. It reports each change through BasePlayer's hooks, and the end
 * of a video (code 5) or an error (code 3) through its {@link BasePlayer.PlayerHandler}.
 */
public class DefaultPlayer extends BasePlayer {

    /**
     * The field is final, so the player is reused through reset rather than replaced; releasing it
     * ends its use.
     */
    protected final MediaPlayer mediaPlayer = new MediaPlayer();

    protected final PlayerHandler handler = new PlayerHandler(this);

    /**
     * True from onPrepared until the next reset or error. MediaPlayer calls such as getDuration
     * are made only while it is true.
     */
    private boolean prepared;

    /**
     * Whether playback should begin once preparation ends; onPrepared reads it.
     */
    private boolean playWhenReady;

    /** Publishes the position while the video plays. */
    private final Runnable positionTask = new Runnable() {
        @Override
        public void run() {
            // Reposts itself only while playing, so any other state ends the loop on its next run.
            if (getState() == 3) {
                setPosition(mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, 500);
            }
        }
    };

    public DefaultPlayer(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(defaultAudioAttributes.usage)
                    .setContentType(defaultAudioAttributes.contentType)
                    .build());
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // prepared is set before anything else, so the hooks below and pause(false) all
                // see a prepared player.
                setPrepared(true);
                setState(2);
                setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
                applySpeed();
                syncTrackSlots(-2);
                notifyReady();
                // A pause requested during preparation has cleared the flag, so the video then
                // stays ready without playing.
                if (playWhenReady) {
                    pause(false);
                }
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                setVideoSize(width, height);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The position is pinned to the duration so views show the end, and message 5 then
                // tells the handler that the video ended.
                handler.removeCallbacks(positionTask);
                setPosition(getDuration());
                setScreenOn(false);
                setState(5);
                refreshState();
                handler.sendEmptyMessage(5);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                fail();
                return true;
            }
        });
    }

    private void fail() {
        // Shared by the error listener and a failed prepareSource; it leaves the player in state
        // -1 and sends message 3.
        handler.removeCallbacks(positionTask);
        setPrepared(false);
        setScreenOn(false);
        setState(-1);
        handler.sendEmptyMessage(3);
    }

    private void applySpeed() {
        // PlaybackParams need API 23. A speed set before preparation is applied later by
        // onPrepared.
        if (prepared && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    @Override
    public int getCurrentPosition() {
        // Before preparation the position comes from BasePlayer's stored value, which seekTo also
        // updates.
        return prepared ? mediaPlayer.getCurrentPosition() : getClampedPosition();
    }

    @Override
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void pause(boolean paused) {
        // The flag is set first, so a pause during preparation cancels the start that onPrepared
        // would otherwise make.
        playWhenReady = !paused;
        if (paused) {
            // Only a playing video is paused; in any other state the call just records the flag.
            if (getState() == 3) {
                handler.removeCallbacks(positionTask);
                mediaPlayer.pause();
                setPosition(mediaPlayer.getCurrentPosition());
                setScreenOn(false);
                refreshState();
            }
        } else if (prepared) {
            // If the video is already playing there is nothing to do. Otherwise the code starts
            // it, reports the start, and runs positionTask once now, which publishes the position
            // and schedules the next update.
            if (getState() != 3) {
                mediaPlayer.start();
                setScreenOn(true);
                startPlayback();
                positionTask.run();
            }
        } else if (uri != null && getState() != 1) {
            prepareSource(true);
        }
    }

    /** Prepares the current uri again; playback starts once ready when playWhenReady is true. */
    @Override
    protected void prepareSource(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        handler.removeCallbacks(positionTask);
        // reset returns MediaPlayer to its idle state, the only state in which it accepts a new
        // data source.
        mediaPlayer.reset();
        setPrepared(false);
        setScreenOn(false);
        if (uri == null) {
            // With no uri the player stays idle.
            setState(0);
            return;
        }
        try {
            mediaPlayer.setDataSource(appContext, uri);
            updateSurface(true);
            setState(1);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail();
        }
    }

    @Override
    public void seekTo(int time, boolean precise) {
        int target = g0.o(time, 0, getDuration());
        // An unprepared player only records the target, which getCurrentPosition then reports.
        if (prepared) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // API 26 lets a seek choose either the exact frame or the sync frame before it.
                // Older versions use seekTo's default.
                mediaPlayer.seekTo(target, precise ? MediaPlayer.SEEK_CLOSEST : MediaPlayer.SEEK_PREVIOUS_SYNC);
            } else {
                mediaPlayer.seekTo(target);
            }
        }
        setPosition(target);
    }

    @Override
    public Renderer[] getTracks() {
        // There are no tracks before preparation, so hasTrack is false and getTrackSlot gives -1.
        if (!prepared) {
            return EMPTY;
        }
        MediaPlayer.TrackInfo[] info = mediaPlayer.getTrackInfo();
        Renderer[] tracks = new Renderer[info.length];
        for (int i = 0; i < info.length; i++) {
            // The index is the track's position in getTrackInfo, the number that selectTrack and
            // deselectTrack take.
            tracks[i] = new Renderer(i, info[i].getTrackType());
        }
        return tracks;
    }

    @Override
    public int getTrackSlot(int type) {
        return hasTrack(type) ? mediaPlayer.getSelectedTrack(type) : -1;
    }

    @Override
    public void setTrackSlot(int track) {
        mediaPlayer.selectTrack(track);
    }

    @Override
    public void clearTrackSlot(int track) {
        // -1, which means no track, is ignored.
        if (track >= 0) {
            mediaPlayer.deselectTrack(track);
        }
    }

    @Override
    public boolean hasTrack(int type) {
        for (Renderer track : getTracks()) {
            if (track.type == type) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean isReady() {
        return prepared;
    }

    @Override
    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    /** Stops and releases the decoder; the track choices are kept for the next prepare. */
    @Override
    protected void stopPlayback(boolean calledFromDrawer) {
        // The selected tracks are saved before reset, because reset discards the player's track
        // state.
        saveTrackSlots();
        handler.removeCallbacks(positionTask);
        mediaPlayer.reset();
        setPrepared(false);
        playWhenReady = false;
        setScreenOn(false);
        setState(0);
        refreshState();
    }

    @Override
    protected void applySurface(Surface target) {
        mediaPlayer.setSurface(target);
    }

    @Override
    protected void attachSurface(Surface target) {
        applySurface(target);
    }

    @Override
    public void setMuted(boolean muted) {
        super.setMuted(muted);
        // Muting sets both channels to 0, and unmuting restores the stored volume on both.
        mediaPlayer.setVolume(muted ? 0 : volume, muted ? 0 : volume);
    }

    @Override
    public void setLooping(boolean looping) {
        super.setLooping(looping);
        mediaPlayer.setLooping(looping);
    }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        applySpeed();
    }
}
