/* Stand-in for the Ogury SDK's InterstitialActivity (ad service, not rebuilt): only what the Lumora SDK reads. */
package io.presage.interstitial.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.presage.common.Ad;
import io.presage.common.AdConfig;
import io.presage.common.AdControllerStack;
import io.presage.common.InterstitialActivityDelegate;

/**
 * The full-screen ad screen. Its intent carries the extras "ad_id" (the key of the ad's presenter in
 * AdControllerStack), "ad_unit_id", "ad_type" ("interstitial" or "optin_video"), "ad_content" (the
 * HTML creative), "campaign_id" and "click_url"; onCreate fills b from them.
 */
public class InterstitialActivity extends Activity {
    private InterstitialActivityDelegate b;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        AdConfig config = new AdConfig(intent.getStringExtra("ad_unit_id"), intent.getStringExtra("ad_type"));
        Ad ad = new Ad(intent.getStringExtra("ad_id"), config, intent.getStringExtra("click_url"),
                intent.getStringExtra("ad_content"), intent.getStringExtra("campaign_id"));
        b = new InterstitialActivityDelegate(ad, AdControllerStack.getInstance());
    }
}
