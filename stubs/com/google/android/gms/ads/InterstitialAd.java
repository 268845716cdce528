// Stand-in for the Google Mobile Ads SDK (not served here): an interstitial whose load ends, later
// on the main thread, in N() (loaded), or in onAdFailedToLoad without an ad unit id; show() ends in
// T() (opened) and C() (closed).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = adUnitId != null && !adUnitId.isEmpty();
                if (loaded) {
                    listener.N();
                } else {
                    listener.onAdFailedToLoad(new LoadAdError("No ad unit id"));
                }
            }
        });
    }

    /**
     * The ad closes by itself on the next main-looper turn; the SDK's interstitial stays open
     * until the user dismisses it.
     */
    public void show() {
        if (loaded) {
            loaded = false;
            listener.T();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.C();
                }
            });
        }
    }
}
