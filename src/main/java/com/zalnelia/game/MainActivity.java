/*
 * Runs the main game screen: it plays background music, keeps an elapsed-time clock, shows banner
 * and interstitial ads, and routes to the options, result and start screens. A java.util.Timer
 * ticks once a second on its own thread and posts to the UI thread, where the shared seconds
 * counter is incremented and formatted into the time label. The clock is torn down and rebuilt
 * around pauses, restarts and returns from other screens, whose result codes 202, 203 and 204
 * decide whether to reset, resume or ask to quit. Music follows the static HoonProperty.musicOn
 * flag, re-applied on start, resume and every activity result.
 */
package com.zalnelia.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalnelia.game.Util.ClsCommon;
import com.zalnelia.game.Util.SharePrefrClass;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements MediaPlayer.OnCompletionListener {
    public boolean bExit = false;
    public boolean play = true;
    /**
     * Counts restarts made through ClickRestart.
     */
    int cnt = 0;
    /**
     * Elapsed seconds shown in the time label; touched only on the UI thread and kept across timer
     * restarts unless explicitly zeroed.
     */
    int seconds = 0;
    Timer timer;
    TimerTask clockTask;
    AdView mAdView;
    /**
     * Current background player; replaced on each track completion and nulled in onDestroy, so
     * every use checks for null.
     */
    private MediaPlayer mp = null;
    /**
     * Raw resource IDs of the three music tracks, filled in onCreate before any playback.
     */
    int tracks[] = new int[3];
    InterstitialAd mInterstitialAd;
    FirebaseAnalytics mFirebaseAnalytics;
    SharePrefrClass sharePrefrClass;
    RelativeLayout rlAdContainer;

    /**
     * Creates and loads the interstitial used when leaving the screen, taking the ad unit ID from
     * sharePrefrClass when isContains() is true and otherwise ClsCommon.ADV_INTERSTITIAL_ID, so
     * sharePrefrClass must exist first.
     */
    private void setupInterstialAd() {
        mInterstitialAd = new InterstitialAd(this);
        if (sharePrefrClass.isContains()) {
            mInterstitialAd.setAdUnitId(sharePrefrClass.getAdvInterId());
        } else {
            mInterstitialAd.setAdUnitId(ClsCommon.ADV_INTERSTITIAL_ID);
        }

        AdRequest adRequestFull = ClsCommon.GetAdRequest();
        mInterstitialAd.loadAd(adRequestFull);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                Log.e("onAdLoaded", "onAdLoaded");
                super.onAdLoaded();


            }

            // Closing the ad completes the exit that onBackPressed began, so the start screen
            // opens only after the ad is dismissed.
            @Override
            public void onAdClosed() {
                Log.e("onAdClosed", "onAdClosed");
                super.onAdClosed();
                Intent in = new Intent(getApplicationContext(), StartActivity.class);
                startActivity(in);
                finish();

            }


        });
    }

    @Override
    public void onBackPressed() {
        // Every path ends on StartActivity with this activity finished; the ad is shown only when
        // the network is up and the interstitial has loaded, and then onAdClosed does the
        // navigation instead.
        if (ClsCommon.isNetworkAvailable(MainActivity.this)) {
            Log.e("1", "1");
            if (mInterstitialAd.isLoaded()) {
                Log.e("2", "2");
                mInterstitialAd.show();

            } else {
                Intent in = new Intent(getApplicationContext(), StartActivity.class);
                startActivity(in);
                finish();
            }
        } else {
            Intent in = new Intent(getApplicationContext(), StartActivity.class);
            startActivity(in);
            finish();
        }

    }

    /**
     * Builds a smart banner at runtime and adds it to rlAdContainer, so onCreate must find that
     * container and create sharePrefrClass before calling this.
     */
    public void bindAdvertisement() {
        mAdView = new AdView(getApplicationContext());
        mAdView.setAdSize(AdSize.SMART_BANNER);
        Log.e("Check", " Check " + sharePrefrClass.isContains());
        if (sharePrefrClass.isContains()) {
            mAdView.setAdUnitId(sharePrefrClass.getAdvBannerId());
        } else {
            mAdView.setAdUnitId(ClsCommon.ADV_BANNER_ID);
        }
        mAdView.setAdListener(new AdListener() {
            // When a banner tap takes the user out of the app, logs a Firebase ADD_TO_CART event
            // whose item ID, name and content type are all the app name plus " Banner".
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getResources().getString(R.string.app_name) + " Banner");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getResources().getString(R.string.app_name) + " Banner");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, getResources().getString(R.string.app_name) + " Banner");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);
            }
        });


        // The banner request is built directly here, whereas the interstitial uses
        // ClsCommon.GetAdRequest().
        AdRequest adRequestFull = new AdRequest.Builder().build();
        mAdView.loadAd(adRequestFull);
        rlAdContainer.addView(mAdView);

    }

    /**
     * Chains playback: each finished track releases its player and starts a new one on a random
     * entry of tracks, which may repeat the one just played, then re-registers this listener so
     * the chain continues; any exception is caught and dropped.
     */
    @Override
    public void onCompletion(MediaPlayer completedPlayer) {
        try {
            if (mp != null) {
                mp.release();
            }
            mp = MediaPlayer.create(getApplicationContext(), tracks[new Random().nextInt(tracks.length)]);
            mp.setOnCompletionListener(this);
            mp.start();

        } catch (Exception ex) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        tracks[0] = R.raw.music;
        tracks[1] = R.raw.music2;
        tracks[2] = R.raw.music3;
        // The first track is always tracks[0]; later ones are picked in onCompletion.
        mp = MediaPlayer.create(getApplicationContext(), tracks[0]);
        mp.setOnCompletionListener(this);
        mp.start();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.main);
        // Below API 23 permissions are granted at install, so initView runs at once; from API 23
        // on, READ_PHONE_STATE must be held at runtime, otherwise onRequestPermissionsResult
        // decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            initView();
        } else if (checkIfAlreadyhavePermission()) {
            initView();
        } else {
            requestForSpecificPermission();
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Must precede bindAdvertisement and setupInterstialAd, which read ad unit IDs from it;
        // rlAdContainer likewise must be found before the banner is added.
        sharePrefrClass = new SharePrefrClass(this);
        rlAdContainer = (RelativeLayout) findViewById(R.id.adViewBanner);
        bindAdvertisement();
        setupInterstialAd();
    }

    /**
     * Stores the ID from Utils.GetDevicesUUID in HoonProperty and starts the clock; reached only
     * once READ_PHONE_STATE is available.
     */
    public void initView() {
        HoonProperty.DevicesUUID = Utils.GetDevicesUUID(getApplicationContext());
        timerstart();
    }

    /**
     * Request code 101 is the value onRequestPermissionsResult matches.
     */
    private void requestForSpecificPermission() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                // grantResults can be empty when the request is interrupted; on denial only a
                // toast appears and initView is skipped, so DevicesUUID keeps its previous value.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initView();
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a fresh Timer and task each time because a cancelled java.util.Timer or TimerTask
     * cannot be scheduled again; the first tick fires at once, then every 1000 ms, so callers run
     * timerstop first to keep one timer on the counter.
     */
    public void timerstart() {
        clockTask = new ClockTask();
        timer = new Timer();
        timer.scheduleAtFixedRate(clockTask, 0, 1000);
    }

    /**
     * Cancels and nulls both objects; the null checks let this run when no timer exists.
     */
    public void timerstop() {
        if (clockTask != null) {
            clockTask.cancel();
            clockTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Formats seconds as hours, minutes and seconds, e.g. 3725 gives 3725/3600 = 1, (3725 %
     * 3600)/60 = 2 and 3725 % 60 = 5, so "01 : 02 : 05".
     */
    private String getDurationString(int seconds) {
        return twoDigitString(seconds / 3600) + " : "
                + twoDigitString((seconds % 3600) / 60) + " : "
                + twoDigitString(seconds % 60);
    }

    /**
     * Pads 0 to 9 with a leading zero, e.g. 7 gives "07"; 10 and above come back as is, so 100
     * hours shows three digits.
     */
    private String twoDigitString(int number) {
        if (number == 0) {
            return "00";
        }

        if (number / 10 == 0) {
            return "0" + number;
        }

        return String.valueOf(number);
    }

    /**
     * Intercepts the back key to confirm quitting; returning true consumes the key so default back
     * handling does not also run. Yes goes through onBackPressed, No just dismisses.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                new AlertDialog.Builder(this)
                        .setTitle("Solitaire")
                        .setMessage("Do you want to quit?")
                        .setPositiveButton("Yes", new BackPressListener())
                        .setNegativeButton("No", null)
                        .show();
                res = true;
                break;
            default:
                res = super.onKeyDown(keyCode, event);
                break;
        }

        return res;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (HoonProperty.musicOn) {
            if (mp != null) {
                mp.start();
            }
        } else {
            if (mp != null) {
                mp.pause();
            }

        }
        // bActive stays true from onStart until onStop, while this screen is visible.
        HoonProperty.bActive = true;
    }

    @Override
    public void onStop() {
        HoonProperty.bActive = false;
        if (mp != null) {
            mp.pause();
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Stopping first keeps one timer alive, since one may already run from initView or an
        // activity result; seconds is not reset, so the clock continues.
        timerstop();
        timerstart();
        super.onResume();
        if (HoonProperty.musicOn) {
            if (mp != null) {
                mp.start();
            }
        } else {
            if (mp != null) {
                mp.pause();
            }
        }
    }

    @Override
    protected void onPause() {
        // Stops the clock while the screen is not in front, so time in other screens is not
        // counted.
        timerstop();
        super.onPause();
        if (mp != null) {
            mp.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Releasing and nulling the player makes the other null checks skip it; mAdView comes from
        // onCreate.
        if (mp != null) {
            mp.release();
            mp = null;
        }
        mAdView.destroy();
        super.onDestroy();
    }

    /**
     * Zeroes the clock, resets the board through MainView.restart and rebuilds the timer;
     * exceptions are shown as a toast.
     */
    public void ClickRestart(View v) {
        try {
            cnt++;
            seconds = 0;
            final MainView view = (MainView) findViewById(R.id.main);
            view.restart();
            timerstop();
            timerstart();

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops the clock and passes the label text under "time" to ResultActivity, whose result code
     * 203 or 202 returns to onActivityResult.
     */
    public void onClickGameover(View view) {
        try {
            timerstop();
            final TextView tv = (TextView) findViewById(R.id.time);
            Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
            Bundle b = new Bundle();
            b.putString("time", tv.getText().toString());
            intent.putExtras(b);
            startActivityForResult(intent, 1);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pauses the clock and opens OptionActivity, which requires the extras bundle; it answers 204
     * to continue or 202 to quit.
     */
    public void ClickPlay(View v) {
        try {
            timerstop();
            Intent intent = new Intent(getApplicationContext(), OptionActivity.class);
            Bundle b = new Bundle();
            b.putBoolean("test", false);
            intent.putExtras(b);
            startActivityForResult(intent, 1);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Yes on the back-key dialog leaves through onBackPressed, so the interstitial may show first.
     */
    class BackPressListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            onBackPressed();
        }

    }

    /**
     * No on the quit dialog restarts the clock, which keeps counting from the current seconds.
     */
    class ResumeListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            timerstop();
            timerstart();
        }

    }

    /**
     * Runs on the Timer's background thread and only posts work, because views may be touched only
     * on the UI thread, where the nested runnable increments seconds and redraws the label.
     */
    class ClockTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new UpdateTimeRunnable());
        }

        class UpdateTimeRunnable implements Runnable {
            @Override
            public void run() {
                final TextView tv = (TextView) findViewById(R.id.time);

                seconds++;
                tv.setText(getDurationString(seconds));
            }
        }
    }

    /**
     * 203 from ResultActivity zeroes the clock and restarts the board, 202 from either screen asks
     * to quit, 204 from OptionActivity resumes without resetting; requestCode is not checked, and
     * onResume, which runs after this on return, rebuilds the timer again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 203) {
            seconds = 0;
            timerstop();
            timerstart();
            final MainView view = (MainView) findViewById(R.id.main);
            view.restart();
        }
        if (resultCode == 202) {
            new AlertDialog.Builder(this)
                    .setTitle("Solitaire")
                    .setMessage("Do you want to quit?")
                    .setPositiveButton("Yes", new QuitListener())
                    .setNegativeButton("No", new ResumeListener())
                    .show();
        }
        if (resultCode == 204) {
            timerstop();
            timerstart();
        }
        // Re-applies the music flag, which OptionActivity may have just changed.
        if (HoonProperty.musicOn) {
            if (mp != null) {
                mp.start();
            }
        } else {
            if (mp != null) {
                mp.pause();
            }

        }
    }

    /**
     * Yes on the quit dialog finishes this activity directly, without the interstitial or
     * StartActivity.
     */
    class QuitListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }

    }

}
