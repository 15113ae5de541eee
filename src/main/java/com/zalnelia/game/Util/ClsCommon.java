package com.zalnelia.game.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Shared ad defaults and the calls to the web service.
 */
public class ClsCommon {

    // The ad network's sample ids, used until the web service has given this app's own.
    public static final String ADV_APP_ID = "ca-app-pub-3940256099942544~3347511713";
    public static final String ADV_BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    public static final String ADV_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";

    /** The web service's address; the stand-in in stubs/webservice serves it on this machine. */
    public static String SERVICE_URL = "http://localhost:8089/";

    /**
     * Builds a new, empty request on every call.
     */
    public static AdRequest GetAdRequest() {
        return new AdRequest.Builder().build();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // False when there is no active network at all.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Posts params[1..] as name/value pairs to the web method params[0] and returns the response
     * body, or "NetworkException" when the call fails.
     */
    public static String CallWebservice(String... params) {
        try {
            StringBuilder body = new StringBuilder();
            // Pairs start at index 1, and an odd last parameter is dropped. For example, ("m",
            // "a", "1", "b") sends "a=1".
            for (int i = 1; i + 1 < params.length; i += 2) {
                body.append(i == 1 ? "" : "&").append(URLEncoder.encode(params[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(SERVICE_URL + params[0]).openConnection();
            // Each wait is capped at 15 seconds. A timeout is an IOException, so it yields
            // "NetworkException".
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Writing a body makes the request a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // An HTTP error status throws here, so it also returns "NetworkException".
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                response.write(buffer, 0, n);
            }
            in.close();
            return response.toString("UTF-8");
        } catch (IOException e) {
            // Callers get this string in place of an exception and must compare against it.
            return "NetworkException";
        }
    }

    /** The app list comes from the same web service. */
    public static String CallWebserviceApps(String... params) {
        return CallWebservice(params);
    }
}
