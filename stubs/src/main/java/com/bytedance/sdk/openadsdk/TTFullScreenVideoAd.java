/* Stand-in for the Pangle SDK's TTFullScreenVideoAd (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.bytedance.sdk.openadsdk;

/**
 * This holds only the listener type. Pangle's interface also declares showFullScreenVideoAd and a
 * listener setter.
 */
public interface TTFullScreenVideoAd {
    /** What the full-screen video activity tells the app; it calls the one held in its listener field. */
    interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
