/* Stand-in for the Chartboost SDK's CBImpressionActivity (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.impl.ImpressionLoader;

/** Shows the ad. Field "b" (the loader that holds the impression) is read on this class; set it before the activity is created. */
public class CBImpressionActivity extends Activity {
    public ImpressionLoader b;
}
