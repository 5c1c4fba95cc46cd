package ad.mediation;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Passes the usual WebViewClient callbacks on to the client it wraps, so the ad keeps working;
 * subclasses override what they watch.
 */
public class DelegatingWebViewClient extends WebViewClient {
    /**
     * May stay null. The forwards then do nothing, intercept no request (null) and override no URL
     * (false).
     */
    protected WebViewClient delegate;
    /**
     * Subclasses set these fields; this class only forwards.
     */
    protected AdEventListener listener;
    protected AdMetadata.AdType adType;
    protected UrlCallback callback;

    public interface UrlCallback {
        void onUrlReceived(String url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (delegate != null) delegate.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (delegate != null) delegate.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (delegate != null) delegate.onLoadResource(view, url);
    }

    /**
     * Returning the delegate's response keeps its interception; null lets the WebView load
     * normally.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return delegate != null ? delegate.shouldInterceptRequest(view, request) : null;
    }

    /**
     * Both overloads forward, since the wrapped client may override either one.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return delegate != null && delegate.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return delegate != null && delegate.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (delegate != null) delegate.onReceivedError(view, request, error);
    }
}
