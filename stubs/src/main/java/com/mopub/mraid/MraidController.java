/* Stand-in for the MoPub SDK's MraidController (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.mopub.mraid;

import android.content.Context;

import com.mopub.mobileads.MoPubWebViewController;

/** Controls one MRAID ad: makes its web view and the bridge to it. */
public class MraidController extends MoPubWebViewController {

    private final MraidBridge mMraidBridge;

    public MraidController(Context context, BaseWebViewListener listener) {
        super(listener);
        mWebView = new MraidBridge.MraidWebView(context);
        mMraidBridge = new MraidBridge(new MraidBridge.MraidBridgeListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                mBaseWebViewListener.onVisibilityChanged(isVisible);
            }
        });
        mMraidBridge.attachView(mWebView);
    }
}
