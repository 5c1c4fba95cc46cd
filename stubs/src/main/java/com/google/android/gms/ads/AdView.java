/* Stand-in for the Google Mobile Ads SDK's AdView (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.internal.webview.ac;

/** A banner: holds its ad web view as its only child, its ad unit id and the app's listener. */
public class AdView extends FrameLayout {

    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        addView(new ac(context, "banner"));
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        // Resettable here; Google's AdView throws on a second set.
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
