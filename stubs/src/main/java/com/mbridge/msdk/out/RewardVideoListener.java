/* Stand-in for the Mintegral SDK's RewardVideoListener (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.mbridge.msdk.out;

/** What a rewarded ad tells the app; the presenter calls the one held in its field "a". */
public interface RewardVideoListener {
    void onAdShow();

    void onVideoAdClicked();

    void onAdClose();
}
