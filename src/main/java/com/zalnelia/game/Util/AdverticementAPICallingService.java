package com.zalnelia.game.Util;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches this app's ad ids from the web service off the main thread and stores them; it stops
 * itself when done.
 */
public class AdverticementAPICallingService extends IntentService {

    public AdverticementAPICallingService() {
        super("AdverticementAPICallingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String response = ClsCommon.CallWebservice("getAdvertisementIDs", "AppID", "223");
        try {
            // A "NetworkException" reply, an empty Data array or a missing key all throw
            // JSONException, which leaves any stored ids as they were.
            JSONObject ids = new JSONObject(response).getJSONArray("Data").getJSONObject(0);
            new SharePrefrClass(this).setAdvIds(ids.getString("AdvAppID"),
                    ids.getString("AdvBannerID"), ids.getString("AdvInterstitialID"));
        } catch (JSONException e) {
            Log.e("AdvService", "no ad ids: " + response);
        }
    }
}
