/* Stand-in for the Mintegral SDK's InterstitialVideoListener (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.mbridge.msdk.interstitialvideo.out;

/** What an interstitial video ad tells the app; the presenter calls the one held in its field "a". */
public interface InterstitialVideoListener {
    void onAdShow();

    void onVideoAdClicked();

    void onAdClose();
}
