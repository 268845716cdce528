// Stand-in for the Google Mobile Ads SDK (not served here): shows the ad's media drawable.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MediaView extends ImageView {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaContent(Drawable content) {
        setImageDrawable(content);
    }

    public void setImageScaleType(ScaleType scaleType) {
        setScaleType(scaleType);
    }
}
