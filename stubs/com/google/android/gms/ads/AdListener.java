// Stand-in for the Google Mobile Ads SDK (not served here): listener with the callers' method names.
package com.google.android.gms.ads;

/** B: clicked, C: closed, K: impression, N: loaded, T: opened. */
public abstract class AdListener {
    public void B() {
    }

    public void C() {
    }

    public void K() {
    }

    public void N() {
    }

    public void T() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
