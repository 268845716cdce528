/*
 * A drawer layout that a player pushes its state into through the abstract callbacks, such as
 * position, video size, uri, mute, looping, speed and screen-on changes. The constructor caches
 * the context, the resources, the application label and a user-agent string derived from that
 * label. Lock modes are read and set through the drawer view's layout gravity, keeping only its
 * relative horizontal bits.
 */
package dignity.video.tiptop.videoplayer.videoapp.Utils.ModVideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import d.c.b.b.m1.g0;

import dignity.video.tiptop.videoplayer.videoapp.Utils.playback.AdConfig;

import java.util.List;

abstract class BaseDrawerLayout extends DrawerLayout {

    final String appLabel;

    /**
     * Built once in the constructor by g0.Z from the context and appLabel.
     */
    final String userAgent;

    public BaseDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context and resources fields are assigned only after super returns, so code running
     * inside the superclass constructor would still see them as null.
     */
    public BaseDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        resources = getResources();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        appLabel = applicationInfo.loadLabel(context.getPackageManager()).toString();
        userAgent = g0.Z(context, appLabel);
    }
    protected final Context context;

    protected final Resources resources;
    abstract void onSpeedChanged(float speed);

    public abstract void setDrawerTitle(CharSequence text, Rect windowFrame);

    public abstract void setDrawerOpen(boolean open);

    @SuppressLint("RtlHardcoded")
    private void checkDrawerGravity(View drawerView, int gravity) {
        // Requires all bits of Gravity.LEFT or of Gravity.RIGHT. A gravity of 0 or
        // CENTER_HORIZONTAL throws.
        if ((gravity & Gravity.LEFT) != Gravity.LEFT && (gravity & Gravity.RIGHT) != Gravity.RIGHT) {
            throw new IllegalArgumentException("View " + drawerView
                    + " is not a drawer with appropriate layout_gravity");
        }
    }

    abstract void onMutedChanged(boolean muted);

    public abstract void setCues(List<d.c.b.b.k1.b_2> cues);

    abstract Surface getSurface();

    abstract boolean isDrawerLocked();

    /**
     * Masks out the vertical bits, so a gravity of START | TOP is passed on as START. The cast
     * fails if the view's layout params are not DrawerLayout.LayoutParams.
     */
    final int getDrawerLockModeByGravity(View drawerView) {
        // Only the start/end-aware horizontal bits are passed on.
        return getDrawerLockMode(((DrawerLayout.LayoutParams) drawerView.getLayoutParams()).gravity
                & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
    }

    /**
     * Resolves the gravity through AdConfig.resolveGravity only to validate it. The lookup itself
     * uses the unresolved relative bits through getDrawerLockModeByGravity.
     */
    @Override
    public int getDrawerLockMode(View child) {
        final int gravity = ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity;
        final int absGravity = AdConfig.resolveGravity(this, gravity);
        checkDrawerGravity(child, absGravity);
        return getDrawerLockModeByGravity(child);
    }

    /**
     * INVISIBLE and GONE both count as not visible.
     */
    boolean isWindowVisible() {
        return getWindowVisibility() == VISIBLE;
    }

    /**
     * Locks the edge named by the view's relative horizontal gravity.
     */
    final void setDrawerState(int lockMode, View drawerView) {
        setDrawerLockMode(lockMode, ((DrawerLayout.LayoutParams) drawerView.getLayoutParams()).gravity
                & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
    }

    public abstract boolean isDrawerOpen();

    public abstract boolean isDrawerVisible();

    abstract void onPositionChanged(int position);

    abstract void onLoopingChanged(boolean looping);

    abstract void onUriChanged(Uri uri);

    abstract void onVideoSizeChanged(int playerWidth, int playerHeight);

    abstract void onScreenOnChanged(boolean screenOn);

    abstract void onStopping();

    abstract void onDrawerSlide();

    abstract void onPlaybackStarted();

    abstract void onReady();
}
