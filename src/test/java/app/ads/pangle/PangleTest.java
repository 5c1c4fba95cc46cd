package app.ads.pangle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.ads.sdk.AdSdk;
import app.ads.sdk.SdkTestBase;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.activity.TTBaseVideoActivity;
import com.bytedance.sdk.openadsdk.activity.TTFullScreenExpressVideoActivity;
import com.bytedance.sdk.openadsdk.activity.TTFullScreenVideoActivity;
import com.bytedance.sdk.openadsdk.activity.TTRewardExpressVideoActivity;
import com.bytedance.sdk.openadsdk.component.player.PlayerComponent;
import com.bytedance.sdk.openadsdk.component.video.VideoComponent;
import com.bytedance.sdk.openadsdk.core.AdModel;
import com.bytedance.sdk.openadsdk.core.AppInfo;
import com.bytedance.sdk.openadsdk.core.VideoInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Pangle full-screen and rewarded video ads, read by the layout the config names. */
public class PangleTest extends SdkTestBase {

    /** Counts what reaches the app's own listener, both kinds. */
    static class AppListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener,
            TTRewardVideoAd.RewardAdInteractionListener {
        /**
         * Counts what still reaches the app's listener once the adapter sits in front of it.
         */
        int clicks, closes;
        public void onAdShow() {}
        public void onAdVideoBarClick() { clicks++; }
        public void onAdClose() { closes++; }
        public void onVideoComplete() {}
        public void onSkippedVideo() {}
    }

    private static AdModel ad(String slot) {
        // Each field gets its own value, so the target and URLs asserted show which field a layout
        // reads.
        AdModel ad = new AdModel();
        ad.A = new VideoInfo();
        ad.A.f = "https://cdn.example/end.html";
        ad.A.g = "https://cdn.example/video.mp4";
        ad.A.h = "https://cdn.example/icon.png";
        ad.N = new AdSlot();
        ad.N.a = slot;
        ad.d = "com.example.fromd";
        ad.m = "creative-9";
        ad.n = new AppInfo();
        ad.n.a = "com.example.froma";
        ad.n.c = "com.example.fromc";
        return ad;
    }

    private String config(String version, String layout) throws Exception {
        JSONObject config = new JSONObject(new String(getClass().getResourceAsStream("/ad-quality-config.json").readAllBytes()));
        JSONObject pangle = config.getJSONObject("pangle");
        // Replaces the first listed version with the one under test.
        pangle.getJSONArray("versions").put(0, version);
        JSONObject sections = pangle.getJSONObject("sections");
        for (String key : new String[]{"fullScreenListenerField", "rewardedVideoListenerField", "onFullScreenAdShow"}) {
            String value = sections.getJSONObject(key).getString("3.9.0.0");
            sections.put(key, new JSONObject().put(version, key.equals("onFullScreenAdShow") ? layout : value));
        }
        return config.toString();
    }

    /** Starts the SDK and waits until the adapter has polled the version and decided on it. */
    private void startWithPangle() {
        // Cleared so the log wait cannot match a line from an earlier start in the same test.
        ShadowLog.clear();
        startSdk(false);
        awaitLog("pangle: sdk version");
    }

    /** The ad activity comes up over the game's. */
    private void show(ActivityController<? extends TTBaseVideoActivity> ad) {
        // The game's activity pauses first, as when another activity comes up over it.
        host.pause();
        ad.create().start().resume();
    }

