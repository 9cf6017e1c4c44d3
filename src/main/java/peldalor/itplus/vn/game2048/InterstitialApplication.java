/*
 * Creates an interstitial for one placement, starts loading it at once, and relays only the load
 * outcome to the given InterstitialFetcher; every other listener callback keeps its default.
 */
package peldalor.itplus.vn.game2048;

import android.app.Application;
import android.support.annotation.NonNull;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

/**
 * The application named in the manifest; fetches interstitials for MainActivity.
 */
public class InterstitialApplication extends Application {

    /**
     * Asks the ad service for an interstitial at PlacementId.REWARD_PLACEMENT_ID and tells the
     * fetcher whether it loaded.
     */
    public void fetchInterstitial(final InterstitialFetcher interstitialFetcher) {
        // Each call builds a new ad object and loads it, so every call makes its own request, and
        // its result reaches the caller only through this listener.
        new InMobiInterstitial(this, PlacementId.REWARD_PLACEMENT_ID, new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSucceeded(@NonNull InMobiInterstitial inMobiInterstitial) {
                interstitialFetcher.onFetchSuccess();
            }

            @Override
            public void onAdLoadFailed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                // The request status is not passed on, so the fetcher learns only that the load
                // failed, not why.
                interstitialFetcher.onFetchFailure();
            }
        }).load();
    }
}
