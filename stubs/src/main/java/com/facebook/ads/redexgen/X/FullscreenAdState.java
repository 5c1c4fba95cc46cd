/* Stand-in for a Facebook Audience Network SDK internal class (ad service, not rebuilt): only the fields the Lumora SDK reads by reflection. */
package com.facebook.ads.redexgen.X;

import android.content.Intent;

/** The shown ad: A05 the intent that started the ad activity, A09 its views. */
public class FullscreenAdState {
    public final Intent A05;
    public final AdViewState A09;

    public FullscreenAdState(Intent intent, AdViewState views) {
        this.A05 = intent;
        this.A09 = views;
    }
}
