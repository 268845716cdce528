// Stand-in for the Google Mobile Ads SDK (not served here): one plain placeholder native ad, with the
// callers' getter names (b body, c call to action, d headline, e icon, g media, h price, j store).
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;

/**
 * Getters return fixed placeholder text and colour drawables rather than assets from a served ad.
 */
public class UnifiedNativeAd {
    final AdListener listener;

    public UnifiedNativeAd(AdListener listener) {
        this.listener = listener;
    }

    public String b() {
        return "A placeholder ad served by the stand-in.";
    }

    public String c() {
        return "Open";
    }

    public String d() {
        return "Sample ad";
    }

    public Image e() {
        return new Image();
    }

    public Drawable g() {
        return new ColorDrawable(Color.rgb(0x42, 0x85, 0xF4));
    }

    public String h() {
        return null;
    }

    public String j() {
        return "Store";
    }

    public static class Image {
        public Drawable a() {
            return new ColorDrawable(Color.rgb(0xFF, 0xA0, 0x00));
        }
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
