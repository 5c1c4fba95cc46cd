/* Stand-in for a Facebook Audience Network SDK internal class (ad service, not rebuilt): only what the Lumora SDK reads by reflection. */
package com.facebook.ads.redexgen.X;

import android.content.Context;

/** The middle class of a carousel card; the card's click view A05 is declared one class further up. */
public class CarouselCardLayout extends NativeAdLayout {
    public CarouselCardLayout(Context context) {
        super(context);
    }
}
