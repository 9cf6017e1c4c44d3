/*
 * Robolectric tests that drive MainActivity through real touch events and its dialogs, after
 * planting the board and score in the Data singleton through Board. Because the activity and the
 * tests share that singleton, each test plants the state it needs after launch. swipe and answer
 * are also used by InterstitialTest.
 */
package peldalor.itplus.vn.game2048;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    /**
     * The same object the activity reads, so state written here is what the activity sees.
     */
    private final Data data = Data.getDATA();

    @Before
    public void launch() {
        // setup runs create, start and resume, so the board exists and its listeners are attached
        // before each test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Swipes across the board from (100, 100) by (dx, dy). */
    static void swipe(MainActivity activity, float dx, float dy) {
        GridView grid = activity.findViewById(R.id.grvGame);
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The up event comes 10 ms after the down, at (100 + dx, 100 + dy); an offset of (0, 0)
        // acts as a tap that must move nothing.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    static void answer(int message) {
        answer(message, AlertDialog.BUTTON_POSITIVE);
    }

    /** Checks the message of the dialog on top, then presses the given button. */
    static void answer(int message, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(android.R.id.message);
        assertEquals(dialog.getContext().getString(message), text.getText().toString());
        assertEquals(View.VISIBLE, dialog.getButton(button).getVisibility());
        dialog.getButton(button).performClick();
        // Robolectric's main looper holds posted work until it is idled, so anything the click
        // posted has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eachSwipeMovesTheTileItsWayAndSpawns() throws Exception {
        float[][] moves = {{200, 0}, {-200, 0}, {0, 200}, {0, -200}};
        // For right, left, down and up, the lone 2 at row 1, column 1 must end at (1,3), (1,0),
        // (3,1) and (0,1).
        int[][] ends = {{1, 3}, {1, 0}, {3, 1}, {0, 1}};
        for (int m = 0; m < 4; m++) {
            Board.set(data, new int[][]{{0, 0, 0, 0}, {0, 2, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
            // The score equals the lone tile's value, so the bound below means each new tile adds
            // at least 2.
            Board.score(data, 2);
            swipe(activity, moves[m][0], moves[m][1]);
            assertEquals(2, Board.grid(data)[ends[m][0]][ends[m][1]]);
            // One is subtracted for the moved tile, so each swipe must have added one or two
            // tiles.
            int spawned = Board.tiles() - 1;
            assertTrue("spawned " + spawned, spawned == 1 || spawned == 2);
            assertTrue(data.getSoDiem() >= 2 + 2 * spawned);
            assertEquals(data.getSoDiem() + "", text(R.id.txtDiem));
        }
        ArrayList<Integer> before = new ArrayList<>(data.getArrSo());
        swipe(activity, 0, 0);
        assertArrayEquals("a tap moves nothing", before.toArray(), data.getArrSo().toArray());
    }

    @Test
    public void tileShowsItsValueSizeAndColours() throws Exception {
        Board.set(data, new int[][]{{0, 2, 8, 16}, {128, 1024, 131072, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        GridView grid = activity.findViewById(R.id.grvGame);
        OSoAdapter adapter = (OSoAdapter) grid.getAdapter();
        // The board was changed behind the adapter's back, so it is refreshed before views are
        // built.
        adapter.notifyDataSetChanged();
        // Background index is log2(value) - 1: 2 uses 0, 1024 = 2^10 uses 9, 131072 = 2^17 uses
        // 16; an empty cell is white.
        TypedArray colours = activity.getResources().obtainTypedArray(R.array.mauNenCuaSo);
        int[] values = {0, 2, 8, 16, 128, 1024, 131072};
        String[] texts = {" ", "2", "8", "16", "128", "1024", "131072"};
        // Text shrinks with digits: 40 sp up to two digits, 35 for three, 30 for four or more;
        // text is black up to 8 and white from 16.
        int[] sizes = {40, 40, 40, 40, 35, 30, 30};
        int[] textColours = {Color.BLACK, Color.BLACK, Color.BLACK, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE};
        int[] backgrounds = {Color.WHITE, colours.getColor(0, 0), colours.getColor(2, 0), colours.getColor(3, 0),
                colours.getColor(6, 0), colours.getColor(9, 0), colours.getColor(16, 0)};
        colours.recycle();
        for (int i = 0; i < values.length; i++) {
            OVuong tile = (OVuong) adapter.getView(i, null, grid);
            assertEquals(texts[i], tile.getText().toString());
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizes[i], activity.getResources().getDisplayMetrics());
            assertEquals(px, tile.getTextSize(), 0.01f);
            assertEquals(textColours[i], tile.getCurrentTextColor());
            assertEquals(backgrounds[i], ((GradientDrawable) tile.getBackground()).getColor().getDefaultColor());
        }
    }

    @Test
    public void winShowsItsDialogAndRaisesTheBestToTheScore() throws Exception {
        // The score is already above max, so this swipe wins; the best is then compared with the
        // score read after the swipe.
        Board.score(data, MainActivity.max + 50);
        swipe(activity, 200, 0);
        int score = data.getSoDiem();
        answer(R.string.text_winner);
        assertEquals(score + "", text(R.id.txtDiemMax));
        assertEquals(score, activity.getSharedPreferences("myData", Context.MODE_PRIVATE).getInt("DIEM", 0));
    }

    @Test
    public void loseDialogStartsANewBoard() throws Exception {
        Board.set(data, new int[][]{{2, 4, 2, 4}, {4, 2, 4, 2}, {2, 4, 2, 4}, {4, 2, 4, 2}});
        Board.score(data, 0);
        swipe(activity, -200, 0);
        // Nothing can move left or up on this board, so the game is lost.
        swipe(activity, 0, -200);
        assertTrue(data.getThua());
        answer(R.string.text_loser);
        assertTrue(!data.getThua());
        int tiles = Board.tiles();
        assertTrue("tiles: " + tiles, tiles == 1 || tiles == 2);
    }

    @Test
    public void newGameFromAFullBoardAsksThenStartsANewBoard() throws Exception {
        Board.set(data, new int[][]{{2, 4, 2, 4}, {4, 2, 4, 2}, {2, 4, 2, 4}, {4, 2, 4, 2}});
        activity.findViewById(R.id.btnNewGame).performClick();
        answer(R.string.q_replay, AlertDialog.BUTTON_NEGATIVE);
        // Declining kept all 16 planted tiles.
        assertEquals(16, Board.tiles());
        activity.findViewById(R.id.btnNewGame).performClick();
        answer(R.string.q_replay);
        int tiles = Board.tiles();
        assertTrue("tiles: " + tiles, tiles == 1 || tiles == 2);
        // The score is reset, so only what the new tiles add remains, at most 8.
        assertTrue(data.getSoDiem() <= 8);
    }

    @Test
    public void exitAsksThenOpensHomeAndFinishes() {
        activity.findViewById(R.id.btnThoat).performClick();
        answer(R.string.q_exit, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(!activity.isFinishing());
        activity.findViewById(R.id.btnThoat).performClick();
        answer(R.string.q_exit);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void undoRestoresTheBoardBeforeTheSwipeOnce() throws Exception {
        data.setKhoaback(true);
        ArrayList<Integer> before = new ArrayList<>(data.getArrSo());
        swipe(activity, 200, 0);
        int score = data.getSoDiem();
        activity.findViewById(R.id.btnQuayLai).performClick();
        assertArrayEquals(before.toArray(), data.getArrSo().toArray());
        // Undo restores the board from before the swipe, but the shown score becomes one less than
        // the score after the swipe; a second undo changes nothing.
        assertEquals((score - 1) + "", text(R.id.txtDiem));
        activity.findViewById(R.id.btnQuayLai).performClick();
        assertEquals((score - 1) + "", text(R.id.txtDiem));
    }
}
