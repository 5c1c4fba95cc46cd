/* Stand-in for a Facebook Audience Network SDK internal class (ad service, not rebuilt): only the fields the Lumora SDK reads by reflection. */
package com.facebook.ads.redexgen.X;

import android.view.View;

/** A05: the view that closes the ad. */
public class ToolbarHolder {
    public final View A05;

    public ToolbarHolder(View dismissView) {
        this.A05 = dismissView;
    }
}
