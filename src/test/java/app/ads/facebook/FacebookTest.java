package app.ads.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import app.ads.sdk.SdkTestBase;

import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.redexgen.X.AdDataBundle;
import com.facebook.ads.redexgen.X.S1;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Audience Network banners and full-screen ads, played as the network SDK shows them. */
public class FacebookTest extends SdkTestBase {

    /**
     * The network SDK's initialized flag is static and outlives the test, so it is cleared here
     * for the next test's initialize call.
     */
    @After
    public void resetNetworkSdk() {
        AudienceNetworkAds.initialized = false;
    }

    /** Starts the SDK, then the network SDK, and waits until the adapter watches the ad activities. */
    private void startWithNetworkSdk() {
        // The SDK starts first so it is already running when the network SDK comes up; shows
        // before the log line below are not waited for.
        startSdk(false);
        AudienceNetworkAds.initialize(host.get());
        awaitLog("facebook: sdk initialized");
    }

    /**
     * Launches the ad activity as the network SDK would; the placement is "placement-" plus the
     * view type, e.g. "placement-INTERSTITIAL_NATIVE_VIDEO", which the show event echoes back.
     */
    private ActivityController<AudienceNetworkActivity> showAd(String viewType, String bundleKey, String adJson) {
        // The bundle key differs by view type: rewarded video reads "rewardedVideoAdDataBundle",
        // the interstitials "ad_data_bundle".
        Intent intent = new Intent(host.get(), AudienceNetworkActivity.class).putExtra("viewType", viewType)
                .putExtra("placementId", "placement-" + viewType).putExtra(bundleKey, new AdDataBundle(adJson));
        // setup() runs create, start, postCreate, resume and visible, so the show is reported from
        // within this call.
        return Robolectric.buildActivity(AudienceNetworkActivity.class, intent).setup();
    }

    private static View content(ActivityController<AudienceNetworkActivity> ad) {
        return ad.get().findViewById(android.R.id.content);
    }

