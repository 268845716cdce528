/*
 * Plays a list of videos passed in the launching intent and mirrors the player into
 * PlaybackService's notification. onCreate parses the list, builds the player, wires the views and
 * buttons and starts the chosen video. It then binds PlaybackService with an intent that captures
 * the current title and state. Once the binder arrives, play and onStateChanged push each change
 * of video or state to it; before that they skip it. The notification's buttons come back as
 * messages through messenger, and onPlaybackEnded moves on to the next video when video_gotoNext
 * was set.
 */
package dignity.video.tiptop.videoplayer.videoapp.Utils.ModVideo;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dignity.video.tiptop.videoplayer.videoapp.R;
import dignity.video.tiptop.videoplayer.videoapp.Utils.model.VideoItem;
import dignity.video.tiptop.videoplayer.videoapp.Utils.playback.PlaybackService;

import java.io.File;
import java.util.List;

/**
 * The player screen: plays video_list (JSON) from video_position, going on to the next video when
 * video_gotoNext is true, and keeps PlaybackService's notification up to date while it plays.
 */
public class VideoActivity extends AppCompatActivity implements BasePlayer.PlaybackListener, Player.StateListener {
    List<VideoItem> videos;
    /**
     * Index of the video that is loaded now. play updates it only for an index in range.
     */
    int position;
    boolean gotoNext;
    DefaultPlayer player;
    PlayerDrawerLayout playerView;
    /**
     * Null until onServiceConnected and null again after a disconnect; every update to the
     * notification checks it first.
     */
    PlaybackService.PlaybackBinder playbackBinder;
    /**
     * Records whether bindService succeeded, so onDestroy unbinds only a bind that was made.
     */
    boolean bound;

    /** The notification's buttons: MAX_VALUE play, -1 pause, -2 previous, -3 next, -4 close. */
    final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (Integer.MAX_VALUE - message.what) {
                case 0:
                    player.setPlayWhenReady(true);
                    break;
                case 1:
                    player.setPlayWhenReady(false);
                    break;
                // play ignores an index outside the list, so previous on the first video and next
                // on the last do nothing.
                case 2:
                    play(position - 1);
                    break;
                case 3:
                    play(position + 1);
                    break;
                case 4:
                    // Close ends the activity, and onDestroy then stops the player and releases
                    // it.
                    finish();
                    break;
                default:
                    break;
            }
        }
    });

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is stored first so that the call below passes its null check.
            // onStateChanged reads only newState, so passing the same value twice is enough.
            playbackBinder = (PlaybackService.PlaybackBinder) service;
            // The state may have changed between the bind and this connection.
            onStateChanged(player.getState(), player.getState());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Later state changes skip the notification until a new connection arrives.
            playbackBinder = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        Intent intent = getIntent();
        // The list is JSON of VideoItem objects, and Gson builds the List from the TypeToken's
        // generic type.
        videos = new Gson().fromJson(intent.getStringExtra("video_list"), new TypeToken<List<VideoItem>>() {
        }.getType());
        position = intent.getIntExtra("video_position", 0);
        gotoNext = intent.getBooleanExtra("video_gotoNext", false);

        playerView = findViewById(R.id.player_view);
        player = BasePlayer.PlayerFactory.create(DefaultPlayer.class, this);
        player.attachView(playerView);
        player.setPlaybackListener(this);
        player.addStateListener(this);
        // A surface that is created after the player was set up, or created again, is handed over
        // through refreshSurface.
        playerView.surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                player.refreshSurface();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on isPlaying, so the ready, paused, ended and error states all lead to a
                // play request.
                player.setPlayWhenReady(!player.isPlaying());
            }
        });
        findViewById(R.id.btn_rewind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.seekBackward(true);
            }
        });
        findViewById(R.id.btn_forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.fastForward(true);
            }
        });

        // Playback is requested before the bind, so play finds no binder here and the starting
        // state travels in the intent extras instead.
        play(position);
        VideoItem video = videos.get(position);
        // The skip flags follow the index: position 0 of 3 videos gives previous false and next
        // true. The duration is read now, so it is 0 unless the player is already prepared.
        Intent service = new Intent(this, PlaybackService.class)
                .putExtra("extra_messenger", messenger)
                .putExtra("extra_playbackActivityClass", VideoActivity.class)
                .putExtra("extra_mediaTitle", video.getTitle())
                .putExtra("extra_mediaUri", Uri.fromFile(new File(video.getPath())))
                .putExtra("extra_isPlaying", player.isPlaying())
                .putExtra("extra_isBuffering", player.getState() == 1)
                .putExtra("extra_canSkipToPrevious", position > 0)
                .putExtra("extra_canSkipToNext", position < videos.size() - 1)
                .putExtra("extra_mediaProgress", (long) player.getCurrentPosition())
                .putExtra("extra_mediaDuration", (long) player.getDuration());
        bound = bindService(service, connection, BIND_AUTO_CREATE);
    }

    /** Plays the video at index of the list, if there is one. */
    void play(int index) {
        // An out-of-range index leaves the current video and position untouched.
        if (index < 0 || index >= videos.size()) {
            return;
        }
        position = index;
        VideoItem video = videos.get(index);
        Uri uri = Uri.fromFile(new File(video.getPath()));
        player.setUri(uri);
        playerView.setDrawerTitle(video.getTitle(), null);
        // Set after the new uri, so the request applies to that uri.
        player.setPlayWhenReady(true);
        // Until the service is connected, the notification keeps the values from the bind intent.
        if (playbackBinder != null) {
            playbackBinder.setMediaTitle(video.getTitle());
            playbackBinder.setThumbnailUri(uri);
            playbackBinder.setCanSkipToPrevious(index > 0);
            playbackBinder.setCanSkipToNext(index < videos.size() - 1);
        }
    }

    @Override
    public void onStateChanged(int oldState, int newState) {
        if (playbackBinder != null) {
            long progress = player.getCurrentPosition();
            // Buffering is true only while preparing (state 1). Every state other than 3,
            // including ready, ended and error, is reported as paused.
            playbackBinder.setBuffering(newState == 1, progress);
            if (newState == 3) {
                playbackBinder.setPlaying(progress);
            } else {
                playbackBinder.setPaused(progress);
            }
            // The duration is 0 until the player is prepared, because DefaultPlayer returns 0
            // before then.
            playbackBinder.setProgressAndDuration(progress, player.getDuration());
        }
    }

    @Override
    public void onPlaybackEnded() {
        // At the last video, play ignores the next index, so playback simply stays ended.
        if (gotoNext) {
            play(position + 1);
        }
    }

    @Override
    public void onPlaybackError() {
        Toast.makeText(this, "Cannot play this video", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        if (bound) {
            unbindService(connection);
        }
        // The player is stopped before its MediaPlayer is released. A released MediaPlayer cannot
        // be used again, so nothing may call the player after this.
        player.handleStopRequest();
        player.mediaPlayer.release();
        super.onDestroy();
    }
}
