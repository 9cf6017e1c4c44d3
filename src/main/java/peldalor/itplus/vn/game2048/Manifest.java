/*
 * Holds one permission name string in a nested permission class.
 */
package peldalor.itplus.vn.game2048;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.threebros.game.game2048.permission.C2D_MESSAGE";
    }
}
