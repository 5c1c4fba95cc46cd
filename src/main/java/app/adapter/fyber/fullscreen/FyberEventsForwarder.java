/*
 * Stands in for the Fyber SDK's fullscreen events listener. Each callback is passed on to the
 * original listener when one exists. Clicks and dismissals are first reported to the adapter as
 * onClick and onClose; the other four callbacks only pass through.
 */
package app.adapter.fyber.fullscreen;

import ad.mediation.AdEventListener;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;

public class FyberEventsForwarder implements InneractiveFullscreenAdEventsListener {

    /**
     * May be null when the SDK had no listener set, so every callback checks before passing on.
     */
    private InneractiveFullscreenAdEventsListener delegate;
    private AdEventListener tracker;

    public FyberEventsForwarder(InneractiveFullscreenAdEventsListener delegate, AdEventListener tracker) {
        this.delegate = delegate;
        this.tracker = tracker;
    }

    @Override
    public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
        // The tracker runs before the delegate, so the click is recorded even if the delegate
        // throws.
        tracker.onClick();
        if(delegate != null) {
            delegate.onAdClicked(inneractiveAdSpot);
        }
    }

    @Override
    public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
        // onClose clears the adapter's session, so only the first dismissal after a show is
        // reported.
        tracker.onClose();
        if(delegate != null) {
            delegate.onAdDismissed(inneractiveAdSpot);
        }
    }

    @Override
    public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
        if(delegate != null) {
            delegate.onAdEnteredErrorState(inneractiveAdSpot, adDisplayError);
        }
    }

    @Override
    public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
        if(delegate != null) {
            delegate.onAdImpression(inneractiveAdSpot);
        }
    }

    @Override
    public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
        if(delegate != null) {
            delegate.onAdWillCloseInternalBrowser(inneractiveAdSpot);
        }
    }

    @Override
    public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
        if(delegate != null) {
            delegate.onAdWillOpenExternalApp(inneractiveAdSpot);
        }
    }
}
