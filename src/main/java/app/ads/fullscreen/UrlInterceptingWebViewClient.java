/*
 * Wraps a WebView's existing client to report each URL the ad page navigates to through the
 * listener's onLoad, and otherwise leaves navigation to the wrapped client.
 */
package app.ads.fullscreen;

import ad.mediation.AdEventListener;
import ad.mediation.AdMetadata;
import ad.mediation.DelegatingWebViewClient;
import app.util.GameLog;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class UrlInterceptingWebViewClient extends DelegatingWebViewClient {
  public UrlInterceptingWebViewClient(WebViewClient delegate, AdEventListener listener,
      AdMetadata.AdType adType) {
    this.delegate = delegate;
    this.listener = listener;
    this.adType = adType;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
    GameLog.log(GameLog.LogLevel.VERBOSE,"shouldOverrideUrlLoading" + request.getUrl());
    // Reporting before delegating records the URL whether or not the delegate cancels the load,
    // and the delegate's decision is returned unchanged.
    listener.onLoad(adType, String.valueOf(request.getUrl()));
    return delegate.shouldOverrideUrlLoading(view, request);
  }
}
