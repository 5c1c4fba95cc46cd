/* Stand-in for the Facebook Audience Network SDK's AudienceNetworkAds (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static volatile boolean initialized;

    /** The app starts the network SDK with this; isInitialized stays false until then. */
    public static void initialize(Context context) {
        // Set at once; Facebook's initialize finishes asynchronously.
        initialized = true;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }
}
