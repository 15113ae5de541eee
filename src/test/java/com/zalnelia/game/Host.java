package com.zalnelia.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.net.BindException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import webservice.WebService;

/** The host's part, which a phone and the push service would do: shared by the tests and the launcher. */
class Host {

    /** Starts the web service stand-in on the port that ClsCommon.SERVICE_URL names, once. */
    static void startWebService() throws Exception {
        // Every test calls this. After the first call the port is taken, and the BindException is
        // swallowed so later calls do nothing.
        try {
            WebService.main(new String[]{"8089"});
        } catch (BindException alreadyServing) {
        }
    }

    /** Lets MediaPlayer.create find the raw tracks, each a second long. */
    static void registerTracks() {
        for (int track : new int[]{R.raw.music, R.raw.music2, R.raw.music3}) {
            // Robolectric's media player only plays sources it has media info for. Each track is
            // 1000 ms long with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.zalnelia.game/" + track),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    /** Runs every service that the app has asked to start. */
    @SuppressWarnings("unchecked")
    static void runStartedServices() throws Exception {
        // Each call takes one intent off the queue, so a service that another service starts is
        // run too. The loop stops once the queue is empty.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Robolectric.buildService((Class<? extends Service>) Class.forName(i.getComponent().getClassName()), i)
                    .create().startCommand(0, 1);
        }
    }

    /** Runs the main looper until the background work that the condition waits for is done. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s of real time, for background threads. The looper
        // is idled each round so their callbacks run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static void click(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first match, and throws if no view shows the text.
        views.get(0).performClick();
    }
}
