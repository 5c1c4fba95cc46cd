/*
 * Web view client that reports each URL load request as a click to an AdEventListener and then
 * cancels that load by returning true.
 */
package admob;

import ad.mediation.AdEventListener;
import ad.mediation.AdMetadata;
import ad.mediation.DelegatingWebViewClient;
import app.util.GameLog;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class OverridingWebViewClient extends DelegatingWebViewClient {

    public OverridingWebViewClient(WebViewClient origin, AdEventListener listener, AdMetadata.AdType adType) {
        this.delegate = origin;
        this.listener = listener;
        this.adType = adType;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        GameLog.log(GameLog.LogLevel.VERBOSE, "shouldOverrideUrlLoading" + request.getUrl());
        // Every request counts as a click, redirects included; the URL itself is only logged.
        listener.onClick();
        return true;
    }
}
