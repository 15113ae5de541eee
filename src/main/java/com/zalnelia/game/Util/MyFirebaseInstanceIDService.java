/*
 * On each token refresh, reads the current push token from FirebaseInstanceId and puts it in the
 * "token" extra of a LocalBroadcastManager broadcast, which reaches only receivers inside this
 * app's process.
 */
package com.zalnelia.game.Util;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Hands each new push token to StartActivity through the local "tokenReceiver" broadcast.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent("tokenReceiver");
        intent.putExtra("token", FirebaseInstanceId.getInstance().getToken());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
