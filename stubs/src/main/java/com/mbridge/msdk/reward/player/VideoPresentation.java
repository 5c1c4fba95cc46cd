/* Stand-in for the Mintegral SDK's VideoPresentation (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.mbridge.msdk.reward.player;

/**
 * Field "a" of VideoContainer (name not used by the SDK): field "m" holds the presenter, a
 * com.mbridge.msdk.video.bt.module.b.a (rewarded) or a com.mbridge.msdk.interstitialvideo.a.a (interstitial).
 */
public class VideoPresentation {
    public Object m;
}
