/* Stand-in for Google Mobile Ads' set-up, which is not served: there is nothing to initialise. */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
