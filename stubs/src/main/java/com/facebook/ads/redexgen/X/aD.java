/* Stand-in for a Facebook Audience Network SDK web view class (ad service, not rebuilt): matched by its class name. */
package com.facebook.ads.redexgen.X;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class aD extends WebView {
    public aD(Context context) {
        super(context);
        setWebViewClient(new WebViewClient());
    }
}
