/*
 * Holds mutable statics that screens read directly, so a write is seen process-wide and lasts
 * until reset. AppCase restores showAds, nativeAd, the click count and the interstitial id before
 * each test; tests that change pipEnabled or castEnabled restore those flags themselves.
 */
package dignity.video.tiptop.videoplayer.videoapp.Utils.playback;

import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Process-wide settings: the ad switches that the remote config sets, the ad unit ids, the ad
 * state, and the player features.
 */
public final class AdConfig {
    public static boolean showAds;
    public static int adsSecond;

    public static String bannerAdUnitId = "banner";
    public static String nativeAdUnitId = "native";
    public static String interstitialAdUnitId = "interstitial";

    /** The native ad that ThankYouActivity reuses. */
    public static UnifiedNativeAd nativeAd;
    /** Starts at 1, so that the fourth video tap shows an interstitial. */
    public static int interstitialClickCount = 1;
    public static boolean isAdShowing;

    /**
     * PlayerFactory builds SurfacePlayer only while pipEnabled is set and NullPlayer only while
     * castEnabled is set, as BasePlayerTest checks.
     */
    public static boolean pipEnabled = true;
    public static boolean castEnabled;

    public static boolean isPipEnabled() {
        return pipEnabled;
    }

    public static boolean isCastEnabled() {
        return castEnabled;
    }

    /** The absolute gravity (left or right for start or end) in the view's layout direction. */
    public static int resolveGravity(View view, int gravity) {
        return GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(view));
    }
}
