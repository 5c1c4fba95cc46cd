/* Stand-in for the MoPub SDK's MoPub (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.mopub.common;

public class MoPub {

    /** Read by reflection (declared field). */
    public static final String SDK_VERSION = "5.16.4";

    /** Read by reflection (declared static field); true once the app has initialized the SDK. */
    private static volatile boolean sSdkInitialized = false;

    public static void initializeSdk() {
        // Set at once here; MoPub sets it only after its asynchronous initialization.
        sSdkInitialized = true;
    }
}
