/* Stand-in for the Unity Ads SDK's UnityAds (ad service, not rebuilt): only what the Lumora SDK calls, plus initialize() to play the SDK's start. */
package com.unity3d.ads;

import android.content.Context;

import com.unity3d.services.core.webview.WebViewApp;

public final class UnityAds {
    private static String version = "3.7.1";
    private static volatile boolean initialized;

    private UnityAds() {
    }

    /** Creates the web app (when none is current) and marks the SDK initialized. */
    public static void initialize(Context context, String gameId) {
        if (WebViewApp.getCurrentApp() == null) {
            WebViewApp.setCurrentApp(new WebViewApp());
        }
        // Marks initialized at once here; Unity Ads finishes initialization asynchronously.
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getVersion() {
        return version;
    }

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        INTERNAL_ERROR
    }

    public enum PlacementState {
        READY,
        NO_FILL
    }
}
