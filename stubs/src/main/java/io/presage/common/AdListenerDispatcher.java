/* Stand-in for an Ogury SDK internal class (ad service, not rebuilt): only what the Lumora SDK reads, and the callbacks the SDK fires. */
package io.presage.common;

import com.ogury.core.OguryError;
import com.ogury.ed.OguryAdListener;

/** b: the ad listener (may be null); the methods fire its callbacks as the SDK does. */
public class AdListenerDispatcher {
    public OguryAdListener b;

    public AdListenerDispatcher(OguryAdListener listener) {
        this.b = listener;
    }

    public void adLoaded() {
        if (b != null) b.onAdLoaded();
    }

    public void adDisplayed() {
        if (b != null) b.onAdDisplayed();
    }

    public void adClicked() {
        if (b != null) b.onAdClicked();
    }

    public void adClosed() {
        if (b != null) b.onAdClosed();
    }

    public void adError(OguryError error) {
        if (b != null) b.onAdError(error);
    }
}
