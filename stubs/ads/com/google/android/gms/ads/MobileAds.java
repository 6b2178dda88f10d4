// Stand-in for the ad service's set-up call: the ad service is not rebuilt here. It does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * The library's initialize starts the ads SDK; this one returns at once.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
