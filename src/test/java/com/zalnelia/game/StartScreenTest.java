/*
 * Drives StartActivity through Robolectric against the local WebService on port 8089, with each
 * test checking one behaviour from the outside: device registration and stored ad ids, the "more
 * apps" sheet, offline and failed-service handling, the back-button rate dialog, token refresh and
 * push notifications. The web service and the app's started services run on other threads, so each
 * check first pumps the main looper through Host.waitFor or idle. Tap counts live in WebService's
 * static map and outlast a single test, so tests compare against a count read beforehand instead
 * of an absolute value.
 */
package com.zalnelia.game;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.zalnelia.game.Util.ClsCommon;
import com.zalnelia.game.Util.MyFirebaseInstanceIDService;
import com.zalnelia.game.Util.MyFirebaseMessagingService;
import com.zalnelia.game.Util.SharePrefrClass;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import webservice.WebService;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /**
     * Host.startWebService is called before every test but binds only once, because later calls
     * hit BindException and return; SERVICE_URL is static, so it is reset here to undo the port-1
     * address one test sets.
     */
    @Before
    public void setUp() throws Exception {
        Host.startWebService();
        ClsCommon.SERVICE_URL = "http://localhost:8089/";
    }

    /**
     * setup() takes the activity through create, start and resume; a null intent stands for an
     * ordinary launch from the home screen.
     */
    static StartActivity launch(Intent intent) {
        return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
    }

    /**
     * A key never posted gives 0 rather than null, so "before + 1" comparisons also work for a
     * first tap.
     */
    static int clicks(String key) {
        return WebService.clicks.getOrDefault(key, 0);
    }

    @Test
    public void launchRegistersDeviceAndStoresAdIdsForNextBanner() throws Exception {
        StartActivity start = launch(null);
        assertEquals(ClsCommon.ADV_BANNER_ID, start.mAdView.getAdUnitId());
        Host.runStartedServices();
        // The ad ids are fetched by a started service on a background thread, so this waits until
        // SharePrefrClass(start).isContains() turns true.
        Host.waitFor(() -> new SharePrefrClass(start).isContains());
        // Advances the looper's clock by three seconds so that posts delayed by up to that long,
        // such as the device registration, get to run.
        shadowOf(Looper.getMainLooper()).idleFor(3, SECONDS);
        Host.waitFor(() -> WebService.devices.contains("223/Android/"));
        // A second launch must take the banner id the web service returned, not
        // ClsCommon.ADV_BANNER_ID, which the first launch used.
        assertEquals("ca-app-pub-2230000000000000/2230000002", launch(null).mAdView.getAdUnitId());
    }

    @Test
    public void moreShowsAppGridOnceFetchedAndTapOpensMarketAndIsCounted() throws Exception {
        StartActivity start = launch(null);
        start.btn_more.performClick();
        // getAPPList leaves out the caller's own AppID, so three children means every other listed
        // app arrived.
        Host.waitFor(() -> start.mListViewbottomSheet.getChildCount() == 3);
        RecyclerView grid = start.mListViewbottomSheet;
        assertEquals("Spider Cards", ((TextView) grid.getChildAt(0).findViewById(R.id.grid_text)).getText().toString());
        start.bottomSheetDialog.findViewById(R.id.txtCancel).performClick();
        assertFalse(start.bottomSheetDialog.isShowing());

        JSONArray fetched = start.AppJsonArray;
        start.btn_more.performClick();
        // assertSame shows that the second tap reuses the array already fetched instead of asking
        // the service again.
        assertSame(fetched, start.AppJsonArray);
        assertEquals(3, start.mListViewbottomSheet.getAdapter().getItemCount());
        // Lets the RecyclerView lay out its children, so that getChildAt returns a view.
        shadowOf(Looper.getMainLooper()).idle();
        // Keys are Type + "/" + ID, so a tap posted with an empty Type and ID 302 is counted under
        // "/302".
        int before = clicks("/302");
        start.mListViewbottomSheet.getChildAt(1).performClick();
        assertEquals("market://details?id=com.example.freecells", shadowOf(start).getNextStartedActivity().getDataString());
        // The tap count is posted by a service the app starts, so that service must run before the
        // count can change.
        Host.runStartedServices();
        Host.waitFor(() -> clicks("/302") == before + 1);

        // With an AppURL that is not a Play Store address, the tap must start no activity.
        start.AppJsonArray.getJSONObject(2).put("AppURL", "https://example.com/apps");
        start.mListViewbottomSheet.getAdapter().notifyItemChanged(2);
        shadowOf(Looper.getMainLooper()).idle();
        start.mListViewbottomSheet.getChildAt(2).performClick();
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void moreClosesWithoutNetworkAndToastsWhenServiceDown() throws Exception {
        StartActivity start = launch(null);
        ConnectivityManager cm = (ConnectivityManager) start.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the sheet must not open at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        start.btn_more.performClick();
        assertFalse(start.bottomSheetDialog.isShowing());

        shadowOf(cm).setActiveNetworkInfo(network);
        // Nothing is expected to listen on port 1, so the request fails and the app should show
        // its no-connection toast.
        ClsCommon.SERVICE_URL = "http://localhost:1/";
        start.btn_more.performClick();
        Host.waitFor(() -> "Internet connection not available. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backOnStartScreenRateOpensStoreLaterFinishes() {
        // With activity checking on, startActivity fails unless some activity resolves the intent,
        // so a fake store that accepts market: view intents is registered first.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName store = new ComponentName("market.app", "Store");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        pm.addIntentFilterForActivity(store, filter);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = controller.get();
        // The first back press answered with the positive button opens the store and leaves the
        // activity running; the second, answered with the negative button, finishes it.
        start.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.zalnelia.game", shadowOf(start).getNextStartedActivity().getDataString());
        assertFalse(start.isFinishing());
        start.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start.isFinishing());
        controller.destroy();
        // LocalBroadcastManager keeps its receivers in the private mReceivers map; after destroy,
        // tokenReceiver must no longer be in it.
        Map<?, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(start), "mReceivers");
        assertFalse(receivers.containsKey(start.tokenReceiver));
    }

    @Test
    public void tokenRefreshIsSentAsDeviceId() throws Exception {
        launch(null);
        // In the stub, starting the service calls onTokenRefresh, which should register the token
        // as this device's DeviceID.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(3, SECONDS);
        Host.waitFor(() -> WebService.devices.contains("223/Android/" + FirebaseInstanceId.getInstance().getToken()));
    }

    @Test
    public void pushNotificationOpensAppUrlAndReportsIt() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Map<String, String> data = new HashMap<>();
        data.put("title", "New game");
        data.put("NotificationID", "77");
        String[][] urls = {{"https://play.google.com/store/apps/details?id=com.example.spider&hl=en", "market://details?id=com.example.spider"},
                {"https://example.com/news", "https://example.com/news"},
                {"https://play.google.com/store/apps", "https://play.google.com/store/apps"}};
        for (String[] url : urls) {
            data.put("AppURL", url[0]);
            service.onMessageReceived(new RemoteMessage(data));
            Notification notification = shadowOf((NotificationManager) service.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
            assertEquals("New game", shadowOf(notification).getContentTitle());
            // The notification tap is counted under Type "Notification" and ID 77, that is the key
            // "Notification/77".
            int before = clicks("Notification/77");
            // Launching with the pending intent's saved intent does what tapping the notification
            // would do.
            StartActivity start = launch(shadowOf(notification.contentIntent).getSavedIntent());
            assertEquals(url[1], shadowOf(start).getNextStartedActivity().getDataString());
            Host.runStartedServices();
            Host.waitFor(() -> clicks("Notification/77") == before + 1);
        }
    }
}
