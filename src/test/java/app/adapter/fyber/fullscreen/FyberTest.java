package app.adapter.fyber.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.ads.sdk.SdkTestBase;

import com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity;
import com.fyber.inneractive.sdk.config.SpotConfig;
import com.fyber.inneractive.sdk.config.UnitDisplayType;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.flow.FullscreenAdController;
import com.fyber.inneractive.sdk.player.CompanionAd;
import com.fyber.inneractive.sdk.player.VastAdData;
import com.fyber.inneractive.sdk.player.VastCreative;
import com.fyber.inneractive.sdk.player.VideoContent;
import com.fyber.inneractive.sdk.response.CreativeInfo;
import com.fyber.inneractive.sdk.response.HtmlAdContent;
import com.fyber.inneractive.sdk.response.HtmlAdResponse;
import com.fyber.inneractive.sdk.web.HtmlRenderer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Fyber: the events listener of the ad's controller is wrapped and the ad read from the controller. */
public class FyberTest extends SdkTestBase {
    /**
     * Callbacks that reached the app's own listener, in arrival order.
     */
    private final List<String> appEvents = new ArrayList<>();

    /** The app's own listener, which the SDK's callbacks must still reach. */
    private final InneractiveFullscreenAdEventsListener appListener = new InneractiveFullscreenAdEventsListener() {
        public void onAdClicked(InneractiveAdSpot spot) { appEvents.add("clicked"); }
        public void onAdDismissed(InneractiveAdSpot spot) { appEvents.add("dismissed"); }
        public void onAdEnteredErrorState(InneractiveAdSpot spot, InneractiveUnitController.AdDisplayError e) { }
        public void onAdImpression(InneractiveAdSpot spot) { }
        public void onAdWillCloseInternalBrowser(InneractiveAdSpot spot) { }
        public void onAdWillOpenExternalApp(InneractiveAdSpot spot) { }
    };

    /** The controller of a video ad (the unit type in "t") of that unit. */
    private static FullscreenAdController videoAd(UnitDisplayType unit) {
        // The values set here come back in the report: placement_id "spot-1", creative_id "cr-1",
        // the click URL as target_id, plus the video and end-card URLs.
        FullscreenAdController g = new FullscreenAdController();
        g.t = unit;
        VastAdData data = new VastAdData();
        data.q = new SpotConfig();
        data.q.b = "spot-1";
        data.r = new VastCreative();
        data.r.a = "cr-1";
        data.r.b = "https://ads.test/click";
        data.r.g = new CompanionAd();
        data.r.g.e = "https://ads.test/end.html";
        data.c = "https://ads.test/v.mp4";
        g.u = new VideoContent();
        g.u.c = data;
        return g;
    }

    /** Creates and starts the ad's activity showing the ad of that controller. */
    private ActivityController<InneractiveFullscreenAdActivity> play(FullscreenAdController g) {
        ActivityController<InneractiveFullscreenAdActivity> controller =
                Robolectric.buildActivity(InneractiveFullscreenAdActivity.class).create();
        // Set between create and start, so the controller is in place when the activity starts.
        controller.get().g = g;
        return controller.start().resume();
    }

    @Test
    public void aVideoInterstitialIsReportedOnceShownClickedAndClosedAndTheAppStillGetsItsCallbacks() throws Exception {
        startSdk(false);
        FullscreenAdController g = videoAd(UnitDisplayType.INTERSTITIAL);
        // The app's listener is installed before play, so events on the controller's listener must
        // still be forwarded to it.
        g.c = appListener;
        ActivityController<InneractiveFullscreenAdActivity> controller = play(g);
        JSONObject shown = awaitEvent("onFullScreenAdShow");
        assertEquals("fyber", shown.getString("publisher_network"));
        assertEquals("8.1.5", shown.getString("ad_sdk"));
        assertEquals("interstitial", shown.getString("ad_type"));
        assertEquals("spot-1", shown.getString("placement_id"));
        assertEquals("cr-1", shown.getString("creative_id"));
        assertEquals("https://ads.test/click", shown.getString("target_id"));
        JSONObject creative = shown.getJSONObject("creative");
        assertEquals("video", creative.getString("creative_type"));
        assertEquals("https://ads.test/v.mp4", creative.getJSONArray("video_urls").getString(0));
        assertEquals("https://ads.test/end.html", creative.getJSONArray("end_card_urls").getString(0));

        // A second start and resume must neither report a second show nor add a second layer
        // around the listener.
        controller.pause().stop().start().resume();
        touch(controller.get(), 7, 8);
        // g.c is read after play, so this goes through the listener now installed; a null spot is
        // passed.
        g.c.onAdClicked(null);
        JSONObject click = awaitEvent("onAdClick");
        assertEquals("7,8", click.getString("click_location"));
        g.c.onAdDismissed(null);
        JSONObject dismiss = awaitEvent("onAdDismiss");
        assertEquals(shown.getString("ad_guid"), click.getString("ad_guid"));
        assertEquals(shown.getString("ad_guid"), dismiss.getString("ad_guid"));
        // Exactly one show, despite two resumes.
        assertEquals(1, events("onFullScreenAdShow").size());
        // The app got each callback once: doubled wrapping would record them twice.
        assertEquals(List.of("clicked", "dismissed"), appEvents);
    }

    @Test
    public void anHtmlRewardedAdIsReportedWithItsMarkup() throws Exception {
        startSdk(false);
        FullscreenAdController g = new FullscreenAdController();
        // REWARDED is reported as rewarded_video.
        g.v = UnitDisplayType.REWARDED;
        HtmlAdContent content = new HtmlAdContent();
        content.i = new SpotConfig();
        content.i.b = "spot-2";
        HtmlAdResponse response = new HtmlAdResponse();
        response.a = "<html><body>ad</body></html>";
        response.C = "https://ads.test/html-click";
        response.v = new CreativeInfo();
        response.v.g = "cr-2";
        content.g = response;
        g.n = new HtmlRenderer();
        g.n.t = content;
        play(g);

        JSONObject shown = awaitEvent("onFullScreenAdShow");
        assertEquals("rewarded_video", shown.getString("ad_type"));
        assertEquals("spot-2", shown.getString("placement_id"));
        assertEquals("cr-2", shown.getString("creative_id"));
        assertEquals("https://ads.test/html-click", shown.getString("target_id"));
        // For an HTML ad, the markup is sent as creative_data and creative_type is "html".
        assertEquals("<html><body>ad</body></html>", shown.getString("creative_data"));
        assertEquals("html", shown.getJSONObject("creative").getString("creative_type"));
    }

    @Test
    public void aBannerUnitIsNeitherWrappedNorReported() {
        startSdk(false);
        FullscreenAdController g = videoAd(UnitDisplayType.BANNER);
        g.c = appListener;
        play(g);
        awaitMarker();
        // Only one event, and it is not from the banner unit.
        assertEquals(1, server.getEvents().size());
        // For a banner unit, the controller keeps the very listener the app installed.
        assertSame(appListener, g.c);
    }
}
