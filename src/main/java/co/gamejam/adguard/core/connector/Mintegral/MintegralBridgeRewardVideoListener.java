package co.gamejam.adguard.core.connector.Mintegral;

import ad.mediation.AdEventListener;

import com.mbridge.msdk.out.RewardVideoListener;

/**
 * Wraps the rewarded listener the presenter held, which may be null. Close and click reach the
 * adapter before the original listener runs.
 */
public class MintegralBridgeRewardVideoListener implements RewardVideoListener {

    private RewardVideoListener delegate;
    private AdEventListener adapter;

    /**
     * adapter must not be null, since it is called unguarded. A null delegate only skips the
     * forwarding.
     */
    public MintegralBridgeRewardVideoListener(RewardVideoListener delegate, AdEventListener adapter) {
        this.delegate = delegate;
        this.adapter = adapter;
    }

    @Override
    public void onAdShow() {
        // Not reported to the adapter; the activity hook reports the show when the activity starts.
        if (delegate != null) delegate.onAdShow();
    }

    @Override
    public void onVideoAdClicked() {
        // Counts as a full-screen ad click, before the app hears of it.
        adapter.onClick();
        if (delegate != null) delegate.onVideoAdClicked();
    }

    @Override
    public void onAdClose() {
        adapter.onClose();
        if (delegate != null) delegate.onAdClose();
    }
}
