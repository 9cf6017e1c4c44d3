package peldalor.itplus.vn.game2048;

public interface PlacementId {
    /**
     * The interstitial placement that InterstitialApplication and MainActivity load.
     */
    long REWARD_PLACEMENT_ID = 1538512470264L;
}
