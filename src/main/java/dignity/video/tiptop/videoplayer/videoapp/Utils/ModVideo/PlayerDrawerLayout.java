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
        positionView.setText("00:00");
    }

    private void showPlaying(boolean playing) {
        toggleButton.setText(playing ? R.string.pause : R.string.play);
    }

    /** Speed changes have nothing to show on this view. */
    @Override
    void setScrimOpacity(float opacity) {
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
    void setDrawerInteractive(boolean interactive) {
    }

    /** Subtitles are not shown on this view. */
    @Override
    public void setDrawerCallbacks(List<d.c.b.b.k1.b_2> callbacks) {
    }

    @Override
    Surface getSurface() {
        Surface surface = surfaceView.getHolder().getSurface();
        return surface != null && surface.isValid() ? surface : null;
    }

    @Override
    boolean isDrawerLocked() {
        return false;
    }

    @Override
    public boolean isDrawerOpen() {
        return isShown();
    }

    @Override
    public boolean isDrawerVisible() {
        return isShown();
    }

    /** The player's position in milliseconds, -1 for none. */
    @Override
    public void setDrawerLockMode(int position) {
        positionView.setText(position == -1 ? "00:00" : TimeFormatter.formatTime(position));
    }

    /** Looping has nothing to show on this view. */
    @Override
    void setFullscreenMode(boolean fullscreenMode) {
    }

    @Override
    void setDrawerUri(Uri data) {
        titleView.setText(data == null ? null : data.getLastPathSegment());
    }

    @Override
    void setDrawerSize(int playerWidth, int playerHeight) {
        if (playerWidth > 0 && playerHeight > 0) {
            surfaceView.getHolder().setFixedSize(playerWidth, playerHeight);
        }
    }

    /** The screen stays on while the video plays. */
    @Override
    void setDrawerLocked(boolean locked) {
        setKeepScreenOn(locked);
    }

    @Override
    void onDrawerStateChanged() {
        showPlaying(false);
    }

    @Override
    void onDrawerSlide() {
        showPlaying(false);
    }

    @Override
    void onDrawerOpened() {
        showPlaying(true);
    }

    @Override
    void onDrawerClosed() {
        showPlaying(false);
    }
}
