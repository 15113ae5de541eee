/*
 * Checks the game screen as a whole under Robolectric: banner, board, music and the seconds clock,
 * the Options round trip, the quit dialog, the phone-state permission result and the banner's
 * analytics event. Each test opens the game the way StartActivity's Start button does. Every
 * MediaPlayer created is collected so tests can check the newest one. Clock tests wait with
 * Thread.sleep and then idle the main looper before reading the time text.
 */
package com.zalnelia.game;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        HoonProperty.musicOn = true;
        HoonProperty.effectOn = true;
        Host.registerTracks();
        // Records each MediaPlayer as it is created; the checks below look at the last one
        // recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Opens the game screen as StartActivity's Start button does. */
    static ActivityController<MainActivity> openGame(boolean permitted) {
        // Without the grant, MainActivity has to ask for READ_PHONE_STATE itself, which the
        // permission test relies on.
        if (permitted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.btn_start.performClick();
        // Builds MainActivity from the very intent the Start click produced, so its extras match a
        // real launch.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup();
    }

    static String time(MainActivity game) {
        // Runs pending main-looper tasks first, so clock updates posted meanwhile reach the text
        // view.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) game.findViewById(R.id.time)).getText().toString();
    }

    @Test
    public void gameScreenShowsBannerBoardMusicAndTickingClock() throws Exception {
        MainActivity game = openGame(true).get();
        assertTrue(((RelativeLayout) game.findViewById(R.id.adViewBanner)).getChildAt(0) instanceof AdView);
        assertNotNull(game.findViewById(R.id.main));
        shadowOf(Looper.getMainLooper()).idleFor(1500, MILLISECONDS);
        assertTrue(players.size() > 1 && players.get(players.size() - 1).isPlaying());
        Thread.sleep(300);
        // For a text such as "00 : 00 : 07", index 10 onwards is "07", giving 7; one real second
        // later, the text must read "00 : 00 : 08".
        int seconds = Integer.parseInt(time(game).substring(10));
        Thread.sleep(1000);
        assertEquals(String.format("00 : 00 : %02d", seconds + 1), time(game));
    }

    @Test
    public void restartButtonSetsClockToZero() throws Exception {
        MainActivity game = openGame(true).get();
        Thread.sleep(1100);
        // Idles the looper so clock updates queued before the restart run now, not after it.
        time(game);
        Host.click(game, "Restart");
        Thread.sleep(300);
        assertEquals("00 : 00 : 01", time(game));
        Thread.sleep(1000);
        assertEquals("00 : 00 : 02", time(game));
    }

    @Test
    public void optionsToggleSoundsAndReturnToGame() {
        MainActivity game = openGame(true).get();
        Host.click(game, "Options");
        // Opening Options pauses the clock by clearing timer.
        assertNull(game.timer);
        Intent request = shadowOf(game).getNextStartedActivity();
        OptionActivity options = Robolectric.buildActivity(OptionActivity.class, request).setup().get();
        assertEquals("ON", ((TextView) options.findViewById(R.id.tvMusic)).getText().toString());
        // Each click flips a global HoonProperty flag, and its label and image follow; a second
        // click on Effect turns it back on.
        Host.click(options, "Music");
        Host.click(options, "Effect");
        assertFalse(HoonProperty.musicOn || HoonProperty.effectOn);
        assertEquals("OFF", ((TextView) options.findViewById(R.id.tvEffect)).getText().toString());
        assertEquals(R.drawable.option_off,
                shadowOf(((ImageView) options.findViewById(R.id.ivMusic)).getDrawable()).getCreatedFromResId());
        Host.click(options, "Effect");
        assertEquals(R.drawable.option_on,
                shadowOf(((ImageView) options.findViewById(R.id.ivEffect)).getDrawable()).getCreatedFromResId());

        Host.click(options, "Continue");
        assertTrue(options.isFinishing());
        // The Options result is handed to the game with receiveResult; with music now off, the
        // newest player must not be playing, and the clock must run again.
        shadowOf(game).receiveResult(request, shadowOf(options).getResultCode(), null);
        assertFalse(players.get(players.size() - 1).isPlaying());
        assertNotNull(game.timer);

        // The clock is stopped before each new Options screen, so the next timer check shows that
        // the return restarted it.
        game.timerstop();
        options = Robolectric.buildActivity(OptionActivity.class, request).setup().get();
        options.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(game).receiveResult(request, shadowOf(options).getResultCode(), null);
        assertNotNull(game.timer);

        game.timerstop();
        options = Robolectric.buildActivity(OptionActivity.class, request).setup().get();
        Host.click(options, "Exit");
        shadowOf(game).receiveResult(request, shadowOf(options).getResultCode(), null);
        assertQuitDialogResumesOrFinishes(game);
    }

    /** The quit dialog's No resumes the clock; its Yes finishes the game screen. */
    static void assertQuitDialogResumesOrFinishes(MainActivity game) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to quit?", shadowOf(dialog).getMessage().toString());
        // While the dialog is up, the clock stays paused; No restarts it, and show() brings the
        // same dialog back so that Yes can be tried.
        assertNull(game.timer);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(game.timer);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void backOnGameScreenShowsInterstitialThenStartScreen() {
        ActivityController<MainActivity> controller = openGame(true);
        MainActivity game = controller.get();
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to quit?", shadowOf(dialog).getMessage().toString());
        // Yes leads back to StartActivity and finishes the game; destroying the activity must then
        // release its music player to the END state.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StartActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
    }

    @Test
    public void phoneStatePermissionDeniedToastsGrantedStoresUuid() {
        // Clearing the global UUID first shows that only a granted result fills it.
        HoonProperty.DevicesUUID = "";
        ActivityController<MainActivity> controller = openGame(false);
        MainActivity game = controller.get();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        // The permission results are fed straight into the paused activity with request code 101:
        // first a denial, then a grant.
        controller.pause();
        game.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertEquals("", HoonProperty.DevicesUUID);
        game.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // A granted result fills DevicesUUID with a 36-character UUID string and leaves the clock
        // running.
        assertTrue(HoonProperty.DevicesUUID.matches("[0-9a-f-]{36}"));
        assertNotNull(game.timer);
    }

    @Test
    public void bannerTapThatLeavesAppLogsAnalyticsEvent() {
        MainActivity game = openGame(true).get();
        ((RelativeLayout) game.findViewById(R.id.adViewBanner)).getChildAt(0).performClick();
        // The banner's click must log an add_to_cart event naming the Solitaire Banner as the
        // first FirebaseAnalytics entry.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.matches("add_to_cart .*Solitaire Banner.*"));
    }
}
