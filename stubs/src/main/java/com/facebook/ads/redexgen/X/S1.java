/* Stand-in for a Facebook Audience Network SDK web view class (ad service, not rebuilt): matched by its class name. */
package com.facebook.ads.redexgen.X;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The banner's ad web view; it comes with its own client, as the network's web views do. */
public class S1 extends WebView {
    public S1(Context context) {
        super(context);
        setWebViewClient(new WebViewClient());
    }
}
