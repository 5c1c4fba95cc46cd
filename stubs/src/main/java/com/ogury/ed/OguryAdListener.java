/* Stand-in for the Ogury SDK's OguryAdListener (ad service, not rebuilt): only what the Lumora SDK implements. */
package com.ogury.ed;

import com.ogury.core.OguryError;

public interface OguryAdListener {
    void onAdLoaded();

    void onAdDisplayed();

    void onAdClicked();

    void onAdClosed();

    void onAdError(OguryError error);
}
