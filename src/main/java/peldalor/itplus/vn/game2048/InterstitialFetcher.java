package peldalor.itplus.vn.game2048;

/**
 * Listener told whether an interstitial ad fetch succeeded or failed.
 */
public interface InterstitialFetcher {
    /**
     * Called when the Interstitial ad is fetched successfully.
     */
    void onFetchSuccess();

    /**
     * Called when the Interstitial ad fetching failed.
     */
    void onFetchFailure();
}
