package app.ads.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import app.ads.sdk.SdkTestBase;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.impl.adview.IncentivizedListenerWrapper;
import com.applovin.impl.adview.activity.FullscreenAdPresenter;
import com.applovin.impl.sdk.ad.AppLovinFullscreenAd;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** AppLovin full-screen ads, played through the AppLovin SDK's ad activity. */
public class AppLovinTest extends SdkTestBase {

    /** The app's listener for display, click and video events, as an app hands it to the AppLovin SDK. */
    static class AppListener implements AppLovinAdDisplayListener, AppLovinAdClickListener, AppLovinAdVideoPlaybackListener {
        /**
         * Records the app's display and click calls in order; video and load callbacks record
         * nothing.
         */
        final List<String> calls = new ArrayList<>();
        public void adDisplayed(AppLovinAd ad) { calls.add("displayed"); }
        public void adHidden(AppLovinAd ad) { calls.add("hidden"); }
        public void adClicked(AppLovinAd ad) { calls.add("clicked"); }
        public void videoPlaybackBegan(AppLovinAd ad) { }
        public void videoPlaybackEnded(AppLovinAd ad, double percent, boolean full) { }
    }

    /** One that also listens to loads. */
    static class FullAppListener extends AppListener implements AppLovinAdLoadListener {
        public void adReceived(AppLovinAd ad) { }
        public void failedToReceiveAd(int code) { }
    }

    /**
     * Kept so each test can drive clicks and dismissal on the shown ad.
     */
    private FullscreenAdPresenter presenter;

    /** Shows an ad of that type and data as the AppLovin SDK does: its activity holds the presenter. */
    private ActivityController<AppLovinFullscreenActivity> show(String adType, String adObject, String htmlOrEndCard,
            String videoUrl, AppListener listener) throws Exception {
        AppLovinFullscreenAd ad = new AppLovinFullscreenAd(new JSONObject(adObject),
                new JSONObject().put("ad_type", adType).put("zone_id", "zone-7"), htmlOrEndCard, videoUrl);
        // Rewarded ads hand the presenter a wrapper around the app's listener, one level deeper
        // than for interstitials.
        if ("INCENTIVIZED".equals(adType)) {
            IncentivizedListenerWrapper wrapper = new IncentivizedListenerWrapper(listener, listener, listener, null);
            presenter = new FullscreenAdPresenter(ad, wrapper, wrapper, wrapper);
        } else {
            presenter = new FullscreenAdPresenter(ad, listener, listener, listener);
        }
        ActivityController<AppLovinFullscreenActivity> activity = Robolectric.buildActivity(AppLovinFullscreenActivity.class);
        // Assigned before create(), so the presenter is in place when the activity comes up.
        activity.get().b = presenter;
        return activity.create().start().resume();
    }

    @Test
    public void anInterstitialVideoAdIsReportedShownClickedAndDismissed() throws Exception {
        startSdk(false);
        FullAppListener app = new FullAppListener();
        // The ad object uses unquoted keys and single quotes, which org.json reads leniently.
        ActivityController<AppLovinFullscreenActivity> activity = show("REGULAR",
                "{ad_id: 'ad-31', base_url: 'https://store/app31', click_url: 'https://click/31'}",
                "https://cdn/endcard31.html", "https://cdn/video31.mp4", app);
        JSONObject shown = awaitEvent("onFullScreenAdShow");
        // The touch precedes handleClick, so the click event carries "40,90".
        touch(activity.get(), 40, 90);
        presenter.handleClick();
        presenter.dismiss();
        JSONObject click = awaitEvent("onAdClick");
        JSONObject dismiss = awaitEvent("onAdDismiss");
        activity.pause().stop().destroy();

        assertEquals("applovin", shown.getString("publisher_network"));
        assertEquals("9.14.6", shown.getString("ad_sdk"));
        assertEquals("interstitial", shown.getString("ad_type"));
        assertEquals("zone-7", shown.getString("placement_id"));
        assertEquals("ad-31", shown.getString("creative_id"));
        // With a base_url present, it is the target rather than click_url.
        assertEquals("https://store/app31", shown.getString("target_id"));
        JSONObject creative = shown.getJSONObject("creative");
        assertEquals("https://cdn/video31.mp4", creative.getJSONArray("video_urls").getString(0));
        assertEquals("https://cdn/endcard31.html", creative.getJSONArray("end_card_urls").getString(0));
        assertEquals("video", creative.getString("creative_type"));
        assertEquals("40,90", click.getString("click_location"));
        assertEquals(shown.getString("ad_guid"), click.getString("ad_guid"));
        assertEquals(shown.getString("ad_guid"), dismiss.getString("ad_guid"));
        // The app's listener still gets the click and the close, in order; "displayed" does not
        // reach it here.
        assertEquals(List.of("clicked", "hidden"), app.calls);
    }

