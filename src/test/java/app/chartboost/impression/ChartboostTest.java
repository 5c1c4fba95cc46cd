package app.chartboost.impression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ads.sdk.SdkTestBase;

import com.chartboost.sdk.CBImpressionActivity;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.impl.AdTypeInfo;
import com.chartboost.sdk.impl.AdUnit;
import com.chartboost.sdk.impl.Asset;
import com.chartboost.sdk.impl.Impression;
import com.chartboost.sdk.impl.ImpressionLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Chartboost ads in CBImpressionActivity, with the app's delegate wrapped. */
public class ChartboostTest extends SdkTestBase {

    /** Counts what reaches the app's own delegate. */
    static class AppDelegate extends ChartboostDelegate {
        /**
         * Each of the four callbacks adds one, so 2 after a click and a dismiss means each reached
         * the app exactly once.
         */
        int calls;
        @Override public void didClickInterstitial(String location) { calls++; }
        @Override public void didDismissInterstitial(String location) { calls++; }
        @Override public void didClickRewardedVideo(String location) { calls++; }
        @Override public void didDismissRewardedVideo(String location) { calls++; }
    }

    @After
    public void clearDelegate() {
        // The delegate is static in Chartboost and would otherwise carry into the next test.
        Chartboost.setDelegate(null);
    }

    private static Asset asset(String b, String c) {
        Asset asset = new Asset();
        asset.b = b;
        asset.c = c;
        return asset;
    }

    /**
     * The location given here must come back as placement_id, and the creative_id in the JSON
     * below as the event's creative_id.
     */
    private static Impression impression(String type, String location, String bodyTag) {
        Impression impression = new Impression();
        impression.c = new AdTypeInfo();
        impression.c.b = type;
        impression.m = location;
        impression.q = new AdUnit();
        impression.q.c.put("body", asset(bodyTag, null));
        impression.q.h = "{\"creative_id\":\"cb-77\"}";
        return impression;
    }

    /** The SDK starts its activity with the impression in its loader. */
    private ActivityController<CBImpressionActivity> show(Impression impression) {
        ActivityController<CBImpressionActivity> ad = Robolectric.buildActivity(CBImpressionActivity.class);
        ad.get().b = new ImpressionLoader();
        ad.get().b.e = impression;
        // The game's activity pauses first, as it does when Android starts the ad's activity over
        // it.
        host.pause();
        return ad.create().start().resume();
    }

    private static ChartboostDelegate sdkDelegate() {
        // Calls made on this delegate stand for callbacks from Chartboost.
        return (ChartboostDelegate) Chartboost.getDelegate();
    }

    @Test
    public void aVideoInterstitialShownClickedAndDismissedIsReportedOnce() throws Exception {
        startSdk(false);
        AppDelegate app = new AppDelegate();
        // The app sets its delegate after the SDK has started, and the SDK must still wrap it.
        Chartboost.setDelegate(app);
        Impression impression = impression("Interstitial", "Level End", "video-player");
        // End-card URLs are expected in this order: portrait, then landscape.
        impression.q.c.put("{% ad_portrait %}", asset(null, "https://cdn.example/portrait.png"));
        impression.q.c.put("{% ad_landscape %}", asset(null, "https://cdn.example/landscape.png"));
        impression.q.d.put("{% video_link %}", "https://cdn.example/cb.mp4");
        impression.q.k = "com.example.advertised";
        ActivityController<CBImpressionActivity> ad = show(impression);

        JSONObject shown = awaitEvent("onFullScreenAdShow");
        assertEquals("chartboost", shown.getString("publisher_network"));
        // 8.2.0 must be a version the config lists for chartboost. The last test replaces entry 0
        // to drop it.
        assertEquals("8.2.0", shown.getString("ad_sdk"));
        assertEquals("interstitial", shown.getString("ad_type"));
        assertEquals("Level End", shown.getString("placement_id"));
        assertEquals("com.example.advertised", shown.getString("target_id"));
        assertEquals("cb-77", shown.getString("creative_id"));
        JSONObject creative = shown.getJSONObject("creative");
        assertEquals("video", creative.getString("creative_type"));
        assertEquals("https://cdn.example/cb.mp4", creative.getJSONArray("video_urls").getString(0));
        assertEquals("[\"https:\\/\\/cdn.example\\/portrait.png\",\"https:\\/\\/cdn.example\\/landscape.png\"]",
                creative.getJSONArray("end_card_urls").toString());

        // the player leaves the game and comes back while the ad is on screen: the same ad
        ad.pause().stop();
        // Resuming the same activity must not count as a new show, so there is exactly one
        // onFullScreenAdShow overall.
        ad.restart().resume();
        touch(ad.get(), 56, 78);
        sdkDelegate().didClickInterstitial("Level End");
        sdkDelegate().didDismissInterstitial("Level End");
        closeAd(ad);

        JSONObject clicked = awaitEvent("onAdClick");
        JSONObject dismissed = awaitEvent("onAdDismiss");
        assertEquals(1, events("onFullScreenAdShow").size());
        assertEquals("56,78", clicked.getString("click_location"));
        // The ad_guid ties the click and the dismiss to the show they belong to.
        assertEquals(shown.getString("ad_guid"), clicked.getString("ad_guid"));
        assertEquals(shown.getString("ad_guid"), dismissed.getString("ad_guid"));
        assertEquals(2, app.calls);
    }

