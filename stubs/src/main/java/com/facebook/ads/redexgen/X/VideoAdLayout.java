/* Stand-in for a Facebook Audience Network SDK internal class (ad service, not rebuilt): only the fields the Lumora SDK reads by reflection. */
package com.facebook.ads.redexgen.X;

import android.content.Context;

/** A video ad layout: its own A05 is the renderer; the call-to-action view is the superclass's A05. */
public class VideoAdLayout extends NativeAdLayout {
    public final NativeRenderer A05;

    public VideoAdLayout(Context context) {
        super(context);
        A05 = new NativeRenderer(context);
        addView(A05.A03);
    }
}
