/* Stand-in for a Facebook Audience Network SDK internal class (ad service, not rebuilt): only what the Lumora SDK reads by reflection. */
package com.facebook.ads.redexgen.X;

import android.content.Context;

/** One carousel card, a child of AdViewState.A05. */
public class CarouselCard extends CarouselCardLayout {
    public CarouselCard(Context context) {
        super(context);
    }
}
