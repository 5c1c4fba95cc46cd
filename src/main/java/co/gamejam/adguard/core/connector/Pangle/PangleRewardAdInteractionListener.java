package co.gamejam.adguard.core.connector.Pangle;

import ad.mediation.AdEventListener;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * Wraps the rewarded listener the activity held, which may be null. Close and video bar click reach
 * the adapter before the original listener runs.
 */
public
 class PangleRewardAdInteractionListener
 implements
 TTRewardVideoAd.RewardAdInteractionListener {

    private TTRewardVideoAd.RewardAdInteractionListener delegate;
    private AdEventListener adapter;

    /**
     * adapter must not be null, since it is called unguarded; delegate may be null.
     */
    public PangleRewardAdInteractionListener(TTRewardVideoAd.RewardAdInteractionListener delegate, AdEventListener adapter) {
        this.delegate = delegate;
        this.adapter = adapter;
    }

    @Override
    public void onAdClose() {
        adapter.onClose();
        if (delegate != null)
            delegate.onAdClose();
    }

    @Override
    public void onAdShow() {
        // Not reported to the adapter; the tracker reports the show when the activity starts.
        if (delegate != null)
            delegate.onAdShow();
    }

    @Override
    public void onAdVideoBarClick() {
        // The video bar click counts as a full-screen ad click.
        adapter.onClick();
        if (delegate != null)
            delegate.onAdVideoBarClick();
    }

    @Override
    public void onSkippedVideo() {
        // Skip and completion are only passed on; the adapter hears neither of them.
        if (delegate != null)
            delegate.onSkippedVideo();
    }

    @Override
    public void onVideoComplete() {
        if (delegate != null)
            delegate.onVideoComplete();
    }
}
