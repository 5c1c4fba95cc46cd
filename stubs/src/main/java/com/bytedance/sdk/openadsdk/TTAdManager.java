/* Stand-in for the Pangle SDK's TTAdManager (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.bytedance.sdk.openadsdk;

public class TTAdManager {
    /** The version the SDK polls for; the remote config must list it under "pangle". */
    public static final String SDK_VERSION = "3.9.0.0";

    public String getSDKVersion() {
        return SDK_VERSION;
    }
}
