/*
 * Sits in front of an ad web view's original client. Each URL the page tries to load is resolved
 * to its landing URL and reported to the listener, and then the original client decides whether to
 * override the load.
 */
package app.ads.facebook;

import ad.mediation.AdEventListener;
import ad.mediation.AdMetadata;
import ad.mediation.DelegatingWebViewClient;
import app.util.GameLog;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FacebookWebViewClient extends DelegatingWebViewClient {

    public FacebookWebViewClient(WebViewClient delegate, AdEventListener listener, AdMetadata.AdType type) {
        this.delegate = delegate;
        this.listener = listener;
        this.adType = type;
    }

    private void handleUrl(Uri url) {
        String targetUrl = AdViewUtils.resolveDeepLink(url);
        // Links that resolve to null, such as fbad links with an unknown host, report nothing.
        if (targetUrl != null) {
            listener.onLoad(adType, targetUrl);
            // onLoad records the target URL first, then onBannerClick reports the banner click.
            listener.onBannerClick();
        }
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        GameLog.log(GameLog.LogLevel.VERBOSE, "shouldOverrideUrlLoading" + request.getUrl());
        handleUrl(request.getUrl());
        // The delegate's answer is returned unchanged, so the reporting here never changes whether
        // the load goes ahead.
        return delegate.shouldOverrideUrlLoading(view, request);
    }
}
