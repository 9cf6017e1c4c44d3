/*
 * Launches MainActivity, checks its starting state (16 cells, one or two tiles, score 0, a best of
 * at least 150), and draws the window's decor view into a bitmap.
 */
package peldalor.itplus.vn.game2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command: launches MainActivity through the manifest's application and writes the
 * screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void launchShowsANewBoardAndWritesTheScreen() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.getApplication() instanceof InterstitialApplication);

        GridView grid = activity.findViewById(R.id.grvGame);
        assertEquals(16, grid.getAdapter().getCount());
        int tiles = Board.tiles();
        assertTrue("tiles: " + tiles, tiles == 1 || tiles == 2);
        assertEquals("0", ((TextView) activity.findViewById(R.id.txtDiem)).getText().toString());
        // Robolectric starts each test with empty preferences, so this is the starting best, which
        // must be at least 150.
        assertTrue(Integer.parseInt(((TextView) activity.findViewById(R.id.txtDiemMax)).getText().toString()) >= 150);

        View screen = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view; the class's NATIVE graphics mode makes draw paint
        // real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
