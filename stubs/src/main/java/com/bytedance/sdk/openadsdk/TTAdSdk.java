/* Stand-in for the Pangle SDK's TTAdSdk (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.bytedance.sdk.openadsdk;

/** Its presence by name tells the SDK that Pangle is in the app. */
public class TTAdSdk {
    private static final TTAdManager adManager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
