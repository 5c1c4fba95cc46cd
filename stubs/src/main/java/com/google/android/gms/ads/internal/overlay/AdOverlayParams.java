/* Stand-in for the Google Mobile Ads SDK's overlay intent info (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.google.android.gms.ads.internal.overlay;

/** An intent an overlay opens: "a" the action (e.g. Intent.ACTION_VIEW) or an android.content.Intent, "b" the data URL. */
public class AdOverlayParams {

    public final Object a;
    public final String b;

    public AdOverlayParams(Object a, String b) {
        this.a = a;
        this.b = b;
    }
}
