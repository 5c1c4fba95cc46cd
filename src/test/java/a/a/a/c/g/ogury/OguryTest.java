package a.a.a.c.g.ogury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.ads.sdk.SdkTestBase;

import com.ogury.core.OguryError;
import com.ogury.ed.OguryAdListener;

import io.presage.common.AdControllerStack;
import io.presage.common.AdListenerDispatcher;
import io.presage.common.FullscreenAdPresenter;
import io.presage.interstitial.ui.InterstitialActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Ogury full-screen ads, played as the network SDK shows them. */
public class OguryTest extends SdkTestBase {
    /** The callbacks that reached the app's own ad listener. */
    private final List<String> appCallbacks = new ArrayList<>();
    /** Fires the ad's callbacks as the network SDK does. */
    private AdListenerDispatcher sdk;

    @After
    public void clearAdStack() {
        // The controller stack outlives a test. Clearing it keeps the presenter under "ad-1" from
        // leaking into the next test.
        AdControllerStack.getInstance().b.clear();
    }

    private String config(String oguryJson) throws Exception {
        // Starts from the shared config resource and swaps in only the "ogury" entry.
        JSONObject config = new JSONObject(new String(getClass().getResourceAsStream("/ad-quality-config.json").readAllBytes()));
        return config.put("ogury", new JSONObject(oguryJson)).toString();
    }

    /** Starts the SDK and waits until the adapter has checked the network SDK's version. */
    private void startSdkAndAdapter(String verdict) {
        startSdk(false);
        // The verdict ends that log line: "OK!" when 5.1.0 is listed, otherwise a warning naming
        // the latest version.
        awaitLog("ogury: sdk version 5.1.0: " + verdict);
    }

    /** Loads an ad with the app's listener, then starts its ad activity. */
    private ActivityController<InterstitialActivity> show(String adType) {
        FullscreenAdPresenter presenter = new FullscreenAdPresenter(new OguryAdListener() {
            public void onAdLoaded() { appCallbacks.add("loaded"); }
            public void onAdDisplayed() { appCallbacks.add("displayed"); }
            public void onAdClicked() { appCallbacks.add("clicked"); }
            public void onAdClosed() { appCallbacks.add("closed"); }
            public void onAdError(OguryError error) { appCallbacks.add("error"); }
        });
        // Stored under "ad-1", the ad_id the intent carries, before the activity is built.
        AdControllerStack.getInstance().b.put("ad-1", presenter);
        Intent intent = new Intent(host.get(), InterstitialActivity.class).putExtra("ad_id", "ad-1")
                .putExtra("ad_unit_id", "unit-7").putExtra("ad_type", adType).putExtra("ad_content", "<html><body>ad</body></html>")
                .putExtra("campaign_id", "campaign-42").putExtra("click_url", "https://store.example/app");
        sdk = presenter.a.d;
        return Robolectric.buildActivity(InterstitialActivity.class, intent).setup();
    }

    @Test
    public void rewardedAdShowTouchClickAndCloseWithASecondStartNotReported() throws Exception {
        startSdkAndAdapter("OK!");
        // "optin_video" must be reported as ad_type rewarded_video.
        ActivityController<InterstitialActivity> ad = show("optin_video");
        sdk.adDisplayed();
        touch(ad.get(), 12, 34);
        sdk.adClicked();
        // Stopping and restarting the ad activity must not report a second show.
        ad.pause().stop().start().resume();
        sdk.adClosed();
        awaitMarker();

        assertEquals(1, events("onFullScreenAdShow").size());
        JSONObject show = events("onFullScreenAdShow").get(0);
        assertEquals("rewarded_video", show.getString("ad_type"));
        assertEquals("ogury", show.getString("publisher_network"));
        assertEquals("5.1.0", show.getString("ad_sdk"));
        assertEquals("unit-7", show.getString("placement_id"));
        assertEquals("https://store.example/app", show.getString("target_id"));
        assertEquals("<html><body>ad</body></html>", show.getString("creative_data"));
        assertEquals("campaign-42", show.getString("creative_id"));
        JSONObject click = events("onAdClick").get(0);
        assertEquals("12,34", click.getString("click_location"));
        assertEquals(show.getString("ad_guid"), click.getString("ad_guid"));
        assertEquals(show.getString("ad_guid"), events("onAdDismiss").get(0).getString("ad_guid"));
        // The app's listener still hears each callback, in order, despite the adapter's wrapping.
        assertEquals(List.of("displayed", "clicked", "closed"), appCallbacks);
    }

    @Test
    public void anUnknownAdTypeShowsWithoutAdDetailsAndReportsNoClick() throws Exception {
        startSdkAndAdapter("OK!");
        // "banner" is no full-screen type here. The show carries no ad_guid, and click and close
        // go unreported.
        show("banner");
        sdk.adClicked();
        sdk.adClosed();
        awaitMarker();

        JSONObject show = events("onFullScreenAdShow").get(0);
        assertEquals("unit-7", show.getString("placement_id"));
        assertFalse(show.has("ad_guid"));
        assertTrue(events("onAdClick").isEmpty());
        assertTrue(events("onAdDismiss").isEmpty());
        assertEquals(List.of("clicked", "closed"), appCallbacks);
    }

    @Test
    public void withoutAListenerFieldForTheVersionTheShowIsSentButNoClick() throws Exception {
        // The listener field is given only for 5.0.0 while the SDK is 5.1.0, so the lookup finds
        // none.
        server.setConfig(config("{\"versions\":[\"5.1.0\"],\"sections\":{\"getListenerField\":{\"5.0.0\":\"d\"}}}"));
        startSdkAndAdapter("OK!");
        show("interstitial");
        sdk.adClicked();
        awaitMarker();

        assertEquals("interstitial", events("onFullScreenAdShow").get(0).getString("ad_type"));
        assertTrue(events("onAdClick").isEmpty());
        assertEquals(List.of("clicked"), appCallbacks);
    }

    @Test
    public void anSdkVersionTheConfigDoesNotListGivesNoEvents() throws Exception {
        server.setConfig(config("{\"versions\":[\"5.0.0\",\"5.2.0\"],\"sections\":{\"getListenerField\":{\"5.1.0\":\"d\"}}}"));
        startSdkAndAdapter("Warning! Latest supported version:5.2.0");
        show("interstitial");
        sdk.adDisplayed();
        sdk.adClicked();
        sdk.adClosed();
        awaitMarker();

        // One event in all: the ad's show, click and close added none.
        assertEquals(1, server.getEvents().size());
        assertEquals(List.of("displayed", "clicked", "closed"), appCallbacks);
    }
}
