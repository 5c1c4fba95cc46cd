/* Stand-in for the Pangle SDK's TTFullScreenVideoActivity (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.bytedance.sdk.openadsdk.activity;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/** The full-screen video ad. Field "x" holds the app's listener (remote config section fullScreenListenerField). */
public class TTFullScreenVideoActivity extends TTBaseVideoActivity {
    public TTFullScreenVideoAd.FullScreenVideoAdInteractionListener x;
}
