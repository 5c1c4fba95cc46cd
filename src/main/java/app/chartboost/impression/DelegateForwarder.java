/*
 * Keeps the SDK delegate the app registered working after this wrapper replaces it in the SDK.
 * Each void callback forwards only when a wrapped delegate exists, and each should* method returns
 * true when none exists, so an app without a delegate has requests and display allowed as before.
 * Only interstitial and rewarded-video click and dismiss callbacks reach the listener; in-play,
 * more-apps, caching, display, completion and failure callbacks are forwarded alone.
 * ImpressionTracker creates and installs this wrapper.
 */
package app.chartboost.impression;

import ad.mediation.AdEventListener;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

/**
 * A wrapper that forwards all method calls to delegate if one is present and reports clicks and
 * dismissals to the adapter.
 */
public class DelegateForwarder extends ChartboostDelegate {

    /**
     * May be null when the app had set no delegate; every forward checks for that.
     */
    private ChartboostDelegate delegate;
    /**
     * Called without a null check, so it must be non-null for click and dismiss callbacks.
     */
    private AdEventListener adapter;

    public DelegateForwarder(ChartboostDelegate delegate, AdEventListener adapter) {
        this.delegate = delegate;
        this.adapter = adapter;
    }

    @Override
    public void didCacheInPlay(String location) {
        if (delegate != null) delegate.didCacheInPlay(location);
    }

    @Override
    public void didCacheInterstitial(String location) {
        if (delegate != null) delegate.didCacheInterstitial(location);
    }

    @Override
    public void didCacheMoreApps(String location) {
        if (delegate != null) delegate.didCacheMoreApps(location);
    }

    @Override
    public void didCacheRewardedVideo(String location) {
        if (delegate != null) delegate.didCacheRewardedVideo(location);
    }

    @Override
    public void didClickInterstitial(String location) {
        // The listener runs first, so its click event is sent even if the wrapped delegate then
        // throws.
        adapter.onClick();
        if (delegate != null) delegate.didClickInterstitial(location);
    }

    @Override
    public void didClickMoreApps(String location) {
        // More-apps clicks are not reported to the listener.
        if (delegate != null) delegate.didClickMoreApps(location);
    }

    @Override
    public void didClickRewardedVideo(String location) {
        adapter.onClick();
        if (delegate != null) delegate.didClickRewardedVideo(location);
    }

    @Override
    public void didCloseInterstitial(String location) {
        // Closing is not reported; only the dismiss callbacks trigger onClose, so one dismissal
        // yields one onAdDismiss.
        if (delegate != null) delegate.didCloseInterstitial(location);
    }

    @Override
    public void didCloseMoreApps(String location) {
        if (delegate != null) delegate.didCloseMoreApps(location);
    }

    @Override
    public void didCloseRewardedVideo(String location) {
        if (delegate != null) delegate.didCloseRewardedVideo(location);
    }

    @Override
    public void didCompleteInterstitial(String location) {
        if (delegate != null) delegate.didCompleteInterstitial(location);
    }

    @Override
    public void didCompleteRewardedVideo(String location, int reward) {
        // The reward amount passes through unchanged and is not reported to the listener.
        if (delegate != null) delegate.didCompleteRewardedVideo(location, reward);
    }

    @Override
    public void didDismissInterstitial(String location) {
        // The dismiss event goes out before the app's delegate sees the callback.
        adapter.onClose();
        if (delegate != null) delegate.didDismissInterstitial(location);
    }

    @Override
    public void didDismissMoreApps(String location) {
        if (delegate != null) delegate.didDismissMoreApps(location);
    }

    @Override
    public void didDismissRewardedVideo(String location) {
        // Same order as the interstitial dismiss: listener first, then the wrapped delegate.
        adapter.onClose();
        if (delegate != null) delegate.didDismissRewardedVideo(location);
    }

    @Override
    public void didDisplayInterstitial(String location) {
        if (delegate != null) delegate.didDisplayInterstitial(location);
    }

    @Override
    public void didDisplayMoreApps(String location) {
        if (delegate != null) delegate.didDisplayMoreApps(location);
    }

    @Override
    public void didDisplayRewardedVideo(String location) {
        if (delegate != null) delegate.didDisplayRewardedVideo(location);
    }

    @Override
    public void didFailToLoadInPlay(String location, CBError.CBImpressionError error) {
        if (delegate != null) delegate.didFailToLoadInPlay(location, error);
    }

    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        if (delegate != null) delegate.didFailToLoadInterstitial(location, error);
    }

    @Override
    public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
        if (delegate != null) delegate.didFailToLoadMoreApps(location, error);
    }

    @Override
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
        if (delegate != null) delegate.didFailToLoadRewardedVideo(location, error);
    }

    /**
     * Click recording failures only reach the wrapped delegate; the listener has already been told
     * of the click.
     */
    @Override
    public void didFailToRecordClick(String uri, CBError.CBClickError error) {
        if (delegate != null) delegate.didFailToRecordClick(uri, error);
    }

    @Override
    public void didInitialize() {
        if (delegate != null) delegate.didInitialize();
    }

    @Override
    public boolean shouldDisplayInterstitial(String location) {
        // With no wrapped delegate display is allowed; otherwise the app's answer decides.
        return delegate == null || delegate.shouldDisplayInterstitial(location);
    }

    @Override
    public boolean shouldDisplayMoreApps(String location) {
        return delegate == null || delegate.shouldDisplayMoreApps(location);
    }

    @Override
    public boolean shouldDisplayRewardedVideo(String location) {
        return delegate == null || delegate.shouldDisplayRewardedVideo(location);
    }

    @Override
    public boolean shouldRequestInterstitial(String location) {
        // Requests follow the same rule: allowed unless a wrapped delegate refuses.
        return delegate == null || delegate.shouldRequestInterstitial(location);
    }

    @Override
    public boolean shouldRequestMoreApps(String location) {
        return delegate == null || delegate.shouldRequestMoreApps(location);
    }

    @Override
    public void willDisplayInterstitial(String location) {
        if (delegate != null) delegate.willDisplayInterstitial(location);
    }

    @Override
    public void willDisplayVideo(String location) {
        if (delegate != null) delegate.willDisplayVideo(location);
    }
}
