package com.zalnelia.game.Util;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

/**
 * Reports a tap to the web service off the main thread: KEY1 is an app id, or a notification id
 * when type is "Notification". It stops itself when done.
 */
public class MyService extends IntentService {

    public MyService() {
        super("MyService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A failed call only logs "NetworkException"; nothing retries it.
        String response = ClsCommon.CallWebservice("InsertClickCount",
                "ID", intent.getStringExtra("KEY1"), "Type", intent.getStringExtra("type"));
        Log.d("MyService", response);
    }
}
