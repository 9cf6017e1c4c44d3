/*
 * Runs a 2048-style game screen. The tile grid is a GridView filled by OSoAdapter from the shared
 * Data object, and a touch listener turns each swipe into one of Data's move calls, then refreshes
 * the grid and checks for a loss or a win. The best score is kept in the "DIEM" preference, is
 * never below 150, and is also the score that counts as a win. The loss and win dialogs track
 * replays in the "action_counter" preference and show an interstitial ad on some of them; the ad
 * callbacks then start a fresh board through reset. onCreate must run init, khoiTao and setData in
 * that order, because each step uses the views, preferences, adapter or listener the step before
 * it set up.
 */
package peldalor.itplus.vn.game2048;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    private GridView gridViewGame;
    private ImageButton btnNew, btnThoat, btnUndo, btnChuyen;
    private View.OnTouchListener listener;
    private TextView txtDiem, txtDiemMax;
    /**
     * Holds the best score read from "DIEM". A swipe whose score is greater than or equal to it
     * opens the win dialog. A score above it then replaces it.
     */
    public static int max;
    OSoAdapter adapter;
    SharedPreferences pre;

    /**
     * Created while the activity is built, so it is bound to that thread's looper and the delayed
     * fetch retries run there.
     */
    private final Handler mHandler = new Handler();
    private InterstitialApplication interstitialApplication;
    private InterstitialFetcher interstitialFetcher;
    private InMobiInterstitial mInterstitialAd;
    /**
     * Counts fetch failures for the life of the activity. Nothing in this class resets it, so at
     * most two retries are ever scheduled.
     */
    private AtomicInteger forcedRetry = new AtomicInteger(0);
    /**
     * Set by the loss or win dialog when the current replay should show an ad. onAdLoadSucceeded
     * shows a loaded ad only while this is true.
     */
    private boolean action = false;
    /**
     * True while a loss or win dialog is open, so a later swipe cannot stack a second dialog on
     * it. The dialog's positive button clears it.
     */
    private boolean dialog = false;
    /**
     * Last "action_counter" value read by a dialog button; see the counter rule in thua.
     */
    int ac = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This cast requires the manifest to declare InterstitialApplication as the application
        // class; otherwise it throws ClassCastException.
        interstitialApplication = (InterstitialApplication) getApplication();
        interstitialFetcher = new InterstitialFetcher() {
            @Override
            public void onFetchSuccess() {
                setupInterstitial();
                mInterstitialAd.load();
            }

            @Override
            public void onFetchFailure() {
                // Worked case: failures read 0 and then 1 and each schedule a new fetch 5000 ms
                // later; a third failure reads 2, so no retry is scheduled.
                if (forcedRetry.getAndIncrement() < 2) // will try to load Interstitial ad after 5s for two times
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            interstitialApplication.fetchInterstitial(interstitialFetcher);
                        }
                    }, 5000);
            }
        };
        // init must come first because it sets pre and the views. khoiTao reads those and builds
        // adapter and listener, and setData then attaches both to the grid.
        init();
        khoiTao();
        setData();
        btnNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                taoMoi();
            }
        });
        btnThoat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thoat();
            }
        });
        btnUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                undo();
            }
        });
        // Creates the ad object before the first fetch, so loadInterstitial and the callbacks find
        // mInterstitialAd set.
        setupInterstitial();
        interstitialApplication.fetchInterstitial(interstitialFetcher);
    }

    /**
     * Creates the ad object if there is none; otherwise it asks the existing one to load. Any
     * display happens later in onAdLoadSucceeded.
     */
    private void loadInterstitial() {
        if (mInterstitialAd == null) {
            setupInterstitial();
        } else {
            mInterstitialAd.load();
        }
    }

    private void setupInterstitial() {
        // Each call replaces mInterstitialAd with a new instance. The listener below acts on that
        // field, not on the callback's argument.
        mInterstitialAd = new InMobiInterstitial(this, PlacementId.REWARD_PLACEMENT_ID, new InterstitialAdEventListener() {

            @Override
            public void onAdLoadSucceeded(@NonNull InMobiInterstitial inMobiInterstitial) {
                super.onAdLoadSucceeded(inMobiInterstitial);
                Log.d(TAG, "onAdLoadSuccessful");
                if (inMobiInterstitial.isReady()) {
                    // An ad preloaded by onFetchSuccess arrives while action is still false, so it
                    // is kept loaded but not shown.
                    if (action) {
                        mInterstitialAd.show();
                    }
                } else {
                    Log.d(TAG, "onAdLoadSuccessful inMobiInterstitial not ready");
                }
            }

            @Override
            public void onAdLoadFailed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onAdLoadFailed(inMobiInterstitial, inMobiAdRequestStatus);
                Log.d(TAG, "Unable to load interstitial ad (error message: " + inMobiAdRequestStatus.getMessage());
                // Starts a new board even when the ad fails, so a replay that was waiting for an
                // ad still begins.
                reset();
            }

            @Override
            public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
                super.onAdReceived(inMobiInterstitial);
                Log.d(TAG, "onAdReceived");
            }

            @Override
            public void onAdClicked(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull Map<Object, Object> map) {
                super.onAdClicked(inMobiInterstitial, map);
                Log.d(TAG, "onAdClicked " + map.size());
            }

            @Override
            public void onAdWillDisplay(@NonNull InMobiInterstitial inMobiInterstitial) {
                super.onAdWillDisplay(inMobiInterstitial);
                Log.d(TAG, "onAdWillDisplay " + inMobiInterstitial);
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
                super.onAdDisplayed(inMobiInterstitial);
                Log.d(TAG, "onAdDisplayed " + inMobiInterstitial);
            }

            @Override
            public void onAdDisplayFailed(@NonNull InMobiInterstitial inMobiInterstitial) {
                super.onAdDisplayFailed(inMobiInterstitial);
                Log.d(TAG, "onAdDisplayFailed FAILED");
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                super.onAdDismissed(inMobiInterstitial);
                Log.d(TAG, "onAdDismissed " + inMobiInterstitial);
                // After the ad closes, the board starts over; in the win dialog's ad branch this
                // is what starts the new game.
                reset();
            }

            @Override
            public void onUserLeftApplication(@NonNull InMobiInterstitial inMobiInterstitial) {
                super.onUserLeftApplication(inMobiInterstitial);
                Log.d(TAG, "onUserWillLeaveApplication " + inMobiInterstitial);
            }

            @Override
            public void onRewardsUnlocked(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull Map<Object, Object> map) {
                super.onRewardsUnlocked(inMobiInterstitial, map);
                Log.d(TAG, "onRewardsUnlocked " + map.size());
            }
        });
    }

    /**
     * Rebuilds the whole game. khoiTao re-reads the best score, re-initialises Data and makes a
     * new adapter and listener; setData binds them to the grid, and the score label is cleared
     * rather than set to "0".
     */
    private void reset() {
        khoiTao();
        setData();
        txtDiem.setText("");
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks Data to step back one move and redraws the grid. It then shows the score held by Data
     * after that step.
     */
    private void undo() {
        Data.getDATA().back();
        adapter.notifyDataSetChanged();
        txtDiem.setText(Data.getDATA().getSoDiem() + "");
        Data.getDATA().setKhoaback(false);
    }

    private void init() {
        pre = getSharedPreferences("myData", MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        // Raises a stored best score below 150, including the default 0 on first run, to 150. A
        // first game therefore needs 150 points to win.
        if (pre.getInt("DIEM", 0) < 150) {
            editor.putInt("DIEM", 150);
            editor.apply();
        }
        // Zeroes the replay counter on every launch, so the first replay after a launch takes the
        // ad branch in thua or thang.
        if (pre.getInt("action_counter", 0) != 0) {
            editor.putInt("action_counter", 0);
            editor.apply();
        }
        gridViewGame = findViewById(R.id.grvGame);
        txtDiem = findViewById(R.id.txtDiem);
        txtDiem.setText("0");
        txtDiemMax = findViewById(R.id.txtDiemMax);
        btnNew = findViewById(R.id.btnNewGame);
        btnThoat = findViewById(R.id.btnThoat);
        btnUndo = findViewById(R.id.btnQuayLai);
    }

    private void khoiTao() {
        txtDiemMax.setText(pre.getInt("DIEM", 0) + "");
        // Both reads run after init, so the value is at least 150.
        max = pre.getInt("DIEM", 0);
        // Data is re-initialised before the adapter is made, so the adapter is built on the new
        // board's list.
        Data.getDATA().init(this);

        adapter = new OSoAdapter(this, 0, Data.getDATA().getArrSo());

        // Records the press point on ACTION_DOWN and decides the swipe on ACTION_UP; all other
        // actions only refresh the score below.
        listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {


                    case MotionEvent.ACTION_DOWN: {

                        // Saved in the fields X and Y, because the matching ACTION_UP arrives in a
                        // later call.
                        X = motionEvent.getX();
                        Y = motionEvent.getY();

                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // The larger distance decides the axis. A tie, for example dx=30 and
                        // dy=30, takes the vertical branch; a tap that does not move takes neither.
                        if (Math.abs(motionEvent.getX() - X) > Math.abs(motionEvent.getY() - Y)) {
                            // Horizontal swipe: an X that grew means right, and anything else
                            // means left.
                            if (motionEvent.getX() > X) {
                                Data.getDATA().vuotPhai();
                                adapter.notifyDataSetChanged();
                                // The loss check runs before the win check. If both hold, thua
                                // shows its dialog and sets dialog, so thang builds its dialog but
                                // does not show it.
                                if (Data.getDATA().getThua()) {
                                    thua();
                                }
                                if (Data.getDATA().getSoDiem() >= max) {
                                    thang();
                                }
                            } else {
                                Data.getDATA().vuotTrai();
                                adapter.notifyDataSetChanged();
                                if (Data.getDATA().getThua()) {
                                    thua();
                                }
                                if (Data.getDATA().getSoDiem() >= max) {
                                    thang();
                                }
                            }
                        } else if (motionEvent.getY() != Y) {
                            // Vertical swipe: screen Y grows downward, so a larger Y means down
                            // and a smaller one means up.
                            if (motionEvent.getY() > Y) {
                                Data.getDATA().vuotXuong();
                                adapter.notifyDataSetChanged();
                                if (Data.getDATA().getThua()) {
                                    thua();
                                }
                                if (Data.getDATA().getSoDiem() >= max) {
                                    thang();
                                }
                            } else {
                                Data.getDATA().vuotLen();
                                adapter.notifyDataSetChanged();
                                if (Data.getDATA().getThua()) {
                                    thua();
                                }
                                if (Data.getDATA().getSoDiem() >= max) {
                                    thang();
                                }
                            }
                        }

                        break;
                    }
                }

                // Runs for every touch event, including ACTION_DOWN and ACTION_MOVE, so the labels
                // stay current however the gesture ends.
                txtDiem.setText(Data.getDATA().getSoDiem() + "");
                // This runs after the win check. Example: with max 150 and a score of 160, thang
                // fires first, then max and "DIEM" become 160, so the next win needs 160.
                if (Data.getDATA().getSoDiem() > max) {
                    max = Data.getDATA().getSoDiem();
                    txtDiemMax.setText(max + "");
                    SharedPreferences.Editor editor = getSharedPreferences("myData", MODE_PRIVATE).edit();
                    editor.putInt("DIEM", max);
                    editor.apply();
                }

                // Consuming ACTION_DOWN is what makes the grid deliver the later ACTION_UP to this
                // listener.
                return true;
            }
        };
    }

    private void setData() {
        gridViewGame.setAdapter(adapter);
        gridViewGame.setOnTouchListener(listener);
    }

    /**
     * Press point of the current gesture, written on ACTION_DOWN and read on ACTION_UP.
     */
    private float X, Y;

    /**
     * Shows the loss dialog, which can't be cancelled. Its button either starts an ad-backed
     * replay or counts a plain replay.
     */
    private void thua() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.text_lose);
        builder.setMessage(R.string.text_loser);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.text_again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ac = pre.getInt("action_counter", 0);
                SharedPreferences.Editor editor = pre.edit();
                // The counter runs 0 or 3 → ad and store 1, 1 → store 2, 2 → store 3. After a
                // launch, replays one, four, seven and so on take the ad branch.
                if (ac <= 0 || ac >= 3) {
                    action = true;
                    loadInterstitial();
                    editor.putInt("action_counter", 1);
                    editor.apply();
                    dialog = false;
                } else {
                    action = false;
                    ac++;
                    editor.putInt("action_counter", ac);
                    editor.apply();
                    dialog = false;
                    reset();
                }
                reset();
            }
        });
        AlertDialog alertDialog = builder.create();
        // The dialog is built on every call but shown only when no other game dialog is open.
        if (!dialog) {
            alertDialog.show();
            dialog = true;
        }
    }

    /**
     * Shows the win dialog. Unlike thua, its ad branch does not reset here; the board is rebuilt
     * by onAdDismissed or onAdLoadFailed.
     */
    private void thang() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.text_win);
        builder.setMessage(R.string.text_winner);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.text_replay, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ac = pre.getInt("action_counter", 0);
                SharedPreferences.Editor editor = pre.edit();
                // Same counter rule as in thua, trace included.
                if (ac <= 0 || ac >= 3) {
                    action = true;
                    loadInterstitial();
                    editor.putInt("action_counter", 1);
                    editor.apply();
                    dialog = false;
                } else {
                    action = false;
                    ac++;
                    editor.putInt("action_counter", ac);
                    editor.apply();
                    dialog = false;
                    reset();
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        if (!dialog) {
            alertDialog.show();
            dialog = true;
        }
    }

    /**
     * Asks before replacing the current game with a fresh one; cancel only closes the dialog.
     */
    private void taoMoi() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.text_replay);
        builder.setMessage(R.string.q_replay);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.text_again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                reset();
            }
        }).setNegativeButton(android.R.string.cancel, null).create().show();
    }

    /**
     * On confirm, opens the home screen with a HOME-category intent and then finishes this
     * activity.
     */
    private void thoat() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.text_dismiss);
        builder.setMessage(R.string.q_exit);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.text_dismiss, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startActivity(startMain);
                finish();
            }
        }).setNegativeButton(android.R.string.cancel, null).create().show();
    }
}
