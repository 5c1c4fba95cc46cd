/* Stand-in for the Google Mobile Ads SDK's AdActivity (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfo;
import com.google.android.gms.ads.internal.webview.ac;

/**
 * The full-screen ad activity. It shows the overlay of its intent (see AdOverlayInfo) in an ad web view
 * of the overlay's format.
 */
public class AdActivity extends Activity {

    public static final String OVERLAY_KEY = "com.google.android.gms.ads.inernal.overlay.AdOverlayInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdOverlayInfo overlay = null;
        Bundle bundle = getIntent().getParcelableExtra(OVERLAY_KEY);
        if (bundle != null) {
            bundle.setClassLoader(AdOverlayInfo.class.getClassLoader());
            overlay = bundle.getParcelable(OVERLAY_KEY);
        }
        ac webView = new ac(this, overlay != null ? overlay.format : null);
        if (overlay != null && overlay.h != null) {
            webView.loadDataWithBaseURL(null, overlay.h, "text/html", "utf-8", null);
        }
        setContentView(webView);
    }
}
