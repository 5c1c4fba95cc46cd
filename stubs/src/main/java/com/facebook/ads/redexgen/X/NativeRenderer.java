/* Stand-in for a Facebook Audience Network SDK internal class (ad service, not rebuilt): only the fields the Lumora SDK reads by reflection. */
package com.facebook.ads.redexgen.X;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** A03: the renderer's clickable title view. */
public class NativeRenderer {
    public final TextView A03;

    public NativeRenderer(Context context) {
        A03 = new TextView(context);
        A03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
