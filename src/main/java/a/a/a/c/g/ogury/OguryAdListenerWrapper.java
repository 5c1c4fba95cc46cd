/*
 * Stands in for the SDK's ad listener and forwards every callback to the original listener when
 * that listener is non-null. On click and close it reports to the adapter first. On display it
 * attaches the adapter's click locator to the current activity, and errors and loads are only
 * passed through.
 */
package a.a.a.c.g.ogury;

import ad.mediation.AdEventListener;

import android.app.Activity;

import com.ogury.core.OguryError;
import com.ogury.ed.OguryAdListener;

public class OguryAdListenerWrapper implements OguryAdListener {

    private AdEventListener adapter;
    private OguryAdListener listener;

    public OguryAdListenerWrapper(OguryAdListener listener, AdEventListener adapter) {
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public void onAdClicked() {
        // A click is reported through onClick, which OguryAdapter uses for its onAdClick event.
        adapter.onClick();
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    @Override
    public void onAdClosed() {
        adapter.onClose();
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public void onAdDisplayed() {
        // The constructor accepts any AdEventListener, but this cast requires an OguryAdapter and
        // throws ClassCastException for any other type.
        OguryAdapter oguryAdapter = (OguryAdapter)adapter;
        final Activity activity = oguryAdapter.getCurrentActivity();
        if (activity != null) {
            // Attaching here lets touches be recorded for the click_location sent in onAdClick.
            // OguryAdapter.onClose detaches it.
            oguryAdapter.getClickLocator().attach(activity);
        }

        if (listener != null) {
            listener.onAdDisplayed();
        }
    }

    @Override
    public void onAdError(OguryError e) {
        if (listener != null) {
            listener.onAdError(e);
        }
    }

    @Override
    public void onAdLoaded() {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }
}
