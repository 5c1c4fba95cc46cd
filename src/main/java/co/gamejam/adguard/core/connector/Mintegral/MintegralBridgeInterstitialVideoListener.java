package co.gamejam.adguard.core.connector.Mintegral;

import ad.mediation.AdEventListener;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;

/**
 * Wraps the interstitial video listener the presenter held, which may be null. Close and click reach the
 * adapter before the original listener runs.
 */
public class MintegralBridgeInterstitialVideoListener implements InterstitialVideoListener {

    private InterstitialVideoListener delegate;
    private AdEventListener adapter;

    /**
     * adapter is called without a null check, so it must be given; delegate may be null.
     */
    public MintegralBridgeInterstitialVideoListener(InterstitialVideoListener delegate, AdEventListener adapter) {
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
        // Reported as a full-screen click, not as onBannerClick.
        adapter.onClick();
        if (delegate != null) delegate.onVideoAdClicked();
    }

    @Override
    public void onAdClose() {
        adapter.onClose();
        if (delegate != null) delegate.onAdClose();
    }
}
