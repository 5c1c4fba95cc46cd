/* Stand-in for the Facebook Audience Network SDK's AdView (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.facebook.ads.redexgen.X.S1;

/** A banner: holds its ad web view (an S1) as its only child. */
public class AdView extends FrameLayout {
    private final String placementId;

    public AdView(Context context, String placementId) {
        super(context);
        this.placementId = placementId;
        addView(new S1(context));
    }

    public String getPlacementId() {
        return placementId;
    }
}
