/* Stand-in for the MoPub SDK's MoPubInline (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.mopub.mobileads;

import android.content.Context;

import com.mopub.mraid.MraidBridge;
import com.mopub.mraid.MraidController;

/**
 * A banner ad: its data (mAdData) and its adapter (mInteractionListener), both read by reflection. load
 * makes the MRAID web view to put in the app's layout.
 */
public class MoPubInline {

    private final AdData mAdData;

    private final InlineAdAdapter mInteractionListener;

    private boolean mVisible;

    public MoPubInline(AdData adData, InlineAdAdapter interactionListener) {
        this.mAdData = adData;
        this.mInteractionListener = interactionListener;
    }

    public MraidBridge.MraidWebView load(Context context) {
        MraidController controller = new MraidController(context, new MoPubWebViewController.BaseWebViewListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                mVisible = isVisible;
            }
        });
        return controller.getWebView();
    }
}
