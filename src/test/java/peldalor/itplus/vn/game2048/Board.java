/*
 * Reaches into Data by reflection so tests can plant an exact 4×4 grid and score, and counts the
 * non-zero cells of the shared singleton's arrSo.
 */
package peldalor.itplus.vn.game2048;

import java.lang.reflect.Field;

/**
 * Reads and sets the shared Data's private board and score by reflection.
 */
final class Board {
    private Board() {
    }

    static Object field(Data data, String name) throws Exception {
        Field field = Data.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(data);
    }

    static int[][] grid(Data data) throws Exception {
        return (int[][]) field(data, "mangHaiChieu");
    }

    /** Copies rows into the board and refreshes arrSo, as the game does after a change. */
    static void set(Data data, int[][] rows) throws Exception {
        int[][] grid = grid(data);
        for (int i = 0; i < 4; i++) {
            // Rows are cloned into the live grid so later moves cannot alter the caller's arrays,
            // such as DataTest's shared ROWS.
            grid[i] = rows[i].clone();
        }
        data.chuyenDoi();
    }

    static void score(Data data, int soDiem) throws Exception {
        Field field = Data.class.getDeclaredField("soDiem");
        field.setAccessible(true);
        field.setInt(data, soDiem);
    }

    /**
     * Counts from Data.getDATA(), not from an instance passed in, so it only sees boards planted
     * on the singleton.
     */
    static int tiles() {
        int tiles = 0;
        for (int value : Data.getDATA().getArrSo()) {
            if (value != 0) tiles++;
        }
        return tiles;
    }
}
