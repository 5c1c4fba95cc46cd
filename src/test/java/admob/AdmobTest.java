package admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import app.ads.sdk.SdkTestBase;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.internal.overlay.AdOverlayInfo;
import com.google.android.gms.ads.internal.overlay.AdOverlayParams;
import com.google.android.gms.ads.internal.webview.ac;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.Map;

/** AdMob banners and full-screen overlays, played as the Google Mobile Ads SDK shows them. */
public class AdmobTest extends SdkTestBase {

    /** The first link has no adurl; the second one's adurl is the ad's target. */
    private static final String CREATIVE = "<html><body><a href=\"https://policies.example/ads?hl=en\">i</a>"
            + "<a href=\"https://ads.example/aclk?sa=L&amp;adurl=https%3A%2F%2Fshop.example%2Fitem%3Fid%3D7\">Buy</a></body></html>";

    /** A page navigation that the web view asks its client about. */
    public static WebResourceRequest request(String url) {
        // A top-level GET navigation made with a user gesture and no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private void startWithAdmobReady(String config) {
        if (config != null) {
            server.setConfig(config);
        }
        startSdk(false);
        // Waits until AdMob is seen as ready; overlays shown before then could go unreported.
        awaitLog("admob: sdk version 20.6.0");
    }

    private ActivityController<AdActivity> showOverlay(AdOverlayInfo overlay) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(AdActivity.OVERLAY_KEY, overlay);
        // The overlay is wrapped in a Bundle, and that Bundle is put in the intent extras; both
        // use OVERLAY_KEY.
        Intent intent = new Intent(host.get(), AdActivity.class).putExtra(AdActivity.OVERLAY_KEY, bundle);
        return Robolectric.buildActivity(AdActivity.class, intent).setup();
    }

    private static AdOverlayInfo interstitial() {
        // The creative_id comes from "AdGroup Creative ID 0=987", which gives "987".
        return new AdOverlayInfo(null, CREATIVE, "AdGroup Creative ID 0=987&AdGroup ID=5", "unit/inter-1", "interstitial_mb");
    }

    @Test
    public void bannerShowClickAndTheLandingPageItOpens() throws Exception {
        startWithAdmobReady(null);
        AdView banner = new AdView(host.get());
        banner.setAdUnitId("unit/banner-1");
        // A one-element array, so that the anonymous listener can set it.
        boolean[] appListenerOpened = {false};
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                appListenerOpened[0] = true;
            }
        });
        host.get().addContentView(banner, new ViewGroup.LayoutParams(-1, -2));
        JSONObject show = awaitEvent("Banner Show");
        assertEquals("unit/banner-1", show.getString("placement_id"));
        assertEquals("banner", show.getString("ad_type"));
        assertEquals("admob", show.getString("publisher_network"));
        assertEquals("20.6.0", show.getString("ad_sdk"));

        // The listener the banner holds now must still reach the app's listener, and it must also
        // report a click with the show's ad_guid.
        banner.getAdListener().onAdOpened();
        assertTrue(appListenerOpened[0]);
        assertEquals(show.getString("ad_guid"), awaitEvent("onAdClick").getString("ad_guid"));

        // The click opens the landing page through an overlay carrying an ACTION_VIEW intent: not a full-screen ad.
        ActivityController<AdActivity> landing = showOverlay(new AdOverlayInfo(
                new AdOverlayParams(Intent.ACTION_VIEW, "https://ads.example/aclk?adurl=https%3A%2F%2Fshop.example%2Fbanner%3Fid%3D7%26ref%3Dbanner"),
                null, null, "unit/banner-1", "interstitial_mb"));
        JSONObject url = awaitEvent("updateClickURL");
        // The adurl value is URL-decoded. %26 is part of the target, so the result is
        // "...banner?id=7&ref=banner" and is not split off as a separate parameter.
        assertEquals("https://shop.example/banner?id=7&ref=banner", url.getString("target_id"));
        assertEquals(show.getString("ad_guid"), url.getString("ad_guid"));
        // Closed before the next overlay opens, so the two landing pages do not overlap.
        landing.pause().stop().destroy();
        // The overlay may carry the landing page as an Intent instead.
        showOverlay(new AdOverlayInfo(new AdOverlayParams(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://ads.example/aclk?adurl=https%3A%2F%2Fshop.example%2Fintent")), null),
                null, null, "unit/banner-1", "interstitial_mb"));
        // awaitEvent would return the first updateClickURL again, so this waits for the count to
        // reach two.
        waitFor(() -> events("updateClickURL").size() == 2);
        assertEquals("https://shop.example/intent", events("updateClickURL").get(1).getString("target_id"));
        // An ad web view outside any AdView still shows, with no placement.
        host.get().addContentView(new ac(host.get(), "banner"), new ViewGroup.LayoutParams(-1, -2));
        waitFor(() -> events("Banner Show").size() == 2);
        assertFalse(events("Banner Show").get(1).has("placement_id"));
        // Lets all pending events arrive; only then can the absence of full-screen events be
        // asserted.
        awaitMarker();
        assertTrue(events("onFullScreenAdShow").isEmpty());
        assertTrue(events("onAdDismiss").isEmpty());
    }

    @Test
    public void fullScreenShowClickAndDismiss() throws Exception {
        startWithAdmobReady(null);
        ActivityController<AdActivity> ad = showOverlay(interstitial());
        JSONObject show = awaitEvent("onFullScreenAdShow");
        assertEquals("interstitial", show.getString("ad_type"));
        assertEquals("unit/inter-1", show.getString("placement_id"));
        // creative_data is the full markup. target_id is the decoded adurl of the second link,
        // because the first link has none.
        assertEquals(CREATIVE, show.getString("creative_data"));
        assertEquals("987", show.getString("creative_id"));
        assertEquals("html", show.getJSONObject("creative").getString("creative_type"));
        assertEquals("https://shop.example/item?id=7", show.getString("target_id"));

        Activity activity = ad.get();
        // Touched before the click, so the click reports "12,34" as its location.
        touch(activity, 12, 34);
        // The ad's web view is the first child of the content view.
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        web.getWebViewClient().shouldOverrideUrlLoading(web, request("https://ads.example/aclk?adurl=https%3A%2F%2Fshop.example%2Fitem"));
        JSONObject click = awaitEvent("onAdClick");
        assertEquals("12,34", click.getString("click_location"));
        assertEquals(show.getString("ad_guid"), click.getString("ad_guid"));

        // Destroying the ad's activity is what reports the dismiss.
        ad.pause().stop().destroy();
        assertEquals(show.getString("ad_guid"), awaitEvent("onAdDismiss").getString("ad_guid"));

        // A landing page with no banner attached and no full-screen ad open still reports its click URL.
        showOverlay(new AdOverlayInfo(new AdOverlayParams(Intent.ACTION_VIEW, "https://ads.example/aclk?adurl=https%3A%2F%2Fshop.example%2Fland"),
                null, null, "unit/inter-1", "interstitial_mb"));
        assertEquals("https://shop.example/land", awaitEvent("updateClickURL").getString("target_id"));
    }

    @Test
    public void anSdkVersionTheConfigDoesNotListGivesNoFullScreenEvents() {
        startWithAdmobReady("{\"admob\": {\"versions\": [\"20.5.0\", \"21.0.0\"]}}");
        // The warning names the highest listed version, 21.0.0. 20.6.0 is unsupported even though
        // it falls between the listed ones.
        assertTrue(logged("admob: sdk version 20.6.0: Warning! Latest supported version:21.0.0"));
        // A full interstitial lifecycle runs, so show or dismiss events would appear if they were
        // not gated.
        showOverlay(interstitial()).pause().stop().destroy();
        awaitMarker();
        assertTrue(events("onFullScreenAdShow").isEmpty());
        assertTrue(events("onAdDismiss").isEmpty());
    }
}
