package a.a.a.c.g.webview;

import static admob.AdmobTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.ads.sdk.SdkTestBase;

import com.mopub.common.MoPub;
import com.mopub.mobileads.AdData;
import com.mopub.mobileads.AdViewController;
import com.mopub.mobileads.EventForwardingBroadcastReceiver;
import com.mopub.mobileads.FullscreenAdAdapter;
import com.mopub.mobileads.InlineAdAdapter;
import com.mopub.mobileads.MoPubFullscreenActivity;
import com.mopub.mobileads.MoPubInline;
import com.mopub.mobileads.MoPubRewardedAdManager;
import com.mopub.network.AdResponse;
import com.mopub.network.ImpressionData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;

/** MoPub banners and full-screen ads, played as the MoPub SDK shows them. */
public class MopubTest extends SdkTestBase {

    private ActivityController<MoPubFullscreenActivity> ad;

    /** The stand-ins' static state (SDK initialized, rewarded loaders) back to an app's start. */
    @After
    public void resetMoPub() throws Exception {
        // Both fields are private statics, hence reflection. false and null are their values
        // before the app initializes the SDK.
        Field initialized = MoPub.class.getDeclaredField("sSdkInitialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        Field manager = MoPubRewardedAdManager.class.getDeclaredField("sInstance");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    private Activity startWithMoPubInitialized() {
        Activity app = startSdk(false);
        // Called after startSdk, so the adapter is already running when initialization happens;
        // the awaited log confirms it saw it.
        MoPub.initializeSdk();
        awaitLog("mopub: sdk initialized");
        return app;
    }

    /**
     * The impression data supplies the placement_id, country and revenue that the show event
     * carries.
     */
    private static AdResponse response(String unit, String country, double revenue) {
        return new AdResponse(new ImpressionData(unit, country, revenue));
    }

    /** Starts the full-screen activity with the ad and sends the show broadcast; returns the "Ads Show" event. */
    private JSONObject show(AdData data) {
        ad = Robolectric.buildActivity(MoPubFullscreenActivity.class, MoPubFullscreenActivity.createIntent(host.get(), data)).setup();
        // Id 1L must match the id the EventForwardingBroadcastReceiver was registered with.
        EventForwardingBroadcastReceiver.broadcastAction(host.get(), 1L, EventForwardingBroadcastReceiver.ACTION_FULLSCREEN_SHOW);
        return awaitEvent("Ads Show");
    }

    @Test
    public void bannerShowAndClick() throws Exception {
        Activity app = startSdk(false);
        AdData data = new AdData.Builder().adUnit("unit-banner").build();
        WebView web = new MoPubInline(data, new InlineAdAdapter(new AdViewController(response("unit-banner", "DE", 0.0125)))).load(app);
        // Added to the host's content, where the SDK's periodic WebView scan can find it.
        app.addContentView(web, new ViewGroup.LayoutParams(-1, -2));
        JSONObject show = awaitEvent("Banner Show");
        assertEquals("DE", show.getString("country"));
        assertEquals("unit-banner", show.getString("placement_id"));
        assertEquals(0.0125, show.getDouble("revenue"), 0);
        assertEquals("banner", show.getString("ad_type"));
        assertEquals("mopub", show.getString("publisher_network"));
        assertEquals("5.16.4", show.getString("ad_sdk"));

        // The callback and its JSON are each decoded once before the clickUrl is read; the adurl keeps its own encoding.
        String adurl = URLEncoder.encode(URLEncoder.encode("https://gemquest.example/banner?cid=7&src=mopub", "UTF-8"), "UTF-8");
        String json = new JSONObject().put("clickUrl", "https://track.example/c?adurl=" + adurl).toString();
        String callback = "adclbk://stbcaa?" + URLEncoder.encode(json, "UTF-8");
        // The client answers false, leaving the load to the WebView.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(web, request(callback)));
        JSONObject url = awaitEvent("updateClickURL");
        // The adurl parameter after both decodings.
        assertEquals("https://gemquest.example/banner?cid=7&src=mopub", url.getString("target_id"));
        assertEquals(show.getString("ad_guid"), url.getString("ad_guid"));
        // Show, click URL and click share one ad_guid.
        assertEquals(show.getString("ad_guid"), awaitEvent("onAdClick").getString("ad_guid"));
    }

    @Test
    public void interstitialShowClickUrlClickAndDismiss() throws Exception {
        Activity app = startWithMoPubInitialized();
        // Registered with id 1L before the show broadcast.
        new EventForwardingBroadcastReceiver(new FullscreenAdAdapter(new AdViewController(response("unit-inter", "FR", 0.5))), 1L).register(app);
        String payload = "{\"native\":{\"title\":\"Play\"}}";
        JSONObject show = show(new AdData.Builder().adUnit("unit-inter").fullAdType("json").adPayload(payload).dspCreativeId("dsp-7").build());
        assertEquals("interstitial", show.getString("ad_type"));
        assertEquals("FR", show.getString("country"));
        assertEquals("unit-inter", show.getString("placement_id"));
        assertEquals(0.5, show.getDouble("revenue"), 0);
        assertEquals(payload, show.getString("creative_data"));
        assertEquals("dsp-7", show.getString("creative_id"));
        // creative_type is the fullAdType given, "json".
        assertEquals("json", show.getJSONObject("creative").getString("creative_type"));

        // The ad's WebView is the first child of the full-screen activity's content view.
        WebView web = (WebView) ((ViewGroup) ad.get().findViewById(android.R.id.content)).getChildAt(0);
        // dest is encoded inside the click URL, which is encoded again as url. target_id must be
        // the innermost URL.
        String open = "mraid://open?url=" + URLEncoder.encode("https://mopub-clk.example/c?id=88&dest="
                + URLEncoder.encode("https://gemquest.example/offer?cid=31&src=mp", "UTF-8"), "UTF-8");
        web.getWebViewClient().shouldOverrideUrlLoading(web, request(open));
        JSONObject url = awaitEvent("updateClickURL");
        assertEquals("https://gemquest.example/offer?cid=31&src=mp", url.getString("target_id"));
        assertEquals(show.getString("ad_guid"), url.getString("ad_guid"));

        EventForwardingBroadcastReceiver.broadcastAction(app, 1L, EventForwardingBroadcastReceiver.ACTION_FULLSCREEN_CLICK);
        assertEquals(show.getString("ad_guid"), awaitEvent("onAdClick").getString("ad_guid"));
        EventForwardingBroadcastReceiver.broadcastAction(app, 1L, EventForwardingBroadcastReceiver.ACTION_FULLSCREEN_DISMISS);
        assertEquals(show.getString("ad_guid"), awaitEvent("onAdDismiss").getString("ad_guid"));
    }

    @Test
    public void rewardedVastTakesItsResponseFromTheRewardedLoader() throws Exception {
        startWithMoPubInitialized();
        // Loaded before the show, so country US and revenue 1.5 come from the rewarded loader's
        // response.
        MoPubRewardedAdManager.loadAd("unit-rw", response("unit-rw", "US", 1.5));
        String vast = "{\"clickthrough_url\":\"https://track.example/vc?dest=https%3A%2F%2Fshop.example%2Fvast\","
                + "\"network_media_file_url\":\"https://cdn.example/v.mp4?sig=1\"}";
        JSONObject show = show(new AdData.Builder().adUnit("unit-rw").isRewarded(true).fullAdType("vast")
                .vastVideoConfigString(vast).dspCreativeId("dsp-v").build());
        assertEquals("rewarded_video", show.getString("ad_type"));
        assertEquals("US", show.getString("country"));
        assertEquals("unit-rw", show.getString("placement_id"));
        assertEquals(1.5, show.getDouble("revenue"), 0);
        assertEquals("https://shop.example/vast", show.getString("target_id"));
        // The media URL without its query. "?sig=1" is dropped here but kept in video_urls.
        assertEquals("https://cdn.example/v.mp4", show.getString("creative_id"));
        assertEquals("video", show.getJSONObject("creative").getString("creative_type"));
        assertEquals("https://cdn.example/v.mp4?sig=1", show.getJSONObject("creative").getJSONArray("video_urls").getString(0));
    }

    @Test
    public void aVastAdWithoutAVideoKeepsItsDspCreativeId() throws Exception {
        startWithMoPubInitialized();
        JSONObject show = show(new AdData.Builder().adUnit("unit-rw").isRewarded(true).fullAdType("vast")
                .vastVideoConfigString("{}").dspCreativeId("dsp-v").build());
        // With no media URL the dsp creative id stays the creative_id. With no clickthrough there
        // is no target_id.
        assertEquals("dsp-v", show.getString("creative_id"));
        assertFalse(show.has("target_id"));
    }

    @Test
    public void anHtmlAdWithoutALoadedResponseIsReportedWithWhatItsPayloadHolds() throws Exception {
        startWithMoPubInitialized();
        String payload = "<html><head><script>var c = JSON.parse(decodeURIComponent('{\"clickConfig\":{\"clickthroughURL\":"
                + "{\"url\":\"https://track.example/h?u=https%3A%2F%2Fshop.example%2Fhtml\"}}}')); show({\"label\":\"50% off\"});</script></head>"
                + "<body><p>Play now</p></body></html>";
        JSONObject show = show(new AdData.Builder().adUnit("unit-none").isRewarded(true).fullAdType("html").adPayload(payload).build());
        assertEquals("rewarded_video", show.getString("ad_type"));
        // "unit-none" was never loaded, so the response fields are absent, not empty.
        assertFalse(show.has("placement_id") || show.has("country") || show.has("revenue"));
        assertEquals(payload, show.getString("creative_data"));
        assertEquals("7d829fbea9f0eb1085d920ef0c3995f3", show.getString("creative_id")); // MD5 of "<p>Play now</p>"
        assertEquals("html", show.getJSONObject("creative").getString("creative_type"));
        // Taken from the u parameter of the clickthroughURL inside the payload's script.
        assertEquals("https://shop.example/html", show.getString("target_id"));
    }

    @Test
    public void fullScreenAdsAreNotWatchedBeforeTheAppInitializesMoPub() {
        startSdk(false);
        ad = Robolectric.buildActivity(MoPubFullscreenActivity.class, MoPubFullscreenActivity.createIntent(host.get(),
                new AdData.Builder().adUnit("unit-rw").isRewarded(true).fullAdType("json").adPayload("{}").build())).setup();
        EventForwardingBroadcastReceiver.broadcastAction(host.get(), 1L, EventForwardingBroadcastReceiver.ACTION_FULLSCREEN_SHOW);
        // A second of looper time lets at least one scan run. Still no show may be reported before
        // MoPub.initializeSdk.
        idle(Duration.ofSeconds(1));
        awaitMarker();
        assertTrue(events("Ads Show").isEmpty());
    }

    @Test
    public void anSdkVersionTheConfigDoesNotListGivesNoBannerEvents() throws Exception {
        // Only 5.15.0 is listed, so the 5.16.4 SDK is unsupported and its banners must give no
        // events.
        server.setConfig("{\"mopub\": {\"versions\": [\"5.15.0\"]}}");
        Activity app = startSdk(false);
        assertTrue(logged("mopub: sdk version 5.16.4: Warning! Latest supported version:5.15.0"));
        WebView web = new MoPubInline(new AdData.Builder().adUnit("u").build(),
                new InlineAdAdapter(new AdViewController(response("u", "DE", 0.1)))).load(app);
        app.addContentView(web, new ViewGroup.LayoutParams(-1, -2));
        // Three seconds cover several one-second scans, so the banner had every chance to be
        // picked up.
        idle(Duration.ofSeconds(3));
        awaitMarker();
        assertTrue(events("Banner Show").isEmpty());
    }
}
