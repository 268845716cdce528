// Stand-in for the Google Mobile Ads SDK (not served here): an adaptive banner size.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public final int width;
    public final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Adaptive banner for a width in dp: a 50 dp high strip. */
    public static AdSize a(Context context, int widthDp) {
        // A fixed 50 dp height, unlike the SDK's adaptive sizes, which scale with the screen.
        return new AdSize(widthDp, 50);
    }
}
