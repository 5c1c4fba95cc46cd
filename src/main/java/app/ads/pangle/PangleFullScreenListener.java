/*
 * Wraps the SDK's full-screen video listener so that close and bar-click callbacks are reported to
 * the adapter first and then forwarded to the original listener, if there was one. The remaining
 * callbacks are only forwarded. The show event comes from the activity tracker instead.
 */
package app.ads.pangle;

import ad.mediation.AdEventListener;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public
 class PangleFullScreenListener
 implements
 TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener delegate;
    private AdEventListener adapter;

    public PangleFullScreenListener(TTFullScreenVideoAd.FullScreenVideoAdInteractionListener delegate, AdEventListener adapter) {
        this.delegate = delegate;
        this.adapter = adapter;
    }

    @Override
    public void onAdClose() {
        // Reported before forwarding, so the dismiss event is sent even if the original listener
        // throws.
        adapter.onClose();
        if (delegate != null)
            delegate.onAdClose();
    }

    @Override
    public void onAdShow() {
        if (delegate != null)
            delegate.onAdShow();
    }

    @Override
    public void onAdVideoBarClick() {
        adapter.onClick();
        if (delegate != null)
            delegate.onAdVideoBarClick();
    }

    @Override
    public void onSkippedVideo() {
        if (delegate != null)
            delegate.onSkippedVideo();
    }

    @Override
    public void onVideoComplete() {
        if (delegate != null)
            delegate.onVideoComplete();
    }
}
