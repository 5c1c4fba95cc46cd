/* Stand-in for the Mintegral SDK's a (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.mbridge.msdk.interstitialvideo.a;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;

/** The presenter of an interstitial video ad: its class name marks the ad as interstitial, field "a" is the app's listener. */
public class a {
    public InterstitialVideoListener a;
}