    /** The views of exactly that class under root, in layout order. */
    private static List<View> views(View root, Class<?> cls) {
        List<View> found = new ArrayList<>();
        // The match is on the exact class, so subclasses are left out: asking for View.class finds
        // only plain View instances. Parents come before their children.
        if (root.getClass() == cls) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), cls));
            }
        }
        return found;
    }

    private static void loadInWebView(WebView webView, String url) {
        // Calls the web view's current client directly, as a navigation with a user gesture would,
        // so whatever wraps that client sees the URL. Headers are null.
        webView.getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        });
    }

    @Test
    public void bannerShowThenAStoreLinkGivesTheStoreUrlAndAClick() throws Exception {
        startWithNetworkSdk();
        AdView banner = new AdView(host.get(), "banner-placement");
        host.get().setContentView(banner);
        JSONObject show = awaitEvent("Banner Show");
        assertEquals("banner-placement", show.getString("placement_id"));
        assertEquals("banner", show.getString("ad_type"));
        assertEquals("facebook", show.getString("publisher_network"));
        assertEquals("6.2.1", show.getString("ad_sdk"));

        loadInWebView((WebView) banner.getChildAt(0), "fbad://store?store_url=market%3A%2F%2Fdetails%3Fid%3Dcom.game");
        JSONObject click = awaitEvent("onAdClick");
        // The target comes in its own updateClickURL event, tied to the show by ad_guid.
        JSONObject update = events("updateClickURL").get(0);
        assertEquals("market://details?id=com.game", update.getString("target_id"));
        assertEquals(show.getString("ad_guid"), update.getString("ad_guid"));
        assertEquals(show.getString("ad_guid"), click.getString("ad_guid"));

        // An ad web view outside any AdView still shows, with no placement.
        host.get().addContentView(new S1(host.get()), new ViewGroup.LayoutParams(-1, -2));
        // Index 1 is the second show; index 0 stays the banner's.
        waitFor(() -> events("Banner Show").size() == 2);
        assertFalse(events("Banner Show").get(1).has("placement_id"));
    }

    @Test
    public void videoInterstitialShowClicksOnBothControlsAndDismiss() throws Exception {
        startWithNetworkSdk();
        // Encoded twice: the store URL inside the command, then the whole command, as the bundle
        // holds it; the reported target is fully decoded.
        String command = Uri.encode("fbad://store?store_url=" + Uri.encode("market://details?id=com.fbadgames.run"));
        ActivityController<AudienceNetworkActivity> ad = showAd("INTERSTITIAL_NATIVE_VIDEO", "ad_data_bundle",
                "{\"fbad_command\":\"" + command + "\",\"video_url\":\"https://cdn.example/ad.mp4\"}");
        JSONObject show = awaitEvent("onFullScreenAdShow");
        assertEquals("interstitial", show.getString("ad_type"));
        assertEquals("placement-INTERSTITIAL_NATIVE_VIDEO", show.getString("placement_id"));
        assertEquals("market://details?id=com.fbadgames.run", show.getString("target_id"));
        assertEquals("https://cdn.example/ad.mp4", show.getJSONObject("creative").getJSONArray("video_urls").getString(0));
        assertEquals("video", show.getJSONObject("creative").getString("creative_type"));

        List<View> controls = views(content(ad), TextView.class);
        assertEquals(2, controls.size());
        // The touch comes before the first click, so only that click carries "40,60".
        touch(ad.get(), 40, 60);
        controls.get(0).performClick();
        controls.get(1).performClick();
        // The first plain View in layout order closes the ad; afterwards the activity must be
        // finishing.
        views(content(ad), View.class).get(0).performClick();
        JSONObject dismiss = awaitEvent("onAdDismiss");

        assertTrue(ad.get().isFinishing());
        assertEquals(2, events("onAdClick").size());
        assertEquals("40,60", events("onAdClick").get(0).getString("click_location"));
        for (JSONObject event : new JSONObject[]{events("onAdClick").get(1), dismiss}) {
            assertEquals(show.getString("ad_guid"), event.getString("ad_guid"));
        }
    }

    @Test
    public void eachViewTypeReadsItsOwnBundleAndCreative() throws Exception {
        startWithNetworkSdk();
        showAd("REWARDED_VIDEO", "rewardedVideoAdDataBundle",
                "{\"fbad_command\":\"fbad%3A%2F%2Fopen_link%3Flink%3Dhttps%253A%252F%252Fshop.example%252Fp\",\"video_url\":\"https://cdn.example/r.mp4\"}");
        JSONObject rewarded = awaitEvent("onFullScreenAdShow");
        assertEquals("rewarded_video", rewarded.getString("ad_type"));
        assertEquals("https://shop.example/p", rewarded.getString("target_id"));

        showAd("INTERSTITIAL_NATIVE_IMAGE", "ad_data_bundle", "{\"image\":{\"url\":\"https://cdn.example/i.png\"}}");
        waitFor(() -> events("onFullScreenAdShow").size() == 2);
        JSONObject image = events("onFullScreenAdShow").get(1);
        assertEquals("https://cdn.example/i.png", image.getJSONObject("creative").getJSONArray("end_card_urls").getString(0));
        // With no command, no target_id is sent; the image URL goes to end_card_urls.
        assertFalse(image.has("target_id"));

        ActivityController<AudienceNetworkActivity> carousel = showAd("INTERSTITIAL_NATIVE_CAROUSEL", "ad_data_bundle",
                "{\"carousel\":[{\"image\":{\"url\":\"https://cdn.example/c1.png\"}},{\"title\":\"no image\"},{\"image\":{\"url\":\"https://cdn.example/c3.png\"}}]}");
        waitFor(() -> events("onFullScreenAdShow").size() == 3);
        // Carousel entries without an image are skipped: three entries give two URLs. org.json
        // escapes slashes when printing.
        assertEquals("[\"https:\\/\\/cdn.example\\/c1.png\",\"https:\\/\\/cdn.example\\/c3.png\"]",
                events("onFullScreenAdShow").get(2).getJSONObject("creative").getJSONArray("end_card_urls").toString());
        for (View card : views(content(carousel), TextView.class)) {
            card.performClick();
        }
        waitFor(() -> events("onAdClick").size() == 3);
        // Index 2 is the third click; it must carry the carousel's ad_guid.
        assertEquals(events("onFullScreenAdShow").get(2).getString("ad_guid"), events("onAdClick").get(2).getString("ad_guid"));
    }

    @Test
    public void anotherViewTypeOrASecondStartIsNotReported() throws Exception {
        startWithNetworkSdk();
        // The web view interstitial is not reported at all.
        showAd("INTERSTITIAL_WEB_VIEW", "ad_data_bundle", "{}");
        ActivityController<AudienceNetworkActivity> ad = showAd("INTERSTITIAL_NATIVE_IMAGE", "ad_data_bundle", "{}");
        // Restarting and resuming the same activity must not report a second show.
        ad.pause().stop().start().resume();
        views(content(ad), View.class).get(0).performClick();
        awaitEvent("onAdDismiss");

        assertEquals(1, events("onFullScreenAdShow").size());
        assertEquals("placement-INTERSTITIAL_NATIVE_IMAGE", events("onFullScreenAdShow").get(0).getString("placement_id"));
    }

    @Test
    public void clickTargetsPreferTheStoreUrlThenItsWebFallbackThenTheLink() throws Exception {
        startWithNetworkSdk();
        AdView banner = new AdView(host.get(), "banner-placement");
        host.get().setContentView(banner);
        awaitEvent("Banner Show");
        WebView webView = (WebView) banner.getChildAt(0);
        // A store_url wins over its web fallback; the fallback is used only when store_url is
        // absent.
        loadInWebView(webView, "fbad://store?store_url_web_fallback=https%3A%2F%2Fweb.example%2Fapp&store_url=market%3A%2F%2Fa");
        loadInWebView(webView, "fbad://store?store_url_web_fallback=https%3A%2F%2Fweb.example%2Fapp");
        loadInWebView(webView, "fbad://open_link?link=https%3A%2F%2Fshop.example%2Fp");
        loadInWebView(webView, "fbad://open_link?campaign=7");
        loadInWebView(webView, "fbad://close");
        loadInWebView(webView, "https://direct.example/x");
        // Six loads but five clicks: the close command gives none, and a plain https URL is its
        // own target.
        waitFor(() -> events("onAdClick").size() == 5);

        String[] targets = {"market://a", "https://web.example/app", "https://shop.example/p", "http://open_link?campaign=7",
                "https://direct.example/x"};
        for (int i = 0; i < targets.length; i++) {
            assertEquals(targets[i], events("updateClickURL").get(i).getString("target_id"));
        }
    }
}
