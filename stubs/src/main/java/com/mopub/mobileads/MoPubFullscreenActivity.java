/* Stand-in for the MoPub SDK's MoPubFullscreenActivity (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** The full-screen ad activity: shows the ad of the AdData in its intent ("com_mopub_ad_data"). */
public class MoPubFullscreenActivity extends Activity {

    public static final String AD_DATA_KEY = "com_mopub_ad_data";

    private FullscreenAdController mFullscreenAdController;

    public static Intent createIntent(Context context, AdData adData) {
        Intent intent = new Intent(context, MoPubFullscreenActivity.class);
        intent.putExtra(AD_DATA_KEY, adData);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdData adData = getIntent().getParcelableExtra(AD_DATA_KEY);
        mFullscreenAdController = new FullscreenAdController(this, adData);
        setContentView(mFullscreenAdController.getAdView());
    }
}
