/* Stand-in for the Mintegral SDK's MBRewardVideoActivity (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.mbridge.msdk.reward.player;

import android.app.Activity;

import com.mbridge.msdk.out.Campaign;

/**
 * Shows a rewarded or interstitial video ad. Fields "l" (the view, whose chain leads to the
 * presenter) and "q" (the campaign) are read on this class; set them before the activity is created.
 */
public class MBRewardVideoActivity extends Activity {
    public VideoContainer l;
    public Campaign q;
}
