/* Stand-in for the Mintegral SDK's VideoContainer (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.mbridge.msdk.reward.player;

/** Field "l" of MBRewardVideoActivity (name not used by the SDK): field "a" holds the presentation. */
public class VideoContainer {
    public VideoPresentation a;
}
