package adapter.unityads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import app.ads.sdk.SdkTestBase;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads.properties.AdsProperties;
import com.unity3d.services.core.request.WebRequestEvent;
import com.unity3d.services.core.webview.WebViewApp;
import com.unity3d.services.core.webview.WebViewEventCategory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/** Unity Ads: the wrapped web app gives the placement and ad data of the ad its listener calls report. */
public class UnityAdsTest extends SdkTestBase {

    /**
     * Sets a private static field of UnityAds by reflection; a name that matches no declared field
     * fails the test with NoSuchFieldException.
     */
    private static void setUnity(String name, Object value) throws Exception {
        Field f = UnityAds.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Unity's state is static: each test starts with it uninitialized. */
    @After
    public void resetUnity() throws Exception {
        // The current web app is cleared first, so the next test's initialize builds its own and
        // no event reaches an old one.
        WebViewApp.setCurrentApp(null);
        // Without this reset, the next initialize would find the SDK already initialized.
        setUnity("initialized", false);
        // Restored because one test sets 3.6.0 and the others assert "3.7.1" as ad_sdk.
        setUnity("version", "3.7.1");
        // Leftover listeners would otherwise get the next test's start, click and finish calls.
        AdsProperties.getListeners().clear();
    }

    /** Starts the SDK, lets Unity Ads initialize and opens the ad's activity; returns the web app. */
    private WebViewApp initUnity() {
        startSdk(false);
        // Cleared so that awaitLog matches this run's "sdk initialized" line, not one from an
        // earlier start.
        ShadowLog.clear();
        UnityAds.initialize(host.get(), "game");
        awaitLog("unityads: sdk initialized");
        return WebViewApp.getCurrentApp();
    }

    private void show(WebViewApp app, Object showOptions, String placement, String mediaId, JSONObject media)
            throws Exception {
        // The fill links placement to media by id, e.g. "interstitial_main" -> mediaId "m-1" ->
        // media["m-1"]; show reports the placement and ad data read from this body.
        String body = new JSONObject().put("correlationId", "corr-1")
                .put("placements", new JSONObject().put(placement, new JSONObject().put("mediaId", mediaId)))
                .put("media", new JSONObject().put(mediaId, media)).toString();
        // The fill must complete before show, because the reported ad comes from this response.
        app.sendEvent(WebViewEventCategory.REQUEST, WebRequestEvent.COMPLETE, "req-1", "https://ads.test/fill", body, 200);
        // showOptions is either a JSONObject with placementId (3.7.1) or the bare placement string
        // (3.6.0).
        app.invokeMethod("webview", "show", null, showOptions);
        // The start goes to every registered listener, as a broadcast from the SDK would.
        for (IUnityAdsExtendedListener l : AdsProperties.getListeners()) {
            l.onUnityAdsStart(placement);
        }
    }

    @Test
    public void aVideoAdIsReportedWithItsMediaShownClickedAndClosed() throws Exception {
        WebViewApp app = initUnity();
        Activity ad = Robolectric.buildActivity(Activity.class).setup().get();
        // content is a JSON string nested inside media, not a JSON object.
        String content = new JSONObject().put("endScreenLandscape", "https://ads.test/end-l.html")
                .put("endScreenPortrait", "https://ads.test/end-p.html").put("creativeId", "cr-7")
                .put("trailerDownloadable", "https://ads.test/t.mp4").put("appStoreId", "com.game.target")
                .toString();
        show(app, new JSONObject().put("placementId", "interstitial_main"), "interstitial_main", "m-1",
                new JSONObject().put("adType", "VIDEO").put("content", content));

        JSONObject shown = awaitEvent("onFullScreenAdShow");
        assertEquals("unityads", shown.getString("publisher_network"));
        assertEquals("3.7.1", shown.getString("ad_sdk"));
        assertEquals("interstitial", shown.getString("ad_type"));
        assertEquals("interstitial_main", shown.getString("placement_id"));
        assertEquals("cr-7", shown.getString("creative_id"));
        assertEquals("com.game.target", shown.getString("target_id"));
        JSONObject creative = shown.getJSONObject("creative");
        assertEquals("video", creative.getString("creative_type"));
        assertEquals("https://ads.test/t.mp4", creative.getJSONArray("video_urls").getString(0));
        // End cards keep this order: landscape first, then portrait.
        assertEquals("https://ads.test/end-l.html", creative.getJSONArray("end_card_urls").getString(0));
        assertEquals("https://ads.test/end-p.html", creative.getJSONArray("end_card_urls").getString(1));

        touch(ad, 12, 34);
        for (IUnityAdsExtendedListener l : AdsProperties.getListeners()) {
            l.onUnityAdsClick("interstitial_main");
        }
        JSONObject click = awaitEvent("onAdClick");
        assertEquals("12,34", click.getString("click_location"));
        for (IUnityAdsExtendedListener l : AdsProperties.getListeners()) {
            l.onUnityAdsFinish("interstitial_main", UnityAds.FinishState.COMPLETED);
        }
        JSONObject dismiss = awaitEvent("onAdDismiss");
        assertEquals(shown.getString("ad_guid"), click.getString("ad_guid"));
        assertEquals(shown.getString("ad_guid"), dismiss.getString("ad_guid"));
        assertEquals("interstitial", dismiss.getString("ad_type"));
        // After the finish, no listener is left registered.
        assertFalse(AdsProperties.getListeners().iterator().hasNext());
    }

    @Test
    public void onVersion360ThePlacementIsTheShowArgumentAndOtherMediaIsSentAsCreativeData() throws Exception {
        setUnity("version", "3.6.0");
        // 3.6.0 must be listed, or the version would be unsupported and nothing reported.
        server.setConfig("{\"unityads\": {\"versions\": [\"3.6.0\"]}}");
        WebViewApp app = initUnity();
        JSONObject media = new JSONObject().put("adType", "DISPLAY").put("content", "<div>ad</div>");
        show(app, "rewardedVideo", "rewardedVideo", "m-2", media);

        JSONObject shown = awaitEvent("onFullScreenAdShow");
        assertEquals("3.6.0", shown.getString("ad_sdk"));
        assertEquals("rewarded_video", shown.getString("ad_type"));
        assertEquals("rewardedVideo", shown.getString("placement_id"));
        // For a DISPLAY ad, the whole media object is sent, as a string, in creative_data.
        assertEquals(media.toString(), shown.getString("creative_data"));
    }
}
