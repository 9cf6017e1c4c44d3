package peldalor.itplus.vn.game2048;

public interface PlacementId {
    /**
     * Same value as the local constant in MainActivity.setupInterstitial. The two are separate, so
     * changing one does not change the other.
     */
    long REWARD_PLACEMENT_ID = 1538512470264L;
}
