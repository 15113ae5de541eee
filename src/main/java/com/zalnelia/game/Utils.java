package com.zalnelia.game;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class Utils {

    /**
     * A UUID that stays the same for this device, from ANDROID_ID and the phone's device and SIM
     * ids. Where Android refuses the phone's ids, they count as empty.
     */
    public static String GetDevicesUUID(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = "";
        String simSerial = "";
        try {
            // Concatenation turns a null result into the text "null" rather than throwing.
            deviceId = "" + tm.getDeviceId();
            simSerial = "" + tm.getSimSerialNumber();
        } catch (SecurityException e) {
            // Android 10 and later keep these ids from apps.
        }
        String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The ANDROID_ID hash fills the high half, and the device and SIM hashes share the low
        // half. Masking the SIM hash keeps a negative value, e.g. -1, from sign-extending over the
        // device hash. String.hashCode is fixed, so the same ids always give the same UUID.
        return new UUID(androidId.hashCode(), ((long) deviceId.hashCode() << 32) | (simSerial.hashCode() & 0xffffffffL)).toString();
    }
}
