/* Stand-in for the Mintegral SDK's a (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.mbridge.msdk.video.bt.module.b;

import com.mbridge.msdk.out.RewardVideoListener;

/** The presenter of a rewarded ad: its class name marks the ad as rewarded, field "a" is the app's listener. */
public class a {
    public RewardVideoListener a;
}
