/* Stand-in for the Google Mobile Ads SDK's MobileAds (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.google.android.gms.ads;

public class MobileAds {

    private static final String VERSION = "20.6.0";

    /** Read by reflection (declared method, no arguments) to learn the SDK version. */
    public static String getVersionString() {
        // Fixed; Google's returns the installed SDK's version.
        return VERSION;
    }
}
