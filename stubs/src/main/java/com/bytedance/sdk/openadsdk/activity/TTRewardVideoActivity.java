/* Stand-in for the Pangle SDK's TTRewardVideoActivity (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.bytedance.sdk.openadsdk.activity;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/** The rewarded video ad. Field "y" holds the app's listener (remote config section rewardedVideoListenerField). */
public class TTRewardVideoActivity extends TTBaseVideoActivity {
    public TTRewardVideoAd.RewardAdInteractionListener y;
}
