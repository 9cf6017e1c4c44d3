/*
 * Robolectric tests of when MainActivity shows interstitials around the win dialog's replay, run
 * against the stub ad SDK. A display is detected from MainActivity log lines starting with
 * onAdDisplayed, and fetch attempts from the activity's private forcedRetry counter.
 */
package peldalor.itplus.vn.game2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.inmobi.ads.InMobiInterstitial;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    private final Data data = Data.getDATA();

    @After
    public void fill() {
        // noFill is static, so leaving it set would make every ad load fail in later tests.
        InMobiInterstitial.noFill = false;
    }

    /** Wins, presses the win dialog's replay button, and says whether an ad was displayed. */
    private boolean winAndReplay(MainActivity activity) throws Exception {
        // At MainActivity.max the next swipe brings up the win dialog answered below.
        Board.score(data, MainActivity.max);
        MainActivityTest.swipe(activity, 200, 0);
        // The board is planted with eight tiles so the replay's reset shows: only one or two new
        // tiles may remain.
        Board.set(data, new int[][]{{2, 4, 2, 4}, {4, 2, 4, 2}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        // Cleared so that only log lines from this replay decide the result.
        ShadowLog.clear();
        MainActivityTest.answer(R.string.text_winner);
        int tiles = Board.tiles();
        assertTrue("tiles: " + tiles, tiles == 1 || tiles == 2);
        return ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(log -> log.msg.startsWith("onAdDisplayed"));
    }

    @Test
    public void replaysShowAnAdOnTheFirstAndEveryThird() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        boolean[] shown = new boolean[4];
        for (int i = 0; i < 4; i++) {
            shown[i] = winAndReplay(activity);
        }
        // Ads come on replays one and four, that is on the first and then on every third.
        assertTrue(shown[0] && !shown[1] && !shown[2] && shown[3]);
    }

    @Test
    public void failedFetchIsRetriedTwiceAndReplayGoesOn() throws Exception {
        InMobiInterstitial.noFill = true;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Field field = MainActivity.class.getDeclaredField("forcedRetry");
        field.setAccessible(true);
        AtomicInteger fetches = (AtomicInteger) field.get(activity);
        // each retry comes 5000 ms after the failure before it (setup moves the clock a little)
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long failedAt = SystemClock.uptimeMillis();
        // The stub fails inside load itself, so one fetch has already failed by the end of setup;
        // each pass checks that the next retry is due about 5000 ms (within 100) after the
        // previous failure, then runs the clock up to it.
        for (int failed = 1; failed < 3; failed++) {
            assertEquals(failed, fetches.get());
            long due = looper.getNextScheduledTaskTime().toMillis();
            assertEquals(5000, due - failedAt, 100);
            looper.idleFor(Duration.ofMillis(due - SystemClock.uptimeMillis()));
            failedAt = due;
        }
        // A minute later the count is still three, so no retry follows the third failure, and a
        // replay then shows no ad but still resets the board.
        looper.idleFor(Duration.ofMinutes(1));
        assertEquals(3, fetches.get());
        assertTrue(!winAndReplay(activity));
    }
}