    @Test
    public void aFullScreenAdShownClickedAndClosedIsReported() throws Exception {
        startWithPangle();
        ActivityController<TTFullScreenVideoActivity> ad = Robolectric.buildActivity(TTFullScreenVideoActivity.class);
        AppListener app = new AppListener();
        ad.get().x = app;
        ad.get().aT = new VideoComponent();
        ad.get().aT.d = ad("slot-a");
        show(ad);

        JSONObject shown = awaitEvent("onFullScreenAdShow");
        assertEquals("pangle", shown.getString("publisher_network"));
        assertEquals("3.9.0.0", shown.getString("ad_sdk"));
        assertEquals("interstitial", shown.getString("ad_type"));
        assertEquals("slot-a", shown.getString("placement_id"));
        assertEquals("com.example.fromd", shown.getString("target_id"));
        JSONObject creative = shown.getJSONObject("creative");
        assertEquals("https://cdn.example/video.mp4", creative.getJSONArray("video_urls").getString(0));
        // The end card URLs follow the order in which the ad's fields are read, end page then
        // icon.
        assertEquals("[\"https:\\/\\/cdn.example\\/end.html\",\"https:\\/\\/cdn.example\\/icon.png\"]",
                creative.getJSONArray("end_card_urls").toString());

        // The touch precedes the click, so the click event carries "12,34".
        touch(ad.get(), 12, 34);
        ad.get().x.onAdVideoBarClick();
        ad.get().x.onAdClose();
        closeAd(ad);
        JSONObject clicked = awaitEvent("onAdClick");
        JSONObject dismissed = awaitEvent("onAdDismiss");
        assertEquals("12,34", clicked.getString("click_location"));
        assertEquals(shown.getString("ad_guid"), clicked.getString("ad_guid"));
        assertEquals(shown.getString("ad_guid"), dismissed.getString("ad_guid"));
        // The app's listener still gets exactly one click and one close.
        assertEquals(1, app.clicks);
        assertEquals(1, app.closes);

        // the express rewarded activity, read by the same layout through its superclass
        ActivityController<TTRewardExpressVideoActivity> express = Robolectric.buildActivity(TTRewardExpressVideoActivity.class);
        express.get().aT = new VideoComponent();
        express.get().aT.d = ad("slot-e");
        show(express);
        waitFor(() -> events("onFullScreenAdShow").size() == 2);
        JSONObject shownExpress = events("onFullScreenAdShow").get(1);
        // The rewarded express activity reports itself as rewarded_video.
        assertEquals("rewarded_video", shownExpress.optString("ad_type"));
        assertEquals("slot-e", shownExpress.optString("placement_id"));
        express.get().y.onAdClose();
        waitFor(() -> events("onAdDismiss").size() == 2);
        assertEquals(shownExpress.optString("ad_guid"), events("onAdDismiss").get(1).getString("ad_guid"));
    }

    @Test
    public void layoutsBAndCReadTheExpressActivitiesFields() throws Exception {
        server.setConfig(config("3.9.0.0", "B"));
        startWithPangle();
        ActivityController<TTFullScreenExpressVideoActivity> b = Robolectric.buildActivity(TTFullScreenExpressVideoActivity.class);
        b.get().P = new PlayerComponent();
        b.get().P.d = "fullscreen_interstitial_ad";
        b.get().P.c = ad("slot-b");
        show(b);
        JSONObject shownB = awaitEvent("onFullScreenAdShow");
        assertEquals("interstitial", shownB.getString("ad_type"));
        assertEquals("slot-b", shownB.getString("placement_id"));
        assertEquals("com.example.froma", shownB.getString("target_id"));
        assertTrue(shownB.getJSONObject("creative").has("video_urls"));
        // The SDK is destroyed so the next start reads the new config.
        AdSdk.getInstance().destroy();

        server.setConfig(config("3.9.0.0", "C"));
        startWithPangle();
        ActivityController<TTRewardExpressVideoActivity> c = Robolectric.buildActivity(TTRewardExpressVideoActivity.class);
        AppListener app = new AppListener();
        c.get().y = app;
        c.get().a = "rewarded_video";
        c.get().c = ad("slot-c");
        show(c);
        waitFor(() -> events("onFullScreenAdShow").size() == 2);
        JSONObject shownC = events("onFullScreenAdShow").get(1);
        assertEquals("rewarded_video", shownC.getString("ad_type"));
        assertEquals("slot-c", shownC.getString("placement_id"));
        // Layout C reads another field than layout B for the target, and also sends the
        // creative_id.
        assertEquals("com.example.fromc", shownC.getString("target_id"));
        assertEquals("creative-9", shownC.getString("creative_id"));

        c.get().y.onAdVideoBarClick();
        c.get().y.onAdClose();
        assertEquals(shownC.getString("ad_guid"), awaitEvent("onAdClick").getString("ad_guid"));
        assertEquals(shownC.getString("ad_guid"), awaitEvent("onAdDismiss").getString("ad_guid"));
        assertEquals(1, app.clicks);
        assertEquals(1, app.closes);
    }

    @Test
    public void aVersionTheConfigDoesNotListWrapsNothingAndReportsNothing() throws Exception {
        server.setConfig(config("3.8.0.0", "A"));
        startWithPangle();
        ActivityController<TTFullScreenVideoActivity> ad = Robolectric.buildActivity(TTFullScreenVideoActivity.class);
        AppListener app = new AppListener();
        ad.get().x = app;
        ad.get().aT = new VideoComponent();
        ad.get().aT.d = ad("slot-a");
        show(ad);
        ad.get().x.onAdClose();

        awaitMarker();
        // The listener is the same object the test set, so nothing was wrapped, and only one event
        // reaches the server.
        assertSame(app, ad.get().x);
        assertEquals(1, server.getEvents().size());
    }
}
