/* Stand-in for the Chartboost SDK's Chartboost (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.chartboost.sdk;

/** Holds the app's delegate, which the SDK swaps for its forwarder when an ad activity starts. */
public class Chartboost {
    private static a_2 delegate;

    /** Read by reflection as the SDK version; the remote config must list it under "chartboost". */
    public static String getSDKVersion() {
        return "8.2.0";
    }

    public static a_2 getDelegate() {
        return delegate;
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        Chartboost.delegate = delegate;
    }
}