    /**
     * The target comes from the bdl parameter of the impression tracker URL. When that parameter
     * is missing, it comes from ad_domain.
     */
    @Test
    public void anHtmlAdSendsItsPageAndTakesTheTargetFromTheTrackerElseTheDomain() throws Exception {
        startSdk(false);
        AppDelegate app = new AppDelegate();
        Chartboost.setDelegate(app);
        Impression first = impression("Rewarded", "Shop", "html");
        // This page is short enough to be sent as is, without compression.
        first.p = "<html><body>play now</body></html>";
        first.q.d.put("{% imptrackers %}", "https://track.example/imp?bdl=com.example.fromtracker&x=1");
        first.q.d.put("{% ad_domain %}", "example.org");
        show(first);
        JSONObject shown = awaitEvent("onFullScreenAdShow");
        assertEquals("rewarded_video", shown.getString("ad_type"));
        assertEquals("com.example.fromtracker", shown.getString("target_id"));
        assertEquals("<html><body>play now</body></html>", shown.getString("creative_data"));
        assertEquals("html", shown.getJSONObject("creative").getString("creative_type"));
        sdkDelegate().didClickRewardedVideo("Shop");
        // The dismiss is reported from the delegate call alone, without the ad activity closing.
        sdkDelegate().didDismissRewardedVideo("Shop");
        assertEquals(shown.getString("ad_guid"), awaitEvent("onAdClick").getString("ad_guid"));
        assertEquals(shown.getString("ad_guid"), awaitEvent("onAdDismiss").getString("ad_guid"));
        assertEquals(2, app.calls);

        Impression second = impression("Rewarded", "Shop", "html");
        second.q.d.put("{% imptrackers %}", "https://track.example/imp?x=1");
        second.q.d.put("{% ad_domain %}", "example.org");
        Chartboost.setDelegate(null); // an app that never set its own delegate
        show(second);
        waitFor(() -> events("onFullScreenAdShow").size() == 2);
        assertEquals("example.org", events("onFullScreenAdShow").get(1).getString("target_id"));
        // With no app delegate set, the SDK's forwarder is still installed and the dismiss is
        // still reported. app.calls stays 2 because the earlier delegate gets no more calls.
        assertTrue(Chartboost.getDelegate() instanceof DelegateForwarder);
        sdkDelegate().didDismissRewardedVideo("Shop");
        waitFor(() -> events("onAdDismiss").size() == 2);
        assertEquals(events("onFullScreenAdShow").get(1).getString("ad_guid"), events("onAdDismiss").get(1).getString("ad_guid"));
    }

    @Test
    public void aVersionTheConfigDoesNotListReportsNothing() throws Exception {
        JSONObject config = new JSONObject(new String(getClass().getResourceAsStream("/ad-quality-config.json").readAllBytes()));
        // JSONArray.put(0, ...) replaces the entry at index 0, leaving the running version
        // unlisted.
        config.getJSONObject("chartboost").getJSONArray("versions").put(0, "8.1.0");
        server.setConfig(config.toString());
        startSdk(false);
        AppDelegate app = new AppDelegate();
        Chartboost.setDelegate(app);
        show(impression("Interstitial", "Level End", "video-player"));
        sdkDelegate().didDismissInterstitial("Level End");

        awaitMarker();
        // The only event is the marker, and the app's delegate is left unwrapped.
        assertEquals(1, server.getEvents().size());
        assertFalse(Chartboost.getDelegate() instanceof DelegateForwarder);
    }
}
