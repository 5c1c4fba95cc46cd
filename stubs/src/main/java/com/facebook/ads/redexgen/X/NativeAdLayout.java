/* Stand-in for a Facebook Audience Network SDK internal class (ad service, not rebuilt): only the fields the Lumora SDK reads by reflection. */
package com.facebook.ads.redexgen.X;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** An ad layout with its call-to-action view A05 (a click on it opens the ad's link in the real SDK). */
public class NativeAdLayout extends FrameLayout {
    public final TextView A05;

    public NativeAdLayout(Context context) {
        super(context);
        A05 = new TextView(context);
        A05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        addView(A05);
    }
}
