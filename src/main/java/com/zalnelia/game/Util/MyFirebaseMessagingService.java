/*
 * Each message's data map supplies both the visible text, from its "title" and "message" keys, and
 * the payload: the whole map is serialised to one JSON string. From is set to "NotiticationPage"
 * so the opened screen can tell a notification tap from a normal launch.
 */
package com.zalnelia.game.Util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalnelia.game.R;
import com.zalnelia.game.StartActivity;

import org.json.JSONObject;

import java.util.Map;

/**
 * Posts each push message as a notification; its tap opens StartActivity with the message's data
 * (NotificationID, AppURL, ...) as JSON.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Intent intent = new Intent(this, StartActivity.class);
        // Starting an activity from a service context needs NEW_TASK; with CLEAR_TOP, a
        // StartActivity already in the task is reused and the activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("From", "NotiticationPage");
        intent.putExtra("NotificationJSONObject", new JSONObject(data).toString());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, and notify id 0 replaces the shown notification, so only the newest message
        // stays.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("message"))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, builder.build());
    }
}
