/* Stand-in for the Pangle SDK's PlayerComponentRoot (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.bytedance.sdk.openadsdk.component.player;

import com.bytedance.sdk.openadsdk.core.AdModel;

/** Top of the chain of field "P" (layout "B"; names not used by the SDK): ad type in "d", the ad in "c". */
public class PlayerComponentRoot {
    public AdModel c;
    /** "fullscreen_interstitial_ad" or "rewarded_video". */
    public String d;
}
