/* Stand-in for the MoPub SDK's MoPubWebViewController (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.mopub.mobileads;

import com.mopub.mraid.MraidBridge;

/** Holds an ad web view (mWebView) and the listener of its owner (mBaseWebViewListener); both read by reflection. */
public class MoPubWebViewController {

    public interface BaseWebViewListener {
        void onVisibilityChanged(boolean isVisible);
    }

    protected MraidBridge.MraidWebView mWebView;

    protected BaseWebViewListener mBaseWebViewListener;

    public MoPubWebViewController(BaseWebViewListener listener) {
        this.mBaseWebViewListener = listener;
    }

    public MraidBridge.MraidWebView getWebView() {
        return mWebView;
    }
}
