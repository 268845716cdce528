package dignity.video.tiptop.videoplayer.videoapp.Utils.ModVideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import d.c.b.b.m1.g0;

import dignity.video.tiptop.videoplayer.videoapp.Utils.playback.AdConfig;

import java.util.List;

abstract class BaseDrawerLayout extends DrawerLayout {

    final String appLabel;

    final String labelText;

    public BaseDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        resources = getResources();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // The application label is loaded once per view instance, at construction.
        appLabel = applicationInfo.loadLabel(context.getPackageManager()).toString();
        labelText = g0.Z(context, appLabel);
    }
    protected final Context context;

    protected final Resources resources;
    abstract void setScrimOpacity(float opacity);

    public abstract void setDrawerTitle(CharSequence text, Rect windowFrame);

    public abstract void setDrawerOpen(boolean open);

    @SuppressLint("RtlHardcoded")
    private void checkDrawerGravity(View drawerView, int gravity) {
        // Requires all bits of Gravity.LEFT (3) or of Gravity.RIGHT (5). A gravity of 0 or
        // CENTER_HORIZONTAL (1) throws.
        if ((gravity & 3) != 3 && (gravity & 5) != 5) {
            throw new IllegalArgumentException("View " + drawerView
                    + " is not a drawer with appropriate layout_gravity");
        }
    }

    abstract void setDrawerInteractive(boolean interactive);

    public abstract void setDrawerCallbacks(List<d.c.b.b.k1.b_2> callbacks);

    abstract Surface getSurface();

    abstract boolean isDrawerLocked();

    final int getDrawerGravity(View drawerView) {
        // 0x800007 is Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK, so only the start/end-aware
        // horizontal bits are passed on.
        return getDrawerLockMode(((DrawerLayout.LayoutParams) drawerView.getLayoutParams()).gravity & 0x800007);
    }

    @Override
    public int getDrawerLockMode(View child) {
        final int gravity = ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity;
        // Validation uses the gravity resolved by AdConfig, but the returned value comes from the
        // unresolved layout gravity.
        final int absGravity = AdConfig.resolveGravity(this, gravity);
        checkDrawerGravity(child, absGravity);
        return getDrawerGravity(child);
    }

    boolean isWindowVisible() {
        // INVISIBLE and GONE both count as not visible.
        return getWindowVisibility() == VISIBLE;
    }

    final void setDrawerState(int state, View drawerView) {
        setDrawerLockMode(state, ((DrawerLayout.LayoutParams) drawerView.getLayoutParams()).gravity & 0x800007);
    }

    public abstract boolean isDrawerOpen();

    public abstract boolean isDrawerVisible();

    public abstract void setDrawerLockMode(int drawMode);

    abstract void setFullscreenMode(boolean fullscreenMode);

    abstract void setDrawerUri(Uri data);

    abstract void setDrawerSize(int playerWidth, int playerHeight);

    abstract void setDrawerLocked(boolean locked);

    abstract void onDrawerStateChanged();

    abstract void onDrawerSlide();

    abstract void onDrawerOpened();

    abstract void onDrawerClosed();
}
