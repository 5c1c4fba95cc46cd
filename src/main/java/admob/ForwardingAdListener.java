/*
 * Wraps an AdView's existing AdListener so every callback still reaches it, while an ad opening is
 * also reported to an AdEventListener as a banner click. Either wrapped object may be null, and
 * each call then skips it.
 */
package admob;

import ad.mediation.AdEventListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class ForwardingAdListener extends AdListener {

    private AdEventListener eventListener;

    /**
     * The listener that was on the AdView before wrapping; every callback passes through to it
     * unchanged.
     */
    private AdListener delegate;

    public ForwardingAdListener(AdListener origin, AdEventListener listener) {
        this.delegate = origin;
        this.eventListener = listener;
    }

    @Override
    public void onAdClicked() {
        if (delegate != null)
            delegate.onAdClicked();
    }

    @Override
    public void onAdClosed() {
        if (delegate != null)
            delegate.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        if (delegate != null)
            delegate.onAdFailedToLoad(error);
    }

    @Override
    public void onAdImpression() {
        if (delegate != null)
            delegate.onAdImpression();
    }

    @Override
    public void onAdLoaded() {
        if (delegate != null)
            delegate.onAdLoaded();
    }

    /**
     * The event listener is notified before the delegate. It is called through onBannerClick, which
     * the adapter records as a banner onAdClick.
     */
    @Override
    public void onAdOpened() {
        if (eventListener != null)
            eventListener.onBannerClick();
        if (delegate != null)
            delegate.onAdOpened();
    }
}