    /** The rewarded listener sits one level deeper; an app listener that does not listen to loads still counts. */
    @Test
    public void aRewardedHtmlAdWithNoBaseUrlTargetsItsClickUrl() throws Exception {
        startSdk(false);
        // base_url is the string 'null', not JSON null, and still loses to click_url. An empty
        // video URL makes the creative html, so the html itself is sent as creative_data.
        show("INCENTIVIZED", "{ad_id: 'ad-32', base_url: 'null', click_url: 'https://click/32', video_click_url: 'https://v/32'}",
                "<html><body>ad 32</body></html>", "", new AppListener());
        JSONObject shown = awaitEvent("onFullScreenAdShow");
        presenter.handleClick();
        presenter.dismiss();

        assertEquals("rewarded_video", shown.getString("ad_type"));
        assertEquals("https://click/32", shown.getString("target_id"));
        assertEquals("<html><body>ad 32</body></html>", shown.getString("creative_data"));
        assertEquals("html", shown.getJSONObject("creative").getString("creative_type"));
        assertEquals(shown.getString("ad_guid"), awaitEvent("onAdClick").getString("ad_guid"));
        assertEquals(shown.getString("ad_guid"), awaitEvent("onAdDismiss").getString("ad_guid"));
    }

    @Test
    public void withoutClickUrlsTheTargetIsTheVideoClickUrlElseTheUrlTheAdsWebViewLoads() throws Exception {
        startSdk(false);
        // With neither base_url nor click_url, video_click_url is the target.
        show("REGULAR", "{ad_id: 'ad-33', video_click_url: 'https://v/33'}", "<html/>", null, new FullAppListener());
        assertEquals("https://v/33", awaitEvent("onFullScreenAdShow").getString("target_id"));
        presenter.dismiss();
        awaitEvent("onAdDismiss");

        ActivityController<AppLovinFullscreenActivity> activity = show("REGULAR", "{ad_id: 'ad-34'}", "<html/>", null, new FullAppListener());
        waitFor(() -> events("onFullScreenAdShow").size() == 2);
        WebView webView = (WebView) ((ViewGroup) activity.get().findViewById(android.R.id.content)).getChildAt(0);
        // Returning false lets the web view go on loading; the URL it loads becomes the target
        // through updateClickURL.
        assertFalse(webView.getWebViewClient().shouldOverrideUrlLoading(webView, request("https://store/app34")));
        JSONObject update = awaitEvent("updateClickURL");

        JSONObject shown = events("onFullScreenAdShow").get(1);
        assertFalse(shown.has("target_id"));
        assertEquals("https://store/app34", update.getString("target_id"));
        assertEquals(shown.getString("ad_guid"), update.getString("ad_guid"));
    }

    /** An ad type the adapter does not know is shown as "unknown", and its clicks and close are not followed. */
    @Test
    public void anUnknownAdTypeIsOnlyReportedShown() throws Exception {
        startSdk(false);
        show("NATIVE", "{ad_id: 'ad-35', base_url: 'https://store/app35'}", "<html/>", null, new FullAppListener());
        assertEquals("unknown", awaitEvent("onFullScreenAdShow").getString("ad_type"));
        presenter.handleClick();
        presenter.dismiss();
        // Waits until all earlier events have been delivered, so the empty lists below are final.
        awaitMarker();
        assertTrue(events("onAdClick").isEmpty());
        assertTrue(events("onAdDismiss").isEmpty());
    }

    @Test
    public void anSdkVersionTheConfigDoesNotSupportGivesNoEvents() throws Exception {
        JSONObject config = new JSONObject(new String(getClass().getResourceAsStream("/ad-quality-config.json").readAllBytes()));
        // Limits the supported versions to one the SDK's "9.14.6" does not match.
        config.getJSONObject("applovin").put("versions", new org.json.JSONArray().put("9.14.5"));
        server.setConfig(config.toString());
        startSdk(false);
        show("REGULAR", "{ad_id: 'ad-36', base_url: 'https://store/app36'}", "<html/>", null, new FullAppListener());
        presenter.handleClick();
        presenter.dismiss();
        awaitMarker();
        // Only one event reaches the server; the show, click and dismiss add none.
        assertEquals(1, server.getEvents().size());
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }
}
