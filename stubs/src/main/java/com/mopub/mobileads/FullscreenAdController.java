/* Stand-in for the MoPub SDK's FullscreenAdController (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.mopub.mobileads;

import android.app.Activity;
import android.view.View;

import com.mopub.mraid.MraidController;

/** Shows a full-screen ad in its activity, in the MRAID web view of mMoPubWebViewController (read by reflection). */
public class FullscreenAdController {

    private final MoPubWebViewController mMoPubWebViewController;

    private boolean mVisible;

    public FullscreenAdController(Activity activity, AdData adData) {
        // Ignores adData and always builds an MRAID view; MoPub picks the view by ad type.
        mMoPubWebViewController = new MraidController(activity, new MoPubWebViewController.BaseWebViewListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                mVisible = isVisible;
            }
        });
    }

    public View getAdView() {
        return mMoPubWebViewController.getWebView();
    }
}
