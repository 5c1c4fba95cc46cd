/* Stand-in for the Google Mobile Ads SDK's ad web view (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.google.android.gms.ads.internal.webview;

import android.content.Context;
import android.webkit.WebView;

/** The ad web view. Its field "z" holds the ad format (e.g. "banner", "interstitial_mb", "rewarded"). */
public class ac extends WebView {

    private final String z;

    public ac(Context context, String format) {
        super(context);
        this.z = format;
    }
}
