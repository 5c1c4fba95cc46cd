/* Stand-in for the Facebook Audience Network SDK's AudienceNetworkActivity (ad service, not rebuilt): only what the Lumora SDK reads. */
package com.facebook.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.redexgen.X.AdDataBundle;
import com.facebook.ads.redexgen.X.AdViewState;
import com.facebook.ads.redexgen.X.AudienceNetworkActivityApi;
import com.facebook.ads.redexgen.X.CarouselCard;
import com.facebook.ads.redexgen.X.FullscreenAdState;
import com.facebook.ads.redexgen.X.NativeAdLayout;
import com.facebook.ads.redexgen.X.ToolbarHolder;
import com.facebook.ads.redexgen.X.VideoAdLayout;

import org.json.JSONObject;

/**
 * The full-screen ad screen. Its intent carries the extras "viewType" (INTERSTITIAL_NATIVE_VIDEO,
 * INTERSTITIAL_NATIVE_IMAGE, INTERSTITIAL_NATIVE_CAROUSEL or REWARDED_VIDEO), "placementId", and the
 * ad data as an AdDataBundle under "ad_data_bundle" (interstitial) or "rewardedVideoAdDataBundle"
 * (rewarded). onCreate builds the ad's views from them; a click on the dismiss view finishes it.
 */
public class AudienceNetworkActivity extends Activity {
    private AudienceNetworkActivityApi mAudienceNetworkActivityApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String viewType = String.valueOf(intent.getStringExtra("viewType"));

        View dismissView = new View(this);
        dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        AdViewState views = new AdViewState();
        FrameLayout root = new FrameLayout(this);
        if (viewType.equals("INTERSTITIAL_NATIVE_VIDEO") || viewType.equals("REWARDED_VIDEO")) {
            VideoAdLayout layout = new VideoAdLayout(this);
            views.A00 = layout;
            views.A07 = new ToolbarHolder(dismissView);
            root.addView(layout);
        } else if (viewType.equals("INTERSTITIAL_NATIVE_IMAGE")) {
            NativeAdLayout layout = new NativeAdLayout(this);
            views.A00 = layout;
            views.A07 = new ToolbarHolder(dismissView);
            root.addView(layout);
        } else if (viewType.equals("INTERSTITIAL_NATIVE_CAROUSEL")) {
            LinearLayout cards = new LinearLayout(this);
            int count = carouselSize(intent);
            for (int i = 0; i < count; i++) {
                cards.addView(new CarouselCard(this));
            }
            views.A05 = cards;
            views.A0C = new ToolbarHolder(dismissView);
            root.addView(cards);
        }
        root.addView(dismissView);
        setContentView(root);

        mAudienceNetworkActivityApi = new AudienceNetworkActivityApi(new FullscreenAdState(intent, views));
    }

    /** One card per entry of the ad JSON's "carousel" array. */
    private static int carouselSize(Intent intent) {
        try {
            AdDataBundle bundle = (AdDataBundle) intent.getSerializableExtra("ad_data_bundle");
            return new JSONObject(bundle.A0D).getJSONArray("carousel").length();
        } catch (Exception e) {
            return 0;
        }
    }
}
