/*
 * Binds the player screen's child views to the player's hooks: BaseDrawerLayout calls the
 * overrides here as uri, position, size, screen-on and playback events arrive. The views are
 * looked up in onFinishInflate, so no hook may run before inflation ends. The play button's label
 * follows the playback events: ready, stopping and a drawer slide show the play label, and the
 * start of playback shows pause. Several hooks are empty because this view has nothing to show for
 * them.
 */
package dignity.video.tiptop.videoplayer.videoapp.Utils.ModVideo;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.TextView;

import dignity.video.tiptop.videoplayer.videoapp.R;
import dignity.video.tiptop.videoplayer.videoapp.Utils.playback.TimeFormatter;

import java.util.List;

/**
 * The player screen's view: the video surface, the title, the position as mm:ss and the play/pause
 * control, each kept up to date by the player's hooks.
 */
public class PlayerDrawerLayout extends BaseDrawerLayout {
    SurfaceView surfaceView;
    TextView titleView;
    TextView positionView;
    Button toggleButton;

    public PlayerDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        surfaceView = findViewById(R.id.surface_view);
        titleView = findViewById(R.id.text_title);
        positionView = findViewById(R.id.text_position);
        toggleButton = findViewById(R.id.btn_play);
        // Shown until the first position arrives.
        positionView.setText("00:00");
    }

    private void showPlaying(boolean playing) {
        // The label names the action the button will take, so a playing video offers pause.
        toggleButton.setText(playing ? R.string.pause : R.string.play);
    }

    /** Speed changes have nothing to show on this view. */
    @Override
    void onSpeedChanged(float speed) {
    }

    @Override
    public void setDrawerTitle(CharSequence text, Rect windowFrame) {
        titleView.setText(text);
    }

    /** This view has no drawer child to open. */
    @Override
    public void setDrawerOpen(boolean open) {
    }

    /** Muting has nothing to show on this view. */
    @Override
    void onMutedChanged(boolean muted) {
    }

    /** Subtitles are not shown on this view. */
    @Override
    public void setCues(List<d.c.b.b.k1.b_2> cues) {
    }

    @Override
    Surface getSurface() {
        Surface surface = surfaceView.getHolder().getSurface();
        // A surface that is missing or no longer valid is reported as null rather than handed to
        // the player.
        return surface != null && surface.isValid() ? surface : null;
    }

    @Override
    boolean isDrawerLocked() {
        return false;
    }

    @Override
    public boolean isDrawerOpen() {
        // There is no drawer child, so open and visible both follow whether the view itself is
        // shown.
        return isShown();
    }

    @Override
    public boolean isDrawerVisible() {
        return isShown();
    }

    /** The player's position in milliseconds, -1 for none. */
    @Override
    void onPositionChanged(int position) {
        // Shows "00:00" for -1, the same text shown before the first update.
        positionView.setText(position == -1 ? "00:00" : TimeFormatter.formatTime(position));
    }

    /** Looping has nothing to show on this view. */
    @Override
    void onLoopingChanged(boolean looping) {
    }

    @Override
    void onUriChanged(Uri uri) {
        // Uses the last path segment, so a file URI ending in "/Movies/clip.mp4" shows "clip.mp4".
        // A null uri clears the title.
        titleView.setText(uri == null ? null : uri.getLastPathSegment());
    }

    @Override
    void onVideoSizeChanged(int playerWidth, int playerHeight) {
        // Zero or negative sizes leave the surface's buffer size unchanged.
        if (playerWidth > 0 && playerHeight > 0) {
            surfaceView.getHolder().setFixedSize(playerWidth, playerHeight);
        }
    }

    /** The screen stays on while the video plays. */
    @Override
    void onScreenOnChanged(boolean screenOn) {
        setKeepScreenOn(screenOn);
    }

    @Override
    void onStopping() {
        showPlaying(false);
    }

    @Override
    void onDrawerSlide() {
        showPlaying(false);
    }

    @Override
    void onPlaybackStarted() {
        showPlaying(true);
    }

    @Override
    void onReady() {
        // Ready means prepared but not yet started, so the play label is shown.
        showPlaying(false);
    }
}
