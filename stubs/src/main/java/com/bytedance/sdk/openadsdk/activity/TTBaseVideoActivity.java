/* Stand-in for the Pangle SDK's TTBaseVideoActivity (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.bytedance.sdk.openadsdk.activity;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.component.player.PlayerComponent;
import com.bytedance.sdk.openadsdk.component.video.VideoComponent;
import com.bytedance.sdk.openadsdk.core.AdModel;

/**
 * The common superclass of the video activities (name not used by the SDK). Which fields hold the
 * ad depends on the SDK version; the remote config's "onFullScreenAdShow" section names the layout:
 * "A" reads field "aT", "B" field "P", "C" fields "a" (ad type) and "c" (the ad). Set them before
 * the activity is created.
 */
public class TTBaseVideoActivity extends Activity {
    public VideoComponent aT;
    public PlayerComponent P;
    /** "fullscreen_interstitial_ad" or "rewarded_video". */
    public String a;
    public AdModel c;
}
