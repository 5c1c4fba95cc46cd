/* Stand-in for the Pangle SDK's TTRewardVideoAd (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.bytedance.sdk.openadsdk;

public interface TTRewardVideoAd {
    /** What the rewarded video activity tells the app; it calls the one held in its listener field. */
    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        /**
         * Pangle's listener also has onVideoError and onRewardVerify, which this one lacks.
         */
        void onSkippedVideo();
    }
}
