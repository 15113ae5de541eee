/*
 * Writes the three ids together into the private "Advertisement" preferences. Until that has
 * happened, each getter returns the matching ClsCommon sample id, and isContains reports false
 * because it checks only the app id key.
 */
package com.zalnelia.game.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the ad ids that the web service gives for this app.
 */
public class SharePrefrClass {

    private static final String APP_ID = "AdvAppId";
    private static final String BANNER_ID = "AdvBannerId";
    private static final String INTER_ID = "AdvInterId";

    private final SharedPreferences preferences;

    public SharePrefrClass(Context context) {
        preferences = context.getSharedPreferences("Advertisement", Context.MODE_PRIVATE);
    }

    public boolean isContains() {
        return preferences.contains(APP_ID);
    }

    public void setAdvIds(String appId, String bannerId, String interId) {
        // apply() updates the in-memory values at once and writes the file in the background, so
        // getters called right after already see the new ids.
        preferences.edit().putString(APP_ID, appId).putString(BANNER_ID, bannerId)
                .putString(INTER_ID, interId).apply();
    }

    public String getAdvAppId() {
        return preferences.getString(APP_ID, ClsCommon.ADV_APP_ID);
    }

    public String getAdvBannerId() {
        return preferences.getString(BANNER_ID, ClsCommon.ADV_BANNER_ID);
    }

    public String getAdvInterId() {
        return preferences.getString(INTER_ID, ClsCommon.ADV_INTERSTITIAL_ID);
    }
}
