package app.mintegral.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.ads.sdk.SdkTestBase;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.RewardVideoListener;
import com.mbridge.msdk.reward.player.MBRewardVideoActivity;
import com.mbridge.msdk.reward.player.VideoContainer;
import com.mbridge.msdk.reward.player.VideoPresentation;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Mintegral rewarded and interstitial videos in MBRewardVideoActivity. */
public class MintegralTest extends SdkTestBase {

    /** Counts what reaches the app's own listener, both kinds. */
    static class AppListener implements RewardVideoListener, InterstitialVideoListener {
        /**
         * onAdShow isn't counted, so 2 means exactly one click and one close reached the app.
         */
        int calls;
        public void onAdShow() {}
        public void onVideoAdClicked() { calls++; }
        public void onAdClose() { calls++; }
    }

    /**
     * The show event is built from these fields. packageName becomes target_id, campaignUnitId the
     * placement_id, id the creative_id and videoUrlEncode the video URL. iconUrl and then imageUrl
     * become the end-card URLs, in that order. clickURL is the target when the package is empty.
     */
    private static Campaign campaign(String packageName) {
        Campaign campaign = new Campaign();
        campaign.packageName = packageName;
        campaign.clickURL = "https://click.example/c?id=5";
        campaign.campaignUnitId = "unit-7";
        campaign.videoUrlEncode = "https://cdn.example/mb.mp4";
        campaign.id = "mb-creative-3";
        campaign.iconUrl = "https://cdn.example/icon.png";
        campaign.imageUrl = "https://cdn.example/image.jpg";
        return campaign;
    }

    /** The SDK starts its activity with the presenter (which holds the app's listener) and the campaign. */
    private ActivityController<MBRewardVideoActivity> show(Object presenter, Campaign campaign) {
        ActivityController<MBRewardVideoActivity> ad = Robolectric.buildActivity(MBRewardVideoActivity.class);
        ad.get().l = new VideoContainer();
        ad.get().l.a = new VideoPresentation();
        ad.get().l.a.m = presenter;
        ad.get().q = campaign;
        // The game's activity pauses first, as it does when Android starts the ad's activity over
        // it.
        host.pause();
        return ad.create().start().resume();
    }

    @Test
    public void aRewardedVideoShownClickedAndClosedIsReported() throws Exception {
        startSdk(false);
        com.mbridge.msdk.video.bt.module.b.a presenter = new com.mbridge.msdk.video.bt.module.b.a();
        AppListener app = new AppListener();
        presenter.a = app;
        ActivityController<MBRewardVideoActivity> ad = show(presenter, campaign("com.example.advertised"));

        JSONObject shown = awaitEvent("onFullScreenAdShow");
        assertEquals("mintegral", shown.getString("publisher_network"));
        // 15.5.1 must be a version the config lists for mintegral. The last test replaces entry 0
        // with 15.4.0.
        assertEquals("15.5.1", shown.getString("ad_sdk"));
        assertEquals("rewarded_video", shown.getString("ad_type"));
        assertEquals("unit-7", shown.getString("placement_id"));
        assertEquals("com.example.advertised", shown.getString("target_id"));
        assertEquals("mb-creative-3", shown.getString("creative_id"));
        JSONObject creative = shown.getJSONObject("creative");
        assertEquals("https://cdn.example/mb.mp4", creative.getJSONArray("video_urls").getString(0));
        assertEquals("[\"https:\\/\\/cdn.example\\/icon.png\",\"https:\\/\\/cdn.example\\/image.jpg\"]",
                creative.getJSONArray("end_card_urls").toString());

        // click_location must come from this touch, as "90,12".
        touch(ad.get(), 90, 12);
        // These calls stand for callbacks from Mintegral. Each must be reported and must reach the
        // app exactly once.
        presenter.a.onVideoAdClicked();
        presenter.a.onAdClose();
        closeAd(ad);

        JSONObject clicked = awaitEvent("onAdClick");
        JSONObject dismissed = awaitEvent("onAdDismiss");
        assertEquals("90,12", clicked.getString("click_location"));
        assertEquals(shown.getString("ad_guid"), clicked.getString("ad_guid"));
        assertEquals(shown.getString("ad_guid"), dismissed.getString("ad_guid"));
        assertEquals(2, app.calls);
    }

    @Test
    public void anInterstitialWithoutPackageTargetsItsClickUrl() throws Exception {
        startSdk(false);
        com.mbridge.msdk.interstitialvideo.a.a presenter = new com.mbridge.msdk.interstitialvideo.a.a();
        AppListener app = new AppListener();
        presenter.a = app;
        // An empty package name makes the click URL the target. With no closeAd, onAdClose alone
        // must report the dismiss.
        show(presenter, campaign(""));

        JSONObject shown = awaitEvent("onFullScreenAdShow");
        assertEquals("interstitial", shown.getString("ad_type"));
        assertEquals("https://click.example/c?id=5", shown.getString("target_id"));
        presenter.a.onVideoAdClicked();
        presenter.a.onAdClose();
        assertEquals(shown.getString("ad_guid"), awaitEvent("onAdClick").getString("ad_guid"));
        assertEquals(shown.getString("ad_guid"), awaitEvent("onAdDismiss").getString("ad_guid"));
        assertEquals(2, app.calls);
    }

    @Test
    public void aVersionTheConfigDoesNotListReportsNothing() throws Exception {
        JSONObject config = new JSONObject(new String(getClass().getResourceAsStream("/ad-quality-config.json").readAllBytes()));
        // JSONArray.put(0, ...) replaces the entry at index 0, leaving the running version
        // unlisted.
        config.getJSONObject("mintegral").getJSONArray("versions").put(0, "15.4.0");
        server.setConfig(config.toString());
        startSdk(false);
        com.mbridge.msdk.video.bt.module.b.a presenter = new com.mbridge.msdk.video.bt.module.b.a();
        AppListener app = new AppListener();
        presenter.a = app;
        show(presenter, campaign("com.example.advertised"));
        presenter.a.onAdClose();

        awaitMarker();
        // Only the marker reaches the server, and the app's listener stays exactly where the test
        // put it.
        assertEquals(1, server.getEvents().size());
        assertSame(app, presenter.a);
    }
}
