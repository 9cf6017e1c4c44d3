// Stand-in for the InMobi ad SDK's interstitial, not InMobi's code: it calls no server and shows
// nothing. load() answers at once through the listener: it fills with an empty ad unless a test has
// set noFill; show() runs the display callbacks and closes the ad.
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

public class InMobiInterstitial {
    /** Set only by a test's own call: every load then fails with no fill. */
    public static boolean noFill = false;

    private final InterstitialAdEventListener listener;
    private boolean ready;

    /**
     * The context and placement id are ignored here, while the real SDK requests an ad for that
     * placement.
     */
    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        ready = !noFill;
        if (ready) {
            listener.onAdLoadSucceeded(this);
        } else {
            listener.onAdLoadFailed(this, new InMobiAdRequestStatus("No fill"));
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        listener.onAdWillDisplay(this);
        listener.onAdDisplayed(this);
        listener.onAdDismissed(this);
    }
}
