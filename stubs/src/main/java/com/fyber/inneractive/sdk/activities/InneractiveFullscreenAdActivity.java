/* Stand-in for the Fyber SDK's InneractiveFullscreenAdActivity (ad service, not rebuilt): the full-screen ad activity the Lumora SDK watches, with the field it reads. */
package com.fyber.inneractive.sdk.activities;

import android.app.Activity;

import com.fyber.inneractive.sdk.flow.FullscreenAdController;

public class InneractiveFullscreenAdActivity extends Activity {
    /** The controller of the ad on show. */
    public FullscreenAdController g;
}
