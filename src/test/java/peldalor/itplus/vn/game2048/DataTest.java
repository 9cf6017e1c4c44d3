/*
 * Unit tests of Data's swipe, loss and chuyen rules, with exact boards planted through Board.
 * Swipe cases start from full boards so results compare exactly, and vertical swipes reuse the row
 * case by transposing both the input and the expected grid.
 */
package peldalor.itplus.vn.game2048;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class DataTest {
    private final Data data = new Data();

    /** Full, so no tile spawns; only the first row (or column) can merge. */
    private static final int[][] ROWS = {{2, 2, 2, 2}, {8, 16, 8, 16}, {16, 8, 16, 8}, {8, 16, 8, 16}};
    private static final int[][] COLUMNS = transpose(ROWS);
    /**
     * No two neighbours match in any row or column, so no swipe can move or merge a tile.
     */
    private static final int[][] STUCK = {{2, 4, 2, 4}, {4, 2, 4, 2}, {2, 4, 2, 4}, {4, 2, 4, 2}};

    private static int[][] transpose(int[][] board) {
        int[][] result = new int[4][4];
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 4; j++)
                result[j][i] = board[i][j];
        return result;
    }

    private static int[][] withFirstRow(int[][] board, int... row) {
        // Only the outer array is new: row 0 is replaced, never written, so the shared ROWS keeps
        // its contents.
        int[][] result = board.clone();
        result[0] = row;
        return result;
    }

    @Test
    public void swipesMergeEachPairOnceAndPackTowardTheirSide() throws Exception {
        Board.set(data, ROWS);
        // Example: 2,2,2,2 becomes 4,4,0,0, not 8,0,0,0, because a tile made by a merge does not
        // merge again in the same swipe.
        data.vuotTrai();
        assertArrayEquals(withFirstRow(ROWS, 4, 4, 0, 0), Board.grid(data));
        Board.set(data, ROWS);
        data.vuotPhai();
        assertArrayEquals(withFirstRow(ROWS, 0, 0, 4, 4), Board.grid(data));
        Board.set(data, COLUMNS);
        data.vuotLen();
        assertArrayEquals(transpose(withFirstRow(ROWS, 4, 4, 0, 0)), Board.grid(data));
        Board.set(data, COLUMNS);
        data.vuotXuong();
        assertArrayEquals(transpose(withFirstRow(ROWS, 0, 0, 4, 4)), Board.grid(data));
    }

    @Test
    public void stuckBothWaysIsLostButAStuckSwipeBeforeAFreeMoveNoLongerCounts() throws Exception {
        Board.set(data, STUCK);
        // One stuck direction is not yet a loss; only the stuck vertical swipe that follows makes
        // getThua true.
        data.vuotTrai();
        assertFalse(data.getThua());
        data.vuotLen();
        assertTrue(data.getThua());

        Data other = new Data();
        Board.set(other, STUCK);
        other.vuotTrai();
        // This board has room, so the swipe up moves the tile, and the last assertion shows that
        // this clears the earlier stuck swipe left.
        Board.set(other, new int[][]{{2, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        other.vuotLen();
        // stuck only vertically: the rows can still merge
        Board.set(other, new int[][]{{2, 2, 4, 4}, {4, 4, 2, 2}, {2, 2, 4, 4}, {4, 4, 2, 2}});
        other.vuotXuong();
        assertFalse(other.getThua());
    }

    @Test
    public void chuyenSwapsTilesAndChargesOnlyWhenTheScoreAllowsAndATileMatches() throws Exception {
        Board.set(data, new int[][]{{2, 4, 0, 0}, {2, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        Board.score(data, 5);
        // The cost of 6 exceeds the score of 5, so nothing changes.
        data.chuyen(2, 8, 6);
        // There is no 16 on the board, so nothing is swapped or charged.
        data.chuyen(16, 8, 3);
        assertEquals(5, data.getSoDiem());
        assertEquals(2, Board.grid(data)[0][0]);
        // Both 2s become 8 and 3 is charged, so 5 - 3 = 2; the 4 is untouched.
        data.chuyen(2, 8, 3);
        assertEquals(2, data.getSoDiem());
        assertEquals(Arrays.asList(8, 4, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), data.getArrSo());
    }
}
